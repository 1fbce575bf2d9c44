/*
 * Builds the SQLite open helper for this database and answers the open helper's calls through one
 * RoomOpenHelper delegate: create, destructive reset, open, pre-migration and schema validation.
 * It also names the observed tables for the InvalidationTracker and wipes every table in one
 * transaction in clearAllTables. It declares that no type converters or auto-migrations are
 * needed. Each DAO accessor creates its DAO on the first call and caches it, so all callers share
 * one instance per DAO. The tables written in createAllTables and the tables checked in
 * onValidateSchema describe the same schema, so a change to one has to be made in the other.
 */
package cyb.satheesh.leavemanager.db;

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

import cyb.satheesh.leavemanager.db.dao.CarryForwardDao;
import cyb.satheesh.leavemanager.db.dao.CarryForwardDao_Impl;
import cyb.satheesh.leavemanager.db.dao.HolidaysDao;
import cyb.satheesh.leavemanager.db.dao.HolidaysDao_Impl;
import cyb.satheesh.leavemanager.db.dao.LeaveEntriesDao;
import cyb.satheesh.leavemanager.db.dao.LeaveEntriesDao_Impl;
import cyb.satheesh.leavemanager.db.dao.LeaveTypeDao;
import cyb.satheesh.leavemanager.db.dao.LeaveTypeDao_Impl;
import cyb.satheesh.leavemanager.db.dao.NotesChangesDao;
import cyb.satheesh.leavemanager.db.dao.NotesChangesDao_Impl;
import cyb.satheesh.leavemanager.db.dao.NotesDao;
import cyb.satheesh.leavemanager.db.dao.NotesDao_Impl;
import cyb.satheesh.leavemanager.db.dao.SetupHistoryDao;
import cyb.satheesh.leavemanager.db.dao.SetupHistoryDao_Impl;
import cyb.satheesh.leavemanager.db.dao.UserSettingsDao;
import cyb.satheesh.leavemanager.db.dao.UserSettingsDao_Impl;
import cyb.satheesh.leavemanager.db.dao.WeekOffDao;
import cyb.satheesh.leavemanager.db.dao.WeekOffDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The AppDatabase that Room.databaseBuilder finds by name: schema version 3 with all nine tables.
 * A new file gets every table from createAllTables; an older file is brought up by the migrations
 * given to the builder and must then pass onValidateSchema, or opening fails.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // One cached DAO per field. volatile lets a thread reading it outside the lock see a fully built
  // instance; each field is written only inside synchronized(this) in its accessor.
  private volatile LeaveEntriesDao _leaveEntriesDao;

  private volatile LeaveTypeDao _leaveTypeDao;

  private volatile SetupHistoryDao _setupHistoryDao;

  private volatile WeekOffDao _weekOffDao;

  private volatile NotesChangesDao _notesChangesDao;

  private volatile HolidaysDao _holidaysDao;

  private volatile CarryForwardDao _carryForwardDao;

  private volatile NotesDao _notesDao;

  private volatile UserSettingsDao _userSettingsDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 3 and the two hash strings passed at the end of this call configure the open helper.
    // The version stored in the file decides whether tables are created or migrations run, and a
    // stored identity hash must equal one of the two strings or opening fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Every table has an AUTOINCREMENT integer id. Flags such as halfday, isfirsthalf and
        // isDeleted are stored as INTEGER, and IF NOT EXISTS leaves a table that already exists
        // untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS `LeaveEntries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `leaveType` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `halfday` INTEGER NOT NULL, `isfirsthalf` INTEGER NOT NULL, `description` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `LeaveType` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `balance` REAL NOT NULL, `color` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SetupHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `description` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `WeekOff` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `day` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `NotesChanges` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `leaveTypeId` INTEGER NOT NULL, `noteId` INTEGER NOT NULL, `oldBalance` REAL NOT NULL, `newBalance` REAL NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Holidays` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `start_date` INTEGER NOT NULL, `description` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `CarryForward` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `leaveType` INTEGER NOT NULL, `balance` REAL NOT NULL, `carry_maxBalance` INTEGER NOT NULL, `carry_wholeBalance` INTEGER NOT NULL, `carry_resetBalance` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `description` TEXT)");
        // Must stay the same as the statement in AppDatabase.MIGRATION_2_3.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserSettings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `StateIndex` INTEGER NOT NULL)");
        // room_master_table holds the identity hash that RoomOpenHelper reads back on later opens.
        // It is not one of the nine entity tables and is neither dropped nor cleared below.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the same id. The stored hash must equal the
        // first hash string passed to RoomOpenHelper.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '25028705edbf407290c2668a1dd856f9')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops the nine entity tables but leaves room_master_table. RoomOpenHelper calls this for
        // a destructive migration and then recreates the tables with createAllTables.
        db.execSQL("DROP TABLE IF EXISTS `LeaveEntries`");
        db.execSQL("DROP TABLE IF EXISTS `LeaveType`");
        db.execSQL("DROP TABLE IF EXISTS `SetupHistory`");
        db.execSQL("DROP TABLE IF EXISTS `WeekOff`");
        db.execSQL("DROP TABLE IF EXISTS `NotesChanges`");
        db.execSQL("DROP TABLE IF EXISTS `Holidays`");
        db.execSQL("DROP TABLE IF EXISTS `CarryForward`");
        db.execSQL("DROP TABLE IF EXISTS `Notes`");
        db.execSQL("DROP TABLE IF EXISTS `UserSettings`");
        // mCallbacks is read once into a local. If no callbacks were registered it is null and
        // nothing is notified; otherwise each one hears of the destructive migration after the
        // drops.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs only for a new file, after the tables have been created, so callbacks see the
        // complete empty schema.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase and the invalidation tracker are set up before the callbacks run, so a
        // callback that queries goes through a ready database and tracker.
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
        // Removes FTS content-sync triggers before migrations run; none of the nine tables here is
        // an FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // No extra step after migrations; onValidateSchema still checks the result.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      /**
       * Runs after the migrations: each table as read from the file must equal the one the entity
       * describes (column names, types, NOT NULL, primary key), or the open fails with the
       * returned message.
       */
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // TableInfo.Column takes the name, SQL type, NOT NULL flag, position in the primary key (0
        // when not in it) and default value. Example: id is INTEGER, NOT NULL, first key column;
        // description is nullable TEXT with no key position.
        final HashMap<String, TableInfo.Column> _columnsLeaveEntries = new HashMap<String, TableInfo.Column>(6);
        _columnsLeaveEntries.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaveEntries.put("leaveType", new TableInfo.Column("leaveType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaveEntries.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaveEntries.put("halfday", new TableInfo.Column("halfday", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaveEntries.put("isfirsthalf", new TableInfo.Column("isfirsthalf", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaveEntries.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The entity declares no foreign keys or indices, so the file's table must have none to be
        // equal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLeaveEntries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLeaveEntries = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLeaveEntries = new TableInfo("LeaveEntries", _columnsLeaveEntries, _foreignKeysLeaveEntries, _indicesLeaveEntries);
        // Reads the columns, keys and indices of the table as it really is in the file, for
        // comparison with the expected layout.
        final TableInfo _existingLeaveEntries = TableInfo.read(db, "LeaveEntries");
        // A mismatch ends validation at this table and later tables are not checked. The message
        // shows the expected and the found layout together.
        if (!_infoLeaveEntries.equals(_existingLeaveEntries)) {
          return new RoomOpenHelper.ValidationResult(false, "LeaveEntries(cyb.satheesh.leavemanager.db.LeaveEntries).\n"
                  + " Expected:\n" + _infoLeaveEntries + "\n"
                  + " Found:\n" + _existingLeaveEntries);
        }
        // Same check for LeaveType: balance is REAL NOT NULL, and name is its only nullable
        // column.
        final HashMap<String, TableInfo.Column> _columnsLeaveType = new HashMap<String, TableInfo.Column>(5);
        _columnsLeaveType.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaveType.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaveType.put("balance", new TableInfo.Column("balance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaveType.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaveType.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLeaveType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLeaveType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLeaveType = new TableInfo("LeaveType", _columnsLeaveType, _foreignKeysLeaveType, _indicesLeaveType);
        final TableInfo _existingLeaveType = TableInfo.read(db, "LeaveType");
        if (!_infoLeaveType.equals(_existingLeaveType)) {
          return new RoomOpenHelper.ValidationResult(false, "LeaveType(cyb.satheesh.leavemanager.db.LeaveType).\n"
                  + " Expected:\n" + _infoLeaveType + "\n"
                  + " Found:\n" + _existingLeaveType);
        }
        final HashMap<String, TableInfo.Column> _columnsSetupHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsSetupHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetupHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetupHistory.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSetupHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSetupHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSetupHistory = new TableInfo("SetupHistory", _columnsSetupHistory, _foreignKeysSetupHistory, _indicesSetupHistory);
        final TableInfo _existingSetupHistory = TableInfo.read(db, "SetupHistory");
        if (!_infoSetupHistory.equals(_existingSetupHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "SetupHistory(cyb.satheesh.leavemanager.db.SetupHistory).\n"
                  + " Expected:\n" + _infoSetupHistory + "\n"
                  + " Found:\n" + _existingSetupHistory);
        }
        // WeekOff has just id and a NOT NULL INTEGER day.
        final HashMap<String, TableInfo.Column> _columnsWeekOff = new HashMap<String, TableInfo.Column>(2);
        _columnsWeekOff.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeekOff.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeekOff = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeekOff = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeekOff = new TableInfo("WeekOff", _columnsWeekOff, _foreignKeysWeekOff, _indicesWeekOff);
        final TableInfo _existingWeekOff = TableInfo.read(db, "WeekOff");
        if (!_infoWeekOff.equals(_existingWeekOff)) {
          return new RoomOpenHelper.ValidationResult(false, "WeekOff(cyb.satheesh.leavemanager.db.WeekOff).\n"
                  + " Expected:\n" + _infoWeekOff + "\n"
                  + " Found:\n" + _existingWeekOff);
        }
        // leaveTypeId and noteId are plain INTEGER columns with no foreign key declared, so the
        // file's table must carry none either.
        final HashMap<String, TableInfo.Column> _columnsNotesChanges = new HashMap<String, TableInfo.Column>(5);
        _columnsNotesChanges.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesChanges.put("leaveTypeId", new TableInfo.Column("leaveTypeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesChanges.put("noteId", new TableInfo.Column("noteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesChanges.put("oldBalance", new TableInfo.Column("oldBalance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesChanges.put("newBalance", new TableInfo.Column("newBalance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotesChanges = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotesChanges = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotesChanges = new TableInfo("NotesChanges", _columnsNotesChanges, _foreignKeysNotesChanges, _indicesNotesChanges);
        final TableInfo _existingNotesChanges = TableInfo.read(db, "NotesChanges");
        if (!_infoNotesChanges.equals(_existingNotesChanges)) {
          return new RoomOpenHelper.ValidationResult(false, "NotesChanges(cyb.satheesh.leavemanager.db.NotesChanges).\n"
                  + " Expected:\n" + _infoNotesChanges + "\n"
                  + " Found:\n" + _existingNotesChanges);
        }
        final HashMap<String, TableInfo.Column> _columnsHolidays = new HashMap<String, TableInfo.Column>(3);
        _columnsHolidays.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHolidays.put("start_date", new TableInfo.Column("start_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHolidays.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHolidays = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHolidays = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHolidays = new TableInfo("Holidays", _columnsHolidays, _foreignKeysHolidays, _indicesHolidays);
        final TableInfo _existingHolidays = TableInfo.read(db, "Holidays");
        if (!_infoHolidays.equals(_existingHolidays)) {
          return new RoomOpenHelper.ValidationResult(false, "Holidays(cyb.satheesh.leavemanager.db.Holidays).\n"
                  + " Expected:\n" + _infoHolidays + "\n"
                  + " Found:\n" + _existingHolidays);
        }
        // CarryForward's six columns are all NOT NULL; balance is REAL and the rest are INTEGER.
        final HashMap<String, TableInfo.Column> _columnsCarryForward = new HashMap<String, TableInfo.Column>(6);
        _columnsCarryForward.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarryForward.put("leaveType", new TableInfo.Column("leaveType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarryForward.put("balance", new TableInfo.Column("balance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarryForward.put("carry_maxBalance", new TableInfo.Column("carry_maxBalance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarryForward.put("carry_wholeBalance", new TableInfo.Column("carry_wholeBalance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarryForward.put("carry_resetBalance", new TableInfo.Column("carry_resetBalance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCarryForward = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCarryForward = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCarryForward = new TableInfo("CarryForward", _columnsCarryForward, _foreignKeysCarryForward, _indicesCarryForward);
        final TableInfo _existingCarryForward = TableInfo.read(db, "CarryForward");
        if (!_infoCarryForward.equals(_existingCarryForward)) {
          return new RoomOpenHelper.ValidationResult(false, "CarryForward(cyb.satheesh.leavemanager.db.CarryForward).\n"
                  + " Expected:\n" + _infoCarryForward + "\n"
                  + " Found:\n" + _existingCarryForward);
        }
        final HashMap<String, TableInfo.Column> _columnsNotes = new HashMap<String, TableInfo.Column>(3);
        _columnsNotes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotes = new TableInfo("Notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
        final TableInfo _existingNotes = TableInfo.read(db, "Notes");
        if (!_infoNotes.equals(_existingNotes)) {
          return new RoomOpenHelper.ValidationResult(false, "Notes(cyb.satheesh.leavemanager.db.Notes).\n"
                  + " Expected:\n" + _infoNotes + "\n"
                  + " Found:\n" + _existingNotes);
        }
        // Files that reached version 3 by migration are checked here the same way as new ones.
        // Whatever a migration creates must give exactly these two NOT NULL INTEGER columns.
        final HashMap<String, TableInfo.Column> _columnsUserSettings = new HashMap<String, TableInfo.Column>(2);
        _columnsUserSettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSettings.put("StateIndex", new TableInfo.Column("StateIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserSettings = new TableInfo("UserSettings", _columnsUserSettings, _foreignKeysUserSettings, _indicesUserSettings);
        final TableInfo _existingUserSettings = TableInfo.read(db, "UserSettings");
        if (!_infoUserSettings.equals(_existingUserSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "UserSettings(cyb.satheesh.leavemanager.db.UserSettings).\n"
                  + " Expected:\n" + _infoUserSettings + "\n"
                  + " Found:\n" + _existingUserSettings);
        }
        // Reached only when all nine tables match their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "25028705edbf407290c2668a1dd856f9", "c0b33be2c3952835b6cfe6486f468214");
    // config.name is the database file name from the builder; a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the builder's configuration, so the SQLite implementation is chosen
    // there; the delegate callback above is attached to the helper it creates.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps are empty. Observers are notified of writes
    // to each of the nine named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LeaveEntries","LeaveType","SetupHistory","WeekOff","NotesChanges","Holidays","CarryForward","Notes","UserSettings");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The nine deletes commit together or not at all. An exception before
      // setTransactionSuccessful makes endTransaction roll them all back.
      super.beginTransaction();
      // DELETE FROM keeps the tables and does not reset the AUTOINCREMENT counters in
      // sqlite_sequence, so new rows get ids above the old highest ones.
      _db.execSQL("DELETE FROM `LeaveEntries`");
      _db.execSQL("DELETE FROM `LeaveType`");
      _db.execSQL("DELETE FROM `SetupHistory`");
      _db.execSQL("DELETE FROM `WeekOff`");
      _db.execSQL("DELETE FROM `NotesChanges`");
      _db.execSQL("DELETE FROM `Holidays`");
      _db.execSQL("DELETE FROM `CarryForward`");
      _db.execSQL("DELETE FROM `Notes`");
      _db.execSQL("DELETE FROM `UserSettings`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log back into the main database file before the
      // vacuum.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite can't run VACUUM inside a transaction, so it is skipped when this call was made
      // inside an outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * No DAO uses a type converter, so every list is empty.
   */
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LeaveEntriesDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(LeaveTypeDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SetupHistoryDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(WeekOffDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(NotesChangesDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(HolidaysDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CarryForwardDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(NotesDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(UserSettingsDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migrations, so no spec classes are required and getAutoMigrations below
    // returns an empty list too.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public LeaveEntriesDao leaveEntriesDao() {
    // Fast path with no locking once the DAO exists.
    if (_leaveEntriesDao != null) {
      return _leaveEntriesDao;
    } else {
      // Double-checked locking: two threads that both saw null take turns here. The first creates
      // the DAO, and the second finds the field set and returns the same instance; every accessor
      // below repeats this pattern.
      synchronized(this) {
        if(_leaveEntriesDao == null) {
          _leaveEntriesDao = new LeaveEntriesDao_Impl(this);
        }
        return _leaveEntriesDao;
      }
    }
  }

  @Override
  public LeaveTypeDao leaveTypeDao() {
    // Same lazy creation for the leave type DAO, which is built with this database.
    if (_leaveTypeDao != null) {
      return _leaveTypeDao;
    } else {
      synchronized(this) {
        if(_leaveTypeDao == null) {
          _leaveTypeDao = new LeaveTypeDao_Impl(this);
        }
        return _leaveTypeDao;
      }
    }
  }

  @Override
  public SetupHistoryDao setupHistoryDao() {
    if (_setupHistoryDao != null) {
      return _setupHistoryDao;
    } else {
      synchronized(this) {
        if(_setupHistoryDao == null) {
          _setupHistoryDao = new SetupHistoryDao_Impl(this);
        }
        return _setupHistoryDao;
      }
    }
  }

  // Same pattern; the WeekOff DAO is created at most once per database instance.
  @Override
  public WeekOffDao weekOffDao() {
    if (_weekOffDao != null) {
      return _weekOffDao;
    } else {
      synchronized(this) {
        if(_weekOffDao == null) {
          _weekOffDao = new WeekOffDao_Impl(this);
        }
        return _weekOffDao;
      }
    }
  }

  @Override
  public NotesChangesDao notesChangesDao() {
    if (_notesChangesDao != null) {
      return _notesChangesDao;
    } else {
      synchronized(this) {
        if(_notesChangesDao == null) {
          _notesChangesDao = new NotesChangesDao_Impl(this);
        }
        return _notesChangesDao;
      }
    }
  }

  @Override
  public HolidaysDao holidaysDao() {
    if (_holidaysDao != null) {
      return _holidaysDao;
    } else {
      synchronized(this) {
        if(_holidaysDao == null) {
          _holidaysDao = new HolidaysDao_Impl(this);
        }
        return _holidaysDao;
      }
    }
  }

  @Override
  public CarryForwardDao carryForwardDao() {
    if (_carryForwardDao != null) {
      return _carryForwardDao;
    } else {
      synchronized(this) {
        if(_carryForwardDao == null) {
          _carryForwardDao = new CarryForwardDao_Impl(this);
        }
        return _carryForwardDao;
      }
    }
  }

  @Override
  public NotesDao notesDao() {
    if (_notesDao != null) {
      return _notesDao;
    } else {
      synchronized(this) {
        if(_notesDao == null) {
          _notesDao = new NotesDao_Impl(this);
        }
        return _notesDao;
      }
    }
  }

  // Last of the nine accessors, with the same locking as the others.
  @Override
  public UserSettingsDao userSettingsDao() {
    if (_userSettingsDao != null) {
      return _userSettingsDao;
    } else {
      synchronized(this) {
        if(_userSettingsDao == null) {
          _userSettingsDao = new UserSettingsDao_Impl(this);
        }
        return _userSettingsDao;
      }
    }
  }
}
