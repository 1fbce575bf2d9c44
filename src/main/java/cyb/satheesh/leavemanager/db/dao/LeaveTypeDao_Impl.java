/*
 * Maps the LeaveType entity to its table. The constructor builds the adapters and one shared
 * DELETE statement, and the write methods run them under the begin, mark success and
 * end-in-finally pattern, so a thrown error rolls the write back. The read methods bind their
 * arguments into a pooled RoomSQLiteQuery and turn each cursor row into a new LeaveType. While
 * doing so they read balance as a float and turn the stored 0 or 1 of isDeleted into a boolean.
 * The same column mapping is repeated in every read, so a new column must be added to all of them.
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

import cyb.satheesh.leavemanager.db.LeaveType;

import java.util.ArrayList;
import java.util.List;

/**
 * LeaveTypeDao backed by a RoomDatabase. As for the entries, insert aborts on an existing key while
 * insertAll replaces the row; every write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LeaveTypeDao_Impl implements LeaveTypeDao {
  // The database that all adapters, statements and queries here run against.
  private final RoomDatabase __db;

  // Used by insert; OR ABORT makes a non-zero id that is already present fail instead of
  // overwriting the type.
  private final EntityInsertionAdapter<LeaveType> __insertionAdapterOfLeaveType;

  // Used by insertAll; OR REPLACE overwrites the name, balance, colour and isDeleted of a type
  // whose id already exists.
  private final EntityInsertionAdapter<LeaveType> __insertionAdapterOfLeaveType_1;

  // Removes the row outright, matched by id only. Flagging a type isDeleted instead goes through
  // update.
  private final EntityDeletionOrUpdateAdapter<LeaveType> __deletionAdapterOfLeaveType;

  // Rewrites every column of the matching row, for example a new balance or the isDeleted flag.
  private final EntityDeletionOrUpdateAdapter<LeaveType> __updateAdapterOfLeaveType;

  // The only shared statement here, reused across deleteAll calls through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LeaveTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLeaveType = new EntityInsertionAdapter<LeaveType>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is sent as NULL, so SQLite assigns a new key.
        return "INSERT OR ABORT INTO `LeaveType` (`id`,`name`,`balance`,`color`,`isDeleted`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaveType value) {
        // Through nullif(?, 0), an id of 0 becomes NULL so that a new key is assigned.
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        // The float balance is widened to double for binding. Half days such as 2.5 are stored
        // exactly, because 0.5 steps are representable in binary.
        stmt.bindDouble(3, value.balance);
        stmt.bindLong(4, value.color);
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers below map
        // any non-zero value back to true.
        _tmp = value.isDeleted ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__insertionAdapterOfLeaveType_1 = new EntityInsertionAdapter<LeaveType>(__db) {
      @Override
      public String createQuery() {
        // Binding matches the ABORT adapter exactly; only the conflict clause differs.
        return "INSERT OR REPLACE INTO `LeaveType` (`id`,`name`,`balance`,`color`,`isDeleted`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaveType value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindDouble(3, value.balance);
        stmt.bindLong(4, value.color);
        final int _tmp;
        _tmp = value.isDeleted ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__deletionAdapterOfLeaveType = new EntityDeletionOrUpdateAdapter<LeaveType>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LeaveType` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaveType value) {
        // Only the id is bound, because the DELETE has one placeholder.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfLeaveType = new EntityDeletionOrUpdateAdapter<LeaveType>(__db) {
      @Override
      public String createQuery() {
        // SET id and WHERE id both get value.id, so the key never changes; the update only
        // rewrites the other four columns.
        return "UPDATE OR ABORT `LeaveType` SET `id` = ?,`name` = ?,`balance` = ?,`color` = ?,`isDeleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaveType value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindDouble(3, value.balance);
        stmt.bindLong(4, value.color);
        final int _tmp;
        _tmp = value.isDeleted ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // Parameter 6 selects the row to change. A type that was never saved, with id 0, matches
        // nothing and update returns 0.
        stmt.bindLong(6, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LeaveType";
        return _query;
      }
    };
  }

  @Override
  public long insert(LeaveType lt) {
    // Room's guard against calling this blocking method inside a suspending transaction. It runs
    // before the transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLeaveType.insertAndReturnId(lt);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // In finally, so a failed insert still closes the transaction; the transaction commits only
      // if it was marked successful.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<LeaveType> types) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All types are written in one transaction, so one failure keeps none of them. With REPLACE,
      // an id conflict overwrites rather than fails.
      __insertionAdapterOfLeaveType_1.insert(types);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(LeaveType lt) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 1 if a type with that id was removed and 0 if none existed.
      _total += __deletionAdapterOfLeaveType.handle(lt);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(LeaveType lt) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows changed: 1 for an existing id and 0 otherwise, since a missing
      // row is never inserted.
      _total += __updateAdapterOfLeaveType.handle(lt);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in finally, so a failed
    // delete still returns it to the pool.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every type, including those flagged isDeleted, and returns how many there were.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<LeaveType> getAll() {
    // Includes types flagged isDeleted; getAllNonDeleted is the variant that drops them.
    final String _sql = "SELECT * FROM LeaveType";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once per query. getColumnIndexOrThrow fails fast if
      // a column is missing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      // Sized from the row count, so an empty table gives an empty list rather than null.
      final List<LeaveType> _result = new ArrayList<LeaveType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LeaveType _item;
        _item = new LeaveType();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        // Read back as float, the same width as the field, so a stored 1.5 returns as 1.5.
        _item.balance = _cursor.getFloat(_cursorIndexOfBalance);
        _item.color = _cursor.getInt(_cursorIndexOfColor);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        // Any non-zero stored value counts as deleted, not only 1.
        _item.isDeleted = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LeaveType> getAllNonDeleted() {
    // Types flagged isDeleted (kept only because entries still point to them) are left out.
    final String _sql = "SELECT * FROM LeaveType where isDeleted = 0";
    // There are no arguments to bind, so the query is acquired with zero slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      // An empty list comes back when every type is flagged or the table is empty.
      final List<LeaveType> _result = new ArrayList<LeaveType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LeaveType _item;
        _item = new LeaveType();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.balance = _cursor.getFloat(_cursorIndexOfBalance);
        _item.color = _cursor.getInt(_cursorIndexOfColor);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        _item.isDeleted = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LeaveType getById(long id) {
    final String _sql = "SELECT * FROM LeaveType where id = ?";
    // One slot is reserved for the id bound just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final LeaveType _result;
      // Returns null when no row has this id.
      if(_cursor.moveToFirst()) {
        // The id is the primary key, so at most one row can match and only the first is read.
        _result = new LeaveType();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.balance = _cursor.getFloat(_cursorIndexOfBalance);
        _result.color = _cursor.getInt(_cursorIndexOfColor);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        _result.isDeleted = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query to the pool, even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LeaveType getByName(String name) {
    // The comparison is exact and uses SQLite's default binary collation, so "Sick" does not match
    // "sick".
    final String _sql = "SELECT * FROM LeaveType where name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as NULL. Since name = NULL is never true in SQL, getByName(null)
    // returns null even if some type has a null name.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    // Searches all types, including those flagged isDeleted, so a flagged type can still be found
    // by its name.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final LeaveType _result;
      // Only the first row is read if several types share the name; null when none has it.
      if(_cursor.moveToFirst()) {
        _result = new LeaveType();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.balance = _cursor.getFloat(_cursorIndexOfBalance);
        _result.color = _cursor.getInt(_cursorIndexOfColor);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        _result.isDeleted = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both paths, releasing the cursor and returning the query to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
