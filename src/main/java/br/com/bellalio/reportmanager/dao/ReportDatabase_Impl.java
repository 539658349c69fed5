/*
 * Concrete database for the single reports table. It lazily creates one shared ReportDaoImpl,
 * tells the invalidation tracker which table to watch, and builds the SQLite open helper. The
 * helper's delegate creates the schema on first open and checks an existing schema against the
 * expected columns. On open, the delegate stores the database and starts invalidation tracking
 * before the registered callbacks run. clearAllTables empties the table and then compacts the
 * file.
 */
package br.com.bellalio.reportmanager.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public class ReportDatabase_Impl extends ReportDatabase {
  /**
   * volatile lets the unsynchronized fast-path read in getReportDao see a fully built DAO
   * published by another thread.
   */
  private volatile ReportDao _reportDao;

  @Override
  public ReportDao getReportDao() {
    // Double-checked locking: the second null test inside the lock keeps two racing threads from
    // each building a DAO.
    if (_reportDao != null) {
      return _reportDao;
    } else {
      synchronized(this) {
        if(_reportDao == null) {
          _reportDao = new ReportDaoImpl(this);
        }
        return _reportDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "reports");
  }

  @Override
  public void clearAllTables() {
    // The main-thread check runs before any database work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `reports`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint runs after the transaction ends so that the deletion reaches the
      // main file. VACUUM is skipped while an outer transaction is still open, since SQLite
      // refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1. The first string after the delegate is the same identity
    // hash that createAllTables writes into room_master_table, and the two must stay equal.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS keeps these statements harmless when the tables already exist; the column
        // list must agree with validateMigration and with the DAO's bind order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reports` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER, `tag` TEXT, `data` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8d77d44ca3897d4ef56895bb194139a8\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `reports`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (ReportDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ReportDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ReportDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialised before the registered
        // callbacks run, so each callback sees a ready database.
        ReportDatabase_Impl.this.mDatabase = _db;
        ReportDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (ReportDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ReportDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ReportDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected layout: id is a NOT NULL INTEGER at primary-key position 1, while date, tag and
        // data are nullable and not part of the key; there are no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsReports = new HashMap<String, TableInfo.Column>(4);
        _columnsReports.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsReports.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        _columnsReports.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        _columnsReports.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReports = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReports = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReports = new TableInfo("reports", _columnsReports, _foreignKeysReports, _indicesReports);
        final TableInfo _existingReports = TableInfo.read(_db, "reports");
        // Any difference between the expected and actual table, such as a missing column or a
        // changed type, fails with both descriptions in the message.
        if (! _infoReports.equals(_existingReports)) {
          throw new IllegalStateException("Migration didn't properly handle reports(br.com.bellalio.reportmanager.dao.ReportEntity).\n"
                  + " Expected:\n" + _infoReports + "\n"
                  + " Found:\n" + _existingReports);
        }
      }
    }, "8d77d44ca3897d4ef56895bb194139a8", "50359c3bf5787969fb387d1109a46471");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The helper comes from the configuration's factory, carrying the configured database name and
    // the open callback above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
