/*
 * Opens a single SQLite file, "report.db" at schema version 4, through ORMLite and creates the
 * five report tables. getInstance lazily builds one shared helper and opens the database right
 * away, which makes Android call onCreate on a fresh install or onUpgrade when the stored version
 * is lower. onCreate creates every table. onUpgrade only adds tables that are missing and leaves
 * existing ones, rows included, as they are.
 */
package br.com.bellalio.wifi.library.report.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * implementacao do OrmLiteSqliteOpenHelper
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static String NOME_DATABASE = "report.db";

    /**
     * Raising this number makes existing installs run onUpgrade on their next open, which only
     * adds tables that do not exist yet.
     */
    private static int version = 4;

    /**
     * Shared instance that getInstance builds on the first call and returns on later ones.
     */
    private static DatabaseHelper mInstance = null;

    public DatabaseHelper(Context context) {
        super(context, NOME_DATABASE, null, version);
    }

    public static DatabaseHelper getInstance(Context ctx) {
        if (mInstance == null) {
            // The application context is used so the long-lived shared helper does not keep a
            // reference to the caller's context.
            mInstance = new DatabaseHelper(ctx.getApplicationContext());
            // Opening the database here makes table creation or upgrade happen inside getInstance
            // instead of on the first query.
            mInstance.getWritableDatabase();
        }
        return mInstance;
    }

    @Override
    public void onCreate(final SQLiteDatabase database, final ConnectionSource connectionSource) {
        try {
            // If any createTable throws, the tables after it in this list are not created and the
            // exception is only printed.
            TableUtils.createTable(connectionSource, ErrorReportDB.class);
            TableUtils.createTable(connectionSource, LoginReportDB.class);
            TableUtils.createTable(connectionSource, FeedbackReportDB.class);
            TableUtils.createTable(connectionSource, AdReportDB.class);
            TableUtils.createTable(connectionSource, AdVideoReportDB.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) {
        try {
            // createTableIfNotExists leaves tables already present untouched, so pending reports
            // survive an upgrade.
            TableUtils.createTableIfNotExists(connectionSource, ErrorReportDB.class);
            TableUtils.createTableIfNotExists(connectionSource, LoginReportDB.class);
            TableUtils.createTableIfNotExists(connectionSource, FeedbackReportDB.class);
            TableUtils.createTableIfNotExists(connectionSource, AdReportDB.class);
            TableUtils.createTableIfNotExists(connectionSource, AdVideoReportDB.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
