/*
 * Implements UserSettingsDao on a RoomDatabase with one insertion adapter, delete and update
 * adapters keyed by id, a reusable DELETE-all statement and three cursor reads. Each write runs in
 * its own transaction, which commits only once setTransactionSuccessful is reached, so an
 * exception rolls the change back. Each read takes a pooled RoomSQLiteQuery and maps columns by
 * name. The cursor is closed and the query released in finally.
 */
package cyb.satheesh.leavemanager.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cyb.satheesh.leavemanager.db.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * UserSettingsDao backed by a RoomDatabase. insert and insertAll both use the default conflict
 * strategy, so they share one adapter and an existing key makes either call throw.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserSettingsDao_Impl implements UserSettingsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserSettings> __insertionAdapterOfUserSettings;

  // Deletes match on id alone, so the other field values of the passed object play no part.
  private final EntityDeletionOrUpdateAdapter<UserSettings> __deletionAdapterOfUserSettings;

  // Binds id twice, once as the new value and once in WHERE, so update never changes the key
  // itself.
  private final EntityDeletionOrUpdateAdapter<UserSettings> __updateAdapterOfUserSettings;

  // One compiled statement reused by every deleteAll call; each call acquires it and must release
  // it afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserSettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserSettings = new EntityInsertionAdapter<UserSettings>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is sent as NULL, so SQLite assigns a new key.
        return "INSERT OR ABORT INTO `UserSettings` (`id`,`StateIndex`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserSettings value) {
        stmt.bindLong(1, value.id);
        // StateIndex is bound as a long, and getAll and getById read it back with getInt.
        stmt.bindLong(2, value.StateIndex);
      }
    };
    this.__deletionAdapterOfUserSettings = new EntityDeletionOrUpdateAdapter<UserSettings>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserSettings` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserSettings value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfUserSettings = new EntityDeletionOrUpdateAdapter<UserSettings>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `UserSettings` SET `id` = ?,`StateIndex` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserSettings value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.StateIndex);
        stmt.bindLong(3, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from UserSettings";
        return _query;
      }
    };
  }

  @Override
  public long insert(UserSettings userSettings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the new row; a clash on id throws and nothing is committed.
      long _result = __insertionAdapterOfUserSettings.insertAndReturnId(userSettings);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<UserSettings> userSettingsList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the same aborting adapter as insert, so one clashing id in the list throws and rolls
      // back every row of the list.
      __insertionAdapterOfUserSettings.insert(userSettingsList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(UserSettings userSettings) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows the DELETE removed, which is 0 when no row has the id.
      _total += __deletionAdapterOfUserSettings.handle(userSettings);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(UserSettings user) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The row is found by the object's id; 0 rows change when no row has it.
      _total += __updateAdapterOfUserSettings.handle(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in finally, so the shared
    // statement goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed; 0 for an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<UserSettings> getAll() {
    final String _sql = "SELECT * FROM UserSettings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStateIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "StateIndex");
      final List<UserSettings> _result = new ArrayList<UserSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserSettings _item;
        _item = new UserSettings();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.StateIndex = _cursor.getInt(_cursorIndexOfStateIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserSettings getById(long id) {
    final String _sql = "SELECT * FROM UserSettings where id = ?";
    // One bind slot, which the next lines fill with id at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStateIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "StateIndex");
      final UserSettings _result;
      // Only the first row is read; with no match the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        _result = new UserSettings();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.StateIndex = _cursor.getInt(_cursorIndexOfStateIndex);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "select count(*) from UserSettings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // count(*) always yields one row; the 0 fallback only covers a cursor with none.
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column that count(*) returns.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
