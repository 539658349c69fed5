package br.com.bellalio.reportmanager.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import c.q.a.b_2;
import c.q.a.c_2;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database with one table, `reports`. The schema, its identity hash and the expected
 * layout checked below must change together.
 */
public class ReportDatabase_Impl extends ReportDatabase {
  private volatile ReportDao _reportDao;

  @Override
  public ReportDao getReportDao() {
    // Fast path without locking. _reportDao is volatile, so a DAO built by another thread is seen
    // fully constructed.
    if (_reportDao != null) {
      return _reportDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock so two threads racing past the first check still create only
        // one ReportDaoImpl.
        if(_reportDao == null) {
          _reportDao = new ReportDaoImpl(this);
        }
        return _reportDao;
      }
    }
  }

  @Override
  protected InvalidationTracker d() {
    // Only the `reports` table is tracked, so only writes to it notify observers.
    return new InvalidationTracker(this, "reports");
  }

  @Override
  protected c_2 a(DatabaseConfiguration configuration) {
    // The 1 is the schema version. The first string passed with this delegate must equal the hash
    // stored in room_master_table below.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void a(b_2 _db) {
        // id is AUTOINCREMENT, so ids are not reused after deletion. date holds epoch milliseconds
        // from DateConverter.
        _db.b("CREATE TABLE IF NOT EXISTS `reports` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER, `tag` TEXT, `data` TEXT)");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash must stay identical to the identity hash given to the helper.
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8d77d44ca3897d4ef56895bb194139a8\")");
      }

      @Override
      public void b(b_2 _db) {
        // Drops only `reports` and leaves room_master_table in place.
        _db.b("DROP TABLE IF EXISTS `reports`");
      }

      @Override
      protected void c(b_2 _db) {
        if (ReportDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = ReportDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ReportDatabase_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(b_2 _db) {
        ReportDatabase_Impl.this.a_4 = _db;
        ReportDatabase_Impl.this.a(_db);
        if (ReportDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = ReportDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ReportDatabase_Impl.this.g.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void h(b_2 _db) {
        // The expected layout must mirror the CREATE TABLE statement column for column, with no
        // foreign keys and no indices.
        final HashMap<String, androidx.room.r.d_2.a> _columnsReports = new HashMap<String, androidx.room.r.d_2.a>(4);
        _columnsReports.put("id", new androidx.room.r.d_2.a("id", "INTEGER", true, 1));
        _columnsReports.put("date", new androidx.room.r.d_2.a("date", "INTEGER", false, 0));
        _columnsReports.put("tag", new androidx.room.r.d_2.a("tag", "TEXT", false, 0));
        _columnsReports.put("data", new androidx.room.r.d_2.a("data", "TEXT", false, 0));
        final HashSet<androidx.room.r.d_2.b_2> _foreignKeysReports = new HashSet<androidx.room.r.d_2.b_2>(0);
        final HashSet<androidx.room.r.d_2.d_3> _indicesReports = new HashSet<androidx.room.r.d_2.d_3>(0);
        final androidx.room.r.d_2 _infoReports = new androidx.room.r.d_2("reports", _columnsReports, _foreignKeysReports, _indicesReports);
        final androidx.room.r.d_2 _existingReports = androidx.room.r.d_2.a(_db, "reports");
        // Any difference between the expected and the actual table, such as an added column,
        // throws with both descriptions in the message.
        if (! _infoReports.equals(_existingReports)) {
          throw new IllegalStateException("Migration didn't properly handle reports(br.com.bellalio.reportmanager.dao.ReportEntity).\n"
                  + " Expected:\n" + _infoReports + "\n"
                  + " Found:\n" + _existingReports);
        }
      }
    }, "8d77d44ca3897d4ef56895bb194139a8", "50359c3bf5787969fb387d1109a46471");
    final c_2.b_2.a _sqliteConfigBuilder = c_2.b_2.a(configuration.b);
    _sqliteConfigBuilder.a(configuration.c);
    _sqliteConfigBuilder.a(_openCallback);
    final c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }
}
