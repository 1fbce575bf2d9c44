/*
 * Implements SetupHistoryDao over a RoomDatabase for rows with id, timestamp and description
 * columns. The constructor compiles two insert variants (abort and replace), a delete and an
 * update, all keyed on id, plus a shared statement that empties the table. Writes run inside a
 * transaction that commits only when setTransactionSuccessful is reached, so an exception leaves
 * the table unchanged. Reads bind their arguments into a pooled RoomSQLiteQuery, map each cursor
 * row field by field into a new SetupHistory, and release the cursor and the query in finally.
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

import cyb.satheesh.leavemanager.db.SetupHistory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SetupHistoryDao_Impl implements SetupHistoryDao {
  private final RoomDatabase __db;
  
  // Backs insert. With OR ABORT, a conflicting key makes the call throw rather than overwrite.
  private final EntityInsertionAdapter<SetupHistory> __insertionAdapterOfSetupHistory;
  
  // Backs insertAll only. With OR REPLACE, the existing conflicting row is deleted and the new one
  // is inserted.
  private final EntityInsertionAdapter<SetupHistory> __insertionAdapterOfSetupHistory_1;
  
  private final EntityDeletionOrUpdateAdapter<SetupHistory> __deletionAdapterOfSetupHistory;
  
  private final EntityDeletionOrUpdateAdapter<SetupHistory> __updateAdapterOfSetupHistory;
  
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  
  public SetupHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSetupHistory = new EntityInsertionAdapter<SetupHistory>(__db) {
      public String createQuery() {
        // An id of 0 reaches SQLite as NULL through nullif, so an entry not yet saved gets a key
        // assigned by SQLite for an integer primary key column. Any other id, say 12, is written
        // unchanged.
        return "INSERT OR ABORT INTO `SetupHistory` (`id`,`timestamp`,`description`) VALUES (nullif(?, 0),?,?)";
      }
      
      public void bind(SupportSQLiteStatement stmt, SetupHistory value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.timestamp);
        // bindString does not accept null, so a missing description is written as SQL NULL
        // instead.
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
      }
    };
    this.__insertionAdapterOfSetupHistory_1 = new EntityInsertionAdapter<SetupHistory>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SetupHistory` (`id`,`timestamp`,`description`) VALUES (nullif(?, 0),?,?)";
      }
      
      public void bind(SupportSQLiteStatement stmt, SetupHistory value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.timestamp);
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
      }
    };
    this.__deletionAdapterOfSetupHistory = new EntityDeletionOrUpdateAdapter<SetupHistory>(__db) {
      public String createQuery() {
        return "DELETE FROM `SetupHistory` WHERE `id` = ?";
      }
      
      public void bind(SupportSQLiteStatement stmt, SetupHistory value) {
        // Only the key is bound; the timestamp and description of the argument are ignored when
        // choosing the row to delete.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfSetupHistory = new EntityDeletionOrUpdateAdapter<SetupHistory>(__db) {
      public String createQuery() {
        return "UPDATE OR ABORT `SetupHistory` SET `id` = ?,`timestamp` = ?,`description` = ? WHERE `id` = ?";
      }
      
      public void bind(SupportSQLiteStatement stmt, SetupHistory value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.timestamp);
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
        // The fourth placeholder is the WHERE id. Since the SET id slot gets the same value, an
        // update rewrites timestamp and description but keeps the key.
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        String _query = "DELETE from SetupHistory";
        return _query;
      }
    };
  }
  
  public long insert(final SetupHistory setupHistory) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    long _result;
    try {
      // Yields the new rowid. A conflict throws before setTransactionSuccessful, so endTransaction
      // undoes the insert.
      _result = this.__insertionAdapterOfSetupHistory.insertAndReturnId(setupHistory);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    } 
    return _result;
  }
  
  public void insertAll(final List<SetupHistory> setupHistoryList) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // One transaction covers the whole list: a failure on any element discards the earlier ones
      // too. An empty list commits nothing.
      this.__insertionAdapterOfSetupHistory_1.insert(setupHistoryList);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  public int delete(final SetupHistory setupHistory) {
    this.__db.assertNotSuspendingTransaction();
    int _total = 0;
    this.__db.beginTransaction();
    try {
      // The row count from the DELETE is 0 when the id matches nothing, so callers can detect a
      // missing entry.
      _total += this.__deletionAdapterOfSetupHistory.handle(setupHistory);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    } 
    return _total;
  }
  
  public int update(final SetupHistory setupHistory) {
    this.__db.assertNotSuspendingTransaction();
    int _total = 0;
    this.__db.beginTransaction();
    try {
      // Returns 0 when no row carries this id, which means nothing was changed.
      _total += this.__updateAdapterOfSetupHistory.handle(setupHistory);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    } 
    return _total;
  }
  
  public int deleteAll() {
    this.__db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released only after
    // endTransaction, keeping one compiled DELETE available for the next call.
    SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.__db.beginTransaction();
    int _result;
    try {
      // executeUpdateDelete reports the number of rows cleared, for example 5 when the table held
      // five entries.
      _result = _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    } 
    return _result;
  }
  
  public List<SetupHistory> getAll() {
    String _sql = "SELECT * FROM SetupHistory";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Each index is resolved once by column name. getColumnIndexOrThrow fails fast if a column
      // is absent from the result.
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      // Presized to the cursor's row count. An empty table returns an empty list rather than null.
      List<SetupHistory> _result = new ArrayList<SetupHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SetupHistory _item = new SetupHistory();
        long _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        // A NULL description column comes back as a null String.
        String _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.description = _tmpDescription;
        _result.add(_item);
      } 
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen whether the mapping returns or
      // throws.
      _cursor.close();
      _statement.release();
    } 
  }
  
  public SetupHistory getById(final long id) {
    String _sql = "SELECT * FROM SetupHistory where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      SetupHistory _result = null;
      // moveToFirst is false when no row matches, leaving the result null. Any rows after the
      // first are not read.
      if (_cursor.moveToFirst()) {
        final SetupHistory _tmp;
        _tmp = new SetupHistory();
        long _tmpId = _cursor.getLong(_cursorIndexOfId);
        _tmp.id = _tmpId;
        long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _tmp.timestamp = _tmpTimestamp;
        String _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _tmp.description = _tmpDescription;
        _result = _tmp;
      } 
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    } 
  }
  
  public SetupHistory getByTimestamp(final long timestamp) {
    String _sql = "SELECT * FROM SetupHistory where timestamp = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, timestamp);
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      SetupHistory _result = null;
      // With no ORDER BY, which entry is returned when two share the same timestamp is left to
      // SQLite. No match gives null.
      if (_cursor.moveToFirst()) {
        final SetupHistory _tmp;
        _tmp = new SetupHistory();
        long _tmpId = _cursor.getLong(_cursorIndexOfId);
        _tmp.id = _tmpId;
        long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _tmp.timestamp = _tmpTimestamp;
        String _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _tmp.description = _tmpDescription;
        _result = _tmp;
      } 
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    } 
  }
  
  public List<SetupHistory> getByRange(long from, long to) {
    // Inclusive on both ends and sorted ascending by timestamp. For example, from=10 and to=20
    // keeps entries at 10 and 20. If from is greater than to, the result is an empty list.
    String _sql = "SELECT * FROM SetupHistory where timestamp >= ? and timestamp <= ? order by timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, from);
    _statement.bindLong(2, to);
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      List<SetupHistory> _result = new ArrayList<SetupHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SetupHistory _item = new SetupHistory();
        long _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        String _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.description = _tmpDescription;
        _result.add(_item);
      } 
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    } 
  }
}
