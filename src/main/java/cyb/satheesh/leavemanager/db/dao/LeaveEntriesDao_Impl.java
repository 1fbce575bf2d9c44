/*
 * Implements LeaveEntriesDao on a Room database by mapping LeaveEntries objects to rows of the
 * LeaveEntries table and back. The constructor builds one reusable statement holder per write: two
 * insert variants, a delete by id, a full-row update and a clear-all. Each write method wraps its
 * holder in a transaction that commits only if the statement finishes without throwing. Each read
 * method binds its arguments into a pooled query, walks the cursor and copies every column into
 * new LeaveEntries objects, turning the 0/1 integer columns back into booleans. Cursors and pooled
 * statements are released in finally blocks, so they are returned whether the call succeeds or
 * throws.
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

import cyb.satheesh.leavemanager.db.LeaveEntries;

import java.util.ArrayList;
import java.util.List;

public final class LeaveEntriesDao_Impl implements LeaveEntriesDao {
  /**
   * Database that every adapter, statement and query in this class runs against; it also supplies
   * the begin, mark-successful and end transaction calls.
   */
  private final RoomDatabase __db;

  /**
   * Insert path for insert(): OR ABORT makes a conflicting id throw and roll back the transaction
   * rather than overwrite the stored row.
   */
  private final EntityInsertionAdapter<LeaveEntries> __insertionAdapterOfLeaveEntries;

  /**
   * Second insert path, used only by insertAll: same columns and binding as the first, but OR
   * REPLACE, so a row whose id already exists is overwritten instead of failing.
   */
  private final EntityInsertionAdapter<LeaveEntries> __insertionAdapterOfLeaveEntries_1;

  private final EntityDeletionOrUpdateAdapter<LeaveEntries> __deletionAdapterOfLeaveEntries;

  private final EntityDeletionOrUpdateAdapter<LeaveEntries> __updateAdapterOfLeaveEntries;

  /**
   * Clear-all statement, borrowed with acquire and handed back with release around each deleteAll
   * call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * All holders are built here and share __db; each compiles its SQL only when first acquired.
   */
  public LeaveEntriesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLeaveEntries = new EntityInsertionAdapter<LeaveEntries>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so the key is left for the database to assign to
        // a fresh object; any other id, e.g. 42, is stored as given.
        return "INSERT OR ABORT INTO `LeaveEntries` (`id`,`leaveType`,`timestamp`,`halfday`,`isfirsthalf`,`description`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaveEntries value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.leaveType);
        stmt.bindLong(3, value.timestamp);
        final int _tmp;
        // SQLite has no boolean type, so flags are stored as 1 or 0; the read methods turn any
        // non-zero value back into true.
        _tmp = value.halfday ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isfirsthalf ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        // A null description becomes SQL NULL through bindNull, so readers get null back from
        // getString.
        if (value.description == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.description);
        }
      }
    };
    this.__insertionAdapterOfLeaveEntries_1 = new EntityInsertionAdapter<LeaveEntries>(__db) {
      @Override
      public String createQuery() {
        // Binds the same values as the first insert; only the conflict rule differs.
        return "INSERT OR REPLACE INTO `LeaveEntries` (`id`,`leaveType`,`timestamp`,`halfday`,`isfirsthalf`,`description`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaveEntries value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.leaveType);
        stmt.bindLong(3, value.timestamp);
        final int _tmp;
        _tmp = value.halfday ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isfirsthalf ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.description == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.description);
        }
      }
    };
    this.__deletionAdapterOfLeaveEntries = new EntityDeletionOrUpdateAdapter<LeaveEntries>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LeaveEntries` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaveEntries value) {
        // Only the id identifies the row to remove; the other fields of the passed object are
        // ignored.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfLeaveEntries = new EntityDeletionOrUpdateAdapter<LeaveEntries>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `LeaveEntries` SET `id` = ?,`leaveType` = ?,`timestamp` = ?,`halfday` = ?,`isfirsthalf` = ?,`description` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaveEntries value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.leaveType);
        stmt.bindLong(3, value.timestamp);
        final int _tmp;
        _tmp = value.halfday ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isfirsthalf ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.description == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.description);
        }
        // The id is bound twice, once to SET and once to the WHERE clause, so the row matched is
        // the one with the object's own id and that id stays unchanged.
        stmt.bindLong(7, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: removes every row of the table.
        final String _query = "DELETE FROM LeaveEntries";
        return _query;
      }
    };
  }

  @Override
  public long insert(LeaveEntries le) {
    // Room's guard against running this blocking call from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert returns; on an exception,
    // endTransaction in finally rolls the insert back.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite stored, e.g. the newly assigned key when le.id was 0.
      long _result = __insertionAdapterOfLeaveEntries.insertAndReturnId(le);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<LeaveEntries> les) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each list element is bound and run in turn inside this one transaction, so a single
      // failing element undoes the whole batch; an empty list writes nothing.
      __insertionAdapterOfLeaveEntries_1.insert(les);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(LeaveEntries le) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, 0 when no row has that id.
      _total +=__deletionAdapterOfLeaveEntries.handle(le);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(LeaveEntries le) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Count of rows changed; 0 means no row had le.id, and in that case nothing is inserted.
      _total +=__updateAdapterOfLeaveEntries.handle(le);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is released in finally after the transaction ends, so it is returned on every
    // path, including failures.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Number of rows deleted, 0 for an already empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<LeaveEntries> getAll() {
    final String _sql = "SELECT * FROM LeaveEntries";
    // The 0 is the number of bind arguments; the pooled query goes back through release in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read as returned, not copied first; null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLeaveType = CursorUtil.getColumnIndexOrThrow(_cursor, "leaveType");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfHalfday = CursorUtil.getColumnIndexOrThrow(_cursor, "halfday");
      final int _cursorIndexOfIsfirsthalf = CursorUtil.getColumnIndexOrThrow(_cursor, "isfirsthalf");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      // getCount presizes the list; an empty table gives an empty list, never null.
      final List<LeaveEntries> _result = new ArrayList<LeaveEntries>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LeaveEntries _item;
        _item = new LeaveEntries();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.leaveType = _cursor.getLong(_cursorIndexOfLeaveType);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHalfday);
        _item.halfday = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsfirsthalf);
        _item.isfirsthalf = _tmp_1 != 0;
        // getString returns null for a NULL description, matching how bind wrote it.
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LeaveEntries getById(long id) {
    final String _sql = "SELECT * FROM LeaveEntries where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLeaveType = CursorUtil.getColumnIndexOrThrow(_cursor, "leaveType");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfHalfday = CursorUtil.getColumnIndexOrThrow(_cursor, "halfday");
      final int _cursorIndexOfIsfirsthalf = CursorUtil.getColumnIndexOrThrow(_cursor, "isfirsthalf");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final LeaveEntries _result;
      // Only the first matching row is read; no match gives null rather than an exception, so
      // callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new LeaveEntries();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.leaveType = _cursor.getLong(_cursorIndexOfLeaveType);
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHalfday);
        _result.halfday = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsfirsthalf);
        _result.isfirsthalf = _tmp_1 != 0;
        _result.description = _cursor.getString(_cursorIndexOfDescription);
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
  public List<LeaveEntries> getByLeaveTypeId(long leaveTypeId) {
    // Returns every entry with this leave type id, in no set order; no match gives an empty list.
    final String _sql = "SELECT * FROM LeaveEntries where leaveType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, leaveTypeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLeaveType = CursorUtil.getColumnIndexOrThrow(_cursor, "leaveType");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfHalfday = CursorUtil.getColumnIndexOrThrow(_cursor, "halfday");
      final int _cursorIndexOfIsfirsthalf = CursorUtil.getColumnIndexOrThrow(_cursor, "isfirsthalf");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final List<LeaveEntries> _result = new ArrayList<LeaveEntries>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LeaveEntries _item;
        _item = new LeaveEntries();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.leaveType = _cursor.getLong(_cursorIndexOfLeaveType);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHalfday);
        _item.halfday = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsfirsthalf);
        _item.isfirsthalf = _tmp_1 != 0;
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LeaveEntries getByTimestamp(long timestamp) {
    final String _sql = "SELECT * FROM LeaveEntries where timestamp = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLeaveType = CursorUtil.getColumnIndexOrThrow(_cursor, "leaveType");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfHalfday = CursorUtil.getColumnIndexOrThrow(_cursor, "halfday");
      final int _cursorIndexOfIsfirsthalf = CursorUtil.getColumnIndexOrThrow(_cursor, "isfirsthalf");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final LeaveEntries _result;
      // If several entries share the timestamp, only the first one the cursor yields is returned,
      // and which one is not fixed because the query has no ORDER BY; no match gives null.
      if(_cursor.moveToFirst()) {
        _result = new LeaveEntries();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.leaveType = _cursor.getLong(_cursorIndexOfLeaveType);
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHalfday);
        _result.halfday = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsfirsthalf);
        _result.isfirsthalf = _tmp_1 != 0;
        _result.description = _cursor.getString(_cursorIndexOfDescription);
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
  public List<LeaveEntries> getByRange(long start, long end) {
    // Both bounds are inclusive and rows come back sorted by timestamp: with start 100 and end
    // 200, entries at 100, 150 and 200 all appear. If start is greater than end, nothing matches
    // and the list is empty.
    final String _sql = "SELECT * FROM LeaveEntries where timestamp >= ? and timestamp <= ? order by timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    // Arguments are bound by position: index 1 is the lower bound, 2 the upper.
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLeaveType = CursorUtil.getColumnIndexOrThrow(_cursor, "leaveType");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfHalfday = CursorUtil.getColumnIndexOrThrow(_cursor, "halfday");
      final int _cursorIndexOfIsfirsthalf = CursorUtil.getColumnIndexOrThrow(_cursor, "isfirsthalf");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final List<LeaveEntries> _result = new ArrayList<LeaveEntries>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LeaveEntries _item;
        _item = new LeaveEntries();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.leaveType = _cursor.getLong(_cursorIndexOfLeaveType);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHalfday);
        _item.halfday = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsfirsthalf);
        _item.isfirsthalf = _tmp_1 != 0;
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
