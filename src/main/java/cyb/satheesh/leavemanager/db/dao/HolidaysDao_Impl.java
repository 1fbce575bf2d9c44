/*
 * Implements HolidaysDao by mapping the Holidays entity to its table. The constructor builds four
 * entity adapters and two shared statements once, and every write method runs one of them. Each
 * write opens a transaction, runs the statement, marks the transaction successful and ends it in a
 * finally block, so an exception skips the success mark and rolls the write back. Each read binds
 * its arguments into a pooled RoomSQLiteQuery, turns every cursor row into a new Holidays object,
 * and closes the cursor and releases the query in finally.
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

import cyb.satheesh.leavemanager.db.Holidays;

import java.util.ArrayList;
import java.util.List;

/**
 * HolidaysDao backed by a RoomDatabase. The timestamp field is stored in the column start_date.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HolidaysDao_Impl implements HolidaysDao {
  // The one database that every adapter, statement and query in this class runs against.
  private final RoomDatabase __db;

  // Used by insert: with OR ABORT, a row whose non-zero id already exists makes the insert fail
  // instead of overwriting that row.
  private final EntityInsertionAdapter<Holidays> __insertionAdapterOfHolidays;

  // Used by insertAll: with OR REPLACE, a holiday whose id already exists removes the old row and
  // writes the new values in its place.
  private final EntityInsertionAdapter<Holidays> __insertionAdapterOfHolidays_1;

  // Matches the row by id alone, so the timestamp and description of the object passed in play no
  // part in the delete.
  private final EntityDeletionOrUpdateAdapter<Holidays> __deletionAdapterOfHolidays;

  // Writes all three columns of the row whose id matches, and aborts on a constraint conflict.
  private final EntityDeletionOrUpdateAdapter<Holidays> __updateAdapterOfHolidays;

  // Compiled on first use and then reused: each call acquires it and releases it when done.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared like the statement above; its single parameter is bound again on every call, because
  // the statement is reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Builds the adapters and statements only; no SQL runs until a method is called.
  public HolidaysDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHolidays = new EntityInsertionAdapter<Holidays>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is sent as NULL, so SQLite assigns a new key.
        return "INSERT OR ABORT INTO `Holidays` (`id`,`start_date`,`description`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Holidays value) {
        // Parameter 1 feeds nullif(?, 0), so an unsaved Holidays with id 0 gets a fresh key, while
        // any other id is inserted as given.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.timestamp);
        // A null description is bound explicitly with bindNull, so the column stores SQL NULL and
        // getAll reads it back as null.
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
      }
    };
    this.__insertionAdapterOfHolidays_1 = new EntityInsertionAdapter<Holidays>(__db) {
      @Override
      public String createQuery() {
        // Same columns and binding as the ABORT adapter. Only the conflict clause differs, so a
        // duplicate id replaces the row instead of throwing.
        return "INSERT OR REPLACE INTO `Holidays` (`id`,`start_date`,`description`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Holidays value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.timestamp);
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
      }
    };
    this.__deletionAdapterOfHolidays = new EntityDeletionOrUpdateAdapter<Holidays>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Holidays` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Holidays value) {
        // Only the key is bound, because the DELETE has a single placeholder.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfHolidays = new EntityDeletionOrUpdateAdapter<Holidays>(__db) {
      @Override
      public String createQuery() {
        // The id is written back to itself: SET id and WHERE id both receive value.id, so an
        // update can never move a row to another key.
        return "UPDATE OR ABORT `Holidays` SET `id` = ?,`start_date` = ?,`description` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Holidays value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.timestamp);
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
        // Parameter 4 is the WHERE key. If no row has this id, nothing changes and update returns
        // 0.
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Holidays";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Holidays where id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(Holidays holidays) {
    // Room check that this blocking call is not made while a suspending transaction is running,
    // done before the transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. With OR ABORT a duplicate id throws here, which skips
      // setTransactionSuccessful below and rolls back.
      long _result = __insertionAdapterOfHolidays.insertAndReturnId(holidays);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs even on an exception: it commits only if setTransactionSuccessful was reached, and
      // rolls back otherwise.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Holidays> holidaysList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so if any row fails, none of the list is kept. An
      // empty list commits nothing.
      __insertionAdapterOfHolidays_1.insert(holidaysList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Holidays holidays) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed: 1 when a holiday with that id exists and 0
      // otherwise, for example for an unsaved object with id 0.
      _total += __deletionAdapterOfHolidays.handle(holidays);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Holidays holidays) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The count is 1 when the id exists and 0 when it doesn't. Update never inserts a missing
      // row.
      _total += __updateAdapterOfHolidays.handle(holidays);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to the pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were removed, for example 12 if twelve holidays were stored, or 0 on
      // an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteById(long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens. Because the shared statement is reused, each
    // call overwrites the previous binding.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Returns 1 if the id existed and 0 if it didn't. The id column is the primary key, so no
      // more than one row can match.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<Holidays> getAll() {
    // SQL without ORDER BY gives no defined order, so callers needing dates in sequence use
    // getAllOrdered.
    final String _sql = "SELECT * FROM Holidays";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks for no cursor copy, and the null means there is no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the table lacks a column, for example if the date column were not named start_date.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      // Sized to the row count up front. An empty table yields an empty list, never null.
      final List<Holidays> _result = new ArrayList<Holidays>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Holidays _item;
        _item = new Holidays();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        // getString returns null for a NULL description, which mirrors the bindNull on insert.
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
  public List<Holidays> getAllOrdered() {
    // Rows come back sorted by date, earliest first. Rows with the same start_date have no defined
    // order between them.
    final String _sql = "SELECT * FROM Holidays ORDER BY start_date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final List<Holidays> _result = new ArrayList<Holidays>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Holidays _item;
        _item = new Holidays();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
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
  public List<Holidays> getByRange(long start_date, long end_date) {
    // Both bounds are exclusive.
    final String _sql = "SELECT * FROM Holidays where start_date > ? and start_date < ? ORDER BY start_date ASC";
    // With start_date 100 and end_date 200, holidays dated 150 are returned, but those dated
    // exactly 100 or 200 are not. LeaveEntriesDao.getByRange, by contrast, includes its bounds.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholders are filled in order: the first is the lower bound and the second is the upper
    // bound. Swapping them matches nothing.
    _statement.bindLong(_argIndex, start_date);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end_date);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final List<Holidays> _result = new ArrayList<Holidays>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Holidays _item;
        _item = new Holidays();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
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
  public Holidays getById(long id) {
    final String _sql = "SELECT * FROM Holidays WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looked up by column name, as in the list queries, so the mapping doesn't depend on the
      // order of columns in the table.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final Holidays _result;
      // Returns null when no holiday has this id.
      if(_cursor.moveToFirst()) {
        // Only the first row is read. Since id is the primary key, at most one row can match.
        _result = new Holidays();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.description = _cursor.getString(_cursorIndexOfDescription);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query to Room's pool whether the mapping succeeded or
      // threw.
      _cursor.close();
      _statement.release();
    }
  }
}
