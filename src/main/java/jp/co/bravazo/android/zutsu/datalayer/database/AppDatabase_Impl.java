/*
 * Creates, checks and opens the SQLite file that holds the city and prefecture tables, and hands
 * out one shared PrefectureAndCityDao over it. createOpenHelper wraps a RoomOpenHelper delegate
 * whose callbacks build the schema, drop it on a destructive migration and compare the tables on
 * disk with the expected layout. When the file opens, onOpen stores the connection and starts the
 * invalidation tracker from createInvalidationTracker, which watches those two tables.
 * clearAllTables empties both tables in one transaction, and prefectureAndCityDao builds its DAO
 * lazily under a lock.
 */
package jp.co.bravazo.android.zutsu.datalayer.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.bravazo.android.zutsu.datalayer.dao.PrefectureAndCityDao;
import jp.co.bravazo.android.zutsu.datalayer.dao.PrefectureAndCityDao_Impl;

/**
 * Room database implementation for AppDatabase, in the form room-compiler 2.6.1 generates (written
 * by hand because the annotation processor is not part of this build). Tables follow the entities
 * City and Prefecture and the SQL of PrefectureAndCityDao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Null until prefectureAndCityDao first runs. It is volatile so that a thread taking the
  // unlocked fast path there sees a fully built DAO written by another thread.
  private volatile PrefectureAndCityDao _prefectureAndCityDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Schema version 1 goes to the delegate. The identity hash passed after the delegate must be
    // the same string that createAllTables writes into room_master_table, because RoomOpenHelper
    // compares the stored value with it on open and fails when they differ.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Nullability here must match onValidateSchema: only c_id, is_disabled and p_id are NOT
        // NULL, and c_id is the sole primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `city` (`c_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT, `name` TEXT, `name_kana` TEXT, `is_disabled` INTEGER NOT NULL, `p_id` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `prefecture` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prefecture_name` TEXT NOT NULL, `prefecture_code` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row for this id even if table creation runs again on
        // the same file.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9dd614e2667f4338b5f719a867987a78')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the entity tables are dropped. RoomOpenHelper follows a destructive migration with
        // createAllTables, whose INSERT OR REPLACE overwrites the row kept in room_master_table.
        db.execSQL("DROP TABLE IF EXISTS `city`");
        db.execSQL("DROP TABLE IF EXISTS `prefecture`");
        // mCallbacks is null when no RoomDatabase.Callback was registered, so each hook checks it
        // before looping. Here the callbacks run only after both tables are gone.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set before the tracker is initialised and before the registered callbacks
        // run, so both already work against this open connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each column's expected layout gives its type, its notNull flag and its primary-key
        // position, where 1 marks the first key column and 0 means the column is not part of the
        // key. For example, c_id is INTEGER, not null, key position 1.
        final HashMap<String, TableInfo.Column> _columnsCity = new HashMap<String, TableInfo.Column>(6);
        _columnsCity.put("c_id", new TableInfo.Column("c_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("name_kana", new TableInfo.Column("name_kana", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("is_disabled", new TableInfo.Column("is_disabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("p_id", new TableInfo.Column("p_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCity = new TableInfo("city", _columnsCity, _foreignKeysCity, _indicesCity);
        // TableInfo.read inspects the live file. A missing table reads back with no columns, so it
        // never equals the expected info.
        final TableInfo _existingCity = TableInfo.read(db, "city");
        if (!_infoCity.equals(_existingCity)) {
          // A failure returns here, so prefecture is not checked when city already differs.
          // RoomOpenHelper raises an error whose message carries this Expected/Found text.
          return new RoomOpenHelper.ValidationResult(false, "city(jp.co.bravazo.android.zutsu.datalayer.model.room.City).\n"
                  + " Expected:\n" + _infoCity + "\n"
                  + " Found:\n" + _existingCity);
        }
        final HashMap<String, TableInfo.Column> _columnsPrefecture = new HashMap<String, TableInfo.Column>(3);
        _columnsPrefecture.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrefecture.put("prefecture_name", new TableInfo.Column("prefecture_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrefecture.put("prefecture_code", new TableInfo.Column("prefecture_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrefecture = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrefecture = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrefecture = new TableInfo("prefecture", _columnsPrefecture, _foreignKeysPrefecture, _indicesPrefecture);
        final TableInfo _existingPrefecture = TableInfo.read(db, "prefecture");
        if (!_infoPrefecture.equals(_existingPrefecture)) {
          return new RoomOpenHelper.ValidationResult(false, "prefecture(jp.co.bravazo.android.zutsu.datalayer.model.room.Prefecture).\n"
                  + " Expected:\n" + _infoPrefecture + "\n"
                  + " Found:\n" + _existingPrefecture);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9dd614e2667f4338b5f719a867987a78", "9dd614e2667f4338b5f719a867987a78");
    // config.name names the file. The open callback built above is what creates, upgrades and
    // validates that file through this helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and the tracker observes
    // city and prefecture alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "city","prefecture");
  }

  @Override
  public void clearAllTables() {
    // Deleting both tables is blocking work, so this call refuses to run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction. If either fails, endTransaction in the finally block
      // rolls back and neither table is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `city`");
      _db.execSQL("DELETE FROM `prefecture`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call was nested in an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PrefectureAndCityDao.class, PrefectureAndCityDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations are declared, so this method and
    // getAutoMigrations return fresh empty collections.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public PrefectureAndCityDao prefectureAndCityDao() {
    if (_prefectureAndCityDao != null) {
      return _prefectureAndCityDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two threads which both saw null build only one DAO.
        if(_prefectureAndCityDao == null) {
          _prefectureAndCityDao = new PrefectureAndCityDao_Impl(this);
        }
        return _prefectureAndCityDao;
      }
    }
  }
}
