/*
 * Implements CarryForwardDao over a RoomDatabase. The constructor builds one statement adapter per
 * write operation, and each public method either runs its SQL inside a transaction or maps cursor
 * rows onto CarryForward objects. Writes bind the six columns in a fixed order, storing the three
 * boolean flags as 1 or 0, and reads turn any nonzero integer back into true. Reused statements
 * are acquired before and released after each call, and every cursor and query object is freed in
 * a finally block.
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

import cyb.satheesh.leavemanager.db.CarryForward;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CarryForwardDao_Impl implements CarryForwardDao {
  // Database that all adapters and statements are bound to; each method first asserts that no
  // suspending transaction is active on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CarryForward> __insertionAdapterOfCarryForward;

  // Differs from the first insertion adapter only in using INSERT OR REPLACE, so insertAll
  // overwrites a row with a clashing key instead of failing.
  private final EntityInsertionAdapter<CarryForward> __insertionAdapterOfCarryForward_1;

  // Deletes match on id alone; no other field of the passed object is read.
  private final EntityDeletionOrUpdateAdapter<CarryForward> __deletionAdapterOfCarryForward;

  private final EntityDeletionOrUpdateAdapter<CarryForward> __updateAdapterOfCarryForward;

  // Compiled once and reused across calls through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByLeaveType;

  public CarryForwardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCarryForward = new EntityInsertionAdapter<CarryForward>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an object whose id is 0 does not insert key
        // 0; OR ABORT makes a key clash throw.
        return "INSERT OR ABORT INTO `CarryForward` (`id`,`leaveType`,`balance`,`carry_maxBalance`,`carry_wholeBalance`,`carry_resetBalance`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarryForward value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.leaveType);
        stmt.bindDouble(3, value.balance);
        // Booleans are bound as integers, with true as 1 and false as 0; for example,
        // carry_maxBalance true and carry_wholeBalance false bind 1 and 0 to slots 4 and 5.
        final int _tmp;
        _tmp = value.carry_maxBalance ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.carry_wholeBalance ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.carry_resetBalance ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
      }
    };
    this.__insertionAdapterOfCarryForward_1 = new EntityInsertionAdapter<CarryForward>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CarryForward` (`id`,`leaveType`,`balance`,`carry_maxBalance`,`carry_wholeBalance`,`carry_resetBalance`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarryForward value) {
        // Binding order must match the column list in the query above: id, leaveType, balance,
        // then the three flags.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.leaveType);
        stmt.bindDouble(3, value.balance);
        final int _tmp;
        _tmp = value.carry_maxBalance ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.carry_wholeBalance ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.carry_resetBalance ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
      }
    };
    this.__deletionAdapterOfCarryForward = new EntityDeletionOrUpdateAdapter<CarryForward>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CarryForward` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarryForward value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfCarryForward = new EntityDeletionOrUpdateAdapter<CarryForward>(__db) {
      @Override
      public String createQuery() {
        // id appears twice: slot 1 rewrites id with its own value and slot 7 selects the row, so
        // the row keeps its key. OR ABORT makes a constraint clash throw.
        return "UPDATE OR ABORT `CarryForward` SET `id` = ?,`leaveType` = ?,`balance` = ?,`carry_maxBalance` = ?,`carry_wholeBalance` = ?,`carry_resetBalance` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarryForward value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.leaveType);
        stmt.bindDouble(3, value.balance);
        final int _tmp;
        _tmp = value.carry_maxBalance ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.carry_wholeBalance ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.carry_resetBalance ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        // Slot 7 feeds the WHERE clause, so the row updated is the one whose id equals the
        // object's id.
        stmt.bindLong(7, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CarryForward";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByLeaveType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CarryForward where leaveType = ?";
        return _query;
      }
    };
  }

  // Returns the row id that the insert reports. If the insert throws, setTransactionSuccessful is
  // skipped and endTransaction rolls the work back.
  @Override
  public long insert(CarryForward carryForward) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCarryForward.insertAndReturnId(carryForward);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list goes in under one transaction, so an exception partway leaves none of its rows
  // stored.
  @Override
  public void insertAll(List<CarryForward> carryForwards) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCarryForward_1.insert(carryForwards);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows whose id matched, which is 0 if the object was never stored.
  @Override
  public int delete(CarryForward carryForward) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfCarryForward.handle(carryForward);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows changed; 0 means no row had that id and nothing was written.
  @Override
  public int update(CarryForward carryForward) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfCarryForward.handle(carryForward);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every row and returns the count; a table holding three entries gives 3, and an empty
  // one gives 0.
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing in finally, after endTransaction, returns the shared statement even when the
      // delete throws; otherwise it would stay held.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Removes the rows whose leaveType equals id and returns their count, which is 0 when none
  // match.
  @Override
  public int deleteByLeaveType(long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLeaveType.acquire();
    int _argIndex = 1;
    // The leave type id goes into the single slot before the transaction starts.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByLeaveType.release(_stmt);
    }
  }

  @Override
  public List<CarryForward> getAll() {
    final String _sql = "SELECT * FROM CarryForward";
    // The query has no placeholders, hence 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, and a missing column throws
      // rather than letting the loop read the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLeaveType = CursorUtil.getColumnIndexOrThrow(_cursor, "leaveType");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfCarryMaxBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "carry_maxBalance");
      final int _cursorIndexOfCarryWholeBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "carry_wholeBalance");
      final int _cursorIndexOfCarryResetBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "carry_resetBalance");
      // Sized to the row count, so an empty table yields an empty list, never null.
      final List<CarryForward> _result = new ArrayList<CarryForward>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CarryForward _item;
        _item = new CarryForward();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.leaveType = _cursor.getLong(_cursorIndexOfLeaveType);
        // balance is read with getFloat, so the value comes back at float precision.
        _item.balance = _cursor.getFloat(_cursorIndexOfBalance);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCarryMaxBalance);
        // Any nonzero integer reads as true, so a stored 2 also gives true and only 0 gives false.
        _item.carry_maxBalance = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCarryWholeBalance);
        _item.carry_wholeBalance = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCarryResetBalance);
        _item.carry_resetBalance = _tmp_2 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CarryForward getById(long id) {
    final String _sql = "SELECT * FROM CarryForward where id = ?";
    // One bind slot, filled with the id below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLeaveType = CursorUtil.getColumnIndexOrThrow(_cursor, "leaveType");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfCarryMaxBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "carry_maxBalance");
      final int _cursorIndexOfCarryWholeBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "carry_wholeBalance");
      final int _cursorIndexOfCarryResetBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "carry_resetBalance");
      final CarryForward _result;
      // Only the first row is mapped; with no matching row the method returns null, so callers
      // must check for it.
      if(_cursor.moveToFirst()) {
        _result = new CarryForward();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.leaveType = _cursor.getLong(_cursorIndexOfLeaveType);
        _result.balance = _cursor.getFloat(_cursorIndexOfBalance);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCarryMaxBalance);
        _result.carry_maxBalance = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCarryWholeBalance);
        _result.carry_wholeBalance = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCarryResetBalance);
        _result.carry_resetBalance = _tmp_2 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row whose leaveType equals id, or null if there is none. If several rows
  // share a leave type, the rest are ignored, and the query has no ORDER BY to fix which one comes
  // first.
  @Override
  public CarryForward getByLeaveType(long id) {
    final String _sql = "SELECT * FROM CarryForward where leaveType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLeaveType = CursorUtil.getColumnIndexOrThrow(_cursor, "leaveType");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfCarryMaxBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "carry_maxBalance");
      final int _cursorIndexOfCarryWholeBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "carry_wholeBalance");
      final int _cursorIndexOfCarryResetBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "carry_resetBalance");
      final CarryForward _result;
      // Same mapping as getById: flags become true for any nonzero value, and balance is read as a
      // float.
      if(_cursor.moveToFirst()) {
        _result = new CarryForward();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.leaveType = _cursor.getLong(_cursorIndexOfLeaveType);
        _result.balance = _cursor.getFloat(_cursorIndexOfBalance);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCarryMaxBalance);
        _result.carry_maxBalance = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCarryWholeBalance);
        _result.carry_wholeBalance = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCarryResetBalance);
        _result.carry_resetBalance = _tmp_2 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs on both the found and the null path.
      _cursor.close();
      _statement.release();
    }
  }
}
