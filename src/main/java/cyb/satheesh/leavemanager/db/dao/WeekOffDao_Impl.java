/*
 * Implements WeekOffDao on a RoomDatabase with two insertion adapters, a reusable DELETE statement
 * and a cursor read of every day. The two adapters share the same binding and differ only in their
 * conflict clause. Each write runs in a transaction that commits only once
 * setTransactionSuccessful is reached. getAll maps columns by name and releases the cursor and the
 * pooled query in finally.
 */
package cyb.satheesh.leavemanager.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cyb.satheesh.leavemanager.db.WeekOff;

import java.util.ArrayList;
import java.util.List;

/**
 * WeekOffDao backed by a RoomDatabase. insert aborts on an existing key, insertAll replaces the row.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WeekOffDao_Impl implements WeekOffDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WeekOff> __insertionAdapterOfWeekOff;

  // Used only by insertAll; it binds exactly like the adapter above.
  private final EntityInsertionAdapter<WeekOff> __insertionAdapterOfWeekOff_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WeekOffDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeekOff = new EntityInsertionAdapter<WeekOff>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is sent as NULL, so SQLite assigns a new key.
        return "INSERT OR ABORT INTO `WeekOff` (`id`,`day`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeekOff value) {
        stmt.bindLong(1, value.id);
        // day is an int on the entity; it is bound as a long here and read back with getInt in
        // getAll.
        stmt.bindLong(2, value.day);
      }
    };
    this.__insertionAdapterOfWeekOff_1 = new EntityInsertionAdapter<WeekOff>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `WeekOff` (`id`,`day`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeekOff value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.day);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WeekOff";
        return _query;
      }
    };
  }

  @Override
  public void insert(WeekOff... weekOffs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every day of the array is written in this one transaction.
      __insertionAdapterOfWeekOff.insert(weekOffs);
      // If any day clashes on id, the insert throws before this line, so none of the array is
      // kept.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<WeekOff> weekOffs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // When a list holds two entries with the same nonzero id, rows are written in order, so only
      // the later one stays; entries with id 0 each get a new key.
      __insertionAdapterOfWeekOff_1.insert(weekOffs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before beginTransaction and released after endTransaction in finally, so the shared
    // statement goes back even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Number of days removed; 0 when the table is already empty.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<WeekOff> getAll() {
    final String _sql = "SELECT * FROM WeekOff";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      // Sized by the row count; an empty table gives an empty list.
      final List<WeekOff> _result = new ArrayList<WeekOff>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WeekOff _item;
        _item = new WeekOff();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.day = _cursor.getInt(_cursorIndexOfDay);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
