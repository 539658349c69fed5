/*
 * Keeps one process-wide Room database named "report-database", built by initialize() and read
 * through getInstance().getDatabase(). initialize() must run before getInstance(), and a later
 * call builds a new holder and database in place of the old one.
 */
package app.report.database;

import android.app.Application;

import androidx.room.Room;

import br.com.bellalio.reportmanager.dao.ReportDatabase;

public class ReportDatabaseHolder {

	private ReportDatabase database;

	private ReportDatabaseHolder(Application application) {
		this.database = Room.databaseBuilder(application, ReportDatabase.class, "report-database").build();
	}

	private static ReportDatabaseHolder instance;

	public static void initialize(Application application) {
		instance = new ReportDatabaseHolder(application);
	}

	public static ReportDatabaseHolder getInstance() {

		if (instance == null) {
			throw new IllegalArgumentException("Please, initialize first using AppDatabase.initialize().");
		}

		return instance;
	}

	public ReportDatabase getDatabase() {
		return database;
	}
}
