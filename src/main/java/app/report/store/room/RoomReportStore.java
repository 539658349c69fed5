/*
 * Room-backed ReportStore that writes reports as tag-plus-JSON rows and reads them back using the
 * class registered for the tag in ReportManager. Rows with a missing tag or data are deleted on
 * read. Every method catches and logs exceptions, so callers see only an empty list, zero or null
 * instead of an error.
 */
package app.report.store.room;

import android.app.Application;

import com.google.gson.Gson;

import br.com.bellalio.reportmanager.dao.ReportDatabase;
import br.com.bellalio.reportmanager.dao.ReportEntity;
import br.com.bellalio.reportmanager.model.Report;

import app.report.database.ReportDatabaseHolder;
import app.report.manager.ReportManager;
import app.report.sending.ReportStore;

import java.util.Collections;
import java.util.List;

public class RoomReportStore implements ReportStore {

	private ReportDatabase database;

	public RoomReportStore(Application application) {
		// Each new store re-initializes the holder, which replaces the database it held.
		ReportDatabaseHolder.initialize(application);
		database = ReportDatabaseHolder.getInstance().getDatabase();
	}

	@Override
	public void saveReport(Report report) {

		try {

			database.getReportDao().insert(new ReportEntity(report.getTag(), report.getJsonData()));

			timber.log.Timber.tag("Save Report").d(report.toString());

		} catch (Exception e) {
			timber.log.Timber.e(e);
		}
	}

	@Override
	public void deleteReport(long id) {

		try {
			database.getReportDao().deleteById(id);
		} catch (Exception e) {
			timber.log.Timber.e(e);
		}
	}

	@Override
	public List<ReportEntity> getRecords() {

		try {
			return database.getReportDao().getAll();
		} catch (Exception e) {
			timber.log.Timber.e(e);
		}

		return Collections.emptyList();
	}

	@Override
	public Report getReport(long id) {

		try {

			ReportEntity reportEntity = database.getReportDao().getById(id);

			if (reportEntity.getTag() == null || reportEntity.getData() == null) {
				// Deletion goes through ReportManager, so it needs ReportManager to be
				// initialized; ReportSender skips the null returned here.
				ReportManager.getInstance().deleteReport(id);
				return null;
			}

			Report report = toReport(reportEntity);

			if (report.getTag() == null || report.getData() == null) {
				ReportManager.getInstance().deleteReport(id);
				return null;
			}

			return report;

		} catch (Exception e) {
			timber.log.Timber.e(e);
		}

		return null;
	}

	@Override
	public long getReportCount() {

		long count = 0;

		try {
			count = database.getReportDao().count();
		} catch (Exception e) {
			timber.log.Timber.e(e);
		}

		return count;
	}

	private Report toReport(ReportEntity entity) {

		// This throws if the tag is no longer registered; getReport() catches that and returns
		// null without deleting the row.
		Class<?> clazz = ReportManager.getInstance().getReportClass(entity.getTag());

		// remove the escaping and the surrounding quotes from the stored JSON
		String json = entity.getData();
		// ReportEntity stored the report's JSON as a JSON string, so Gson reads it back as one. For
		// example, "{\"a\":1}" with its surrounding quotes becomes {"a":1}.
		json = new Gson().fromJson(json, String.class);

		// The decoded JSON replaces the entity's data in place, so getDataAs() parses the plain
		// object.
		entity.setData(json);

		return new Report(entity.getId(), entity.getTag(), entity.getDataAs(clazz));
	}
}
