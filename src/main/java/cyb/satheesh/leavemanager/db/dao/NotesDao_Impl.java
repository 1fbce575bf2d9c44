/*
 * Implements NotesDao over a RoomDatabase, reading and writing Notes rows with id, timestamp and
 * description columns. The constructor builds four statement adapters and one shared DELETE
 * statement once, and every method below reuses them. Each write method runs its adapter inside a
 * transaction that commits only if setTransactionSuccessful is reached before endTransaction, so a
 * thrown SQLite error rolls the write back. Each read method binds its arguments into a pooled
 * query, copies every cursor row into a new Notes, and then closes the cursor and releases the
 * query in a finally block.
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

import cyb.satheesh.leavemanager.db.Notes;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotesDao_Impl implements NotesDao {
  private final RoomDatabase __db;
  
  // Used by insert. Because it is INSERT OR ABORT, a constraint conflict such as a repeated key
  // makes the statement fail and the call throw instead of overwriting.
  private final EntityInsertionAdapter<Notes> __insertionAdapterOfNotes;
  
  // Used only by insertAll. Because it is INSERT OR REPLACE, on a conflict the stored row is
  // removed and the incoming one is written in its place.
  private final EntityInsertionAdapter<Notes> __insertionAdapterOfNotes_1;
  
  private final EntityDeletionOrUpdateAdapter<Notes> __deletionAdapterOfNotes;
  
  // Matches the row by id alone and rewrites all three columns from the given Notes.
  private final EntityDeletionOrUpdateAdapter<Notes> __updateAdapterOfNotes;
  
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  
  public NotesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotes = new EntityInsertionAdapter<Notes>(__db) {
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so a Notes whose id is still 0 is inserted with a
        // NULL key, which SQLite fills in for an integer primary key. A nonzero id such as 7 is
        // stored as given.
        return "INSERT OR ABORT INTO `Notes` (`id`,`timestamp`,`description`) VALUES (nullif(?, 0),?,?)";
      }
      
      public void bind(SupportSQLiteStatement stmt, Notes value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.timestamp);
        // A null description is bound as SQL NULL because bindString rejects null.
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
      }
    };
    this.__insertionAdapterOfNotes_1 = new EntityInsertionAdapter<Notes>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Notes` (`id`,`timestamp`,`description`) VALUES (nullif(?, 0),?,?)";
      }
      
      public void bind(SupportSQLiteStatement stmt, Notes value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.timestamp);
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
      }
    };
    this.__deletionAdapterOfNotes = new EntityDeletionOrUpdateAdapter<Notes>(__db) {
      public String createQuery() {
        return "DELETE FROM `Notes` WHERE `id` = ?";
      }
      
      public void bind(SupportSQLiteStatement stmt, Notes value) {
        // Only the id is bound, so the other fields of the passed Notes play no part in choosing
        // the row to remove.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfNotes = new EntityDeletionOrUpdateAdapter<Notes>(__db) {
      public String createQuery() {
        return "UPDATE OR ABORT `Notes` SET `id` = ?,`timestamp` = ?,`description` = ? WHERE `id` = ?";
      }
      
      public void bind(SupportSQLiteStatement stmt, Notes value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.timestamp);
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
        // The id fills both the SET id slot and the WHERE slot, so the row is found by its current
        // id and the id itself cannot change. If no row has that id, nothing is updated.
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        String _query = "DELETE from Notes";
        return _query;
      }
    };
  }
  
  public long insert(final Notes note) {
    // This is Room's guard against calling a blocking method like this one from inside a
    // suspending transaction. It runs before this method opens its own transaction.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    long _result;
    try {
      // insertAndReturnId returns the rowid SQLite reports for the new row. On a conflict the
      // abort throws, setTransactionSuccessful is skipped, and endTransaction rolls back.
      _result = this.__insertionAdapterOfNotes.insertAndReturnId(note);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    } 
    return _result;
  }
  
  public void insertAll(final List<Notes> notes) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // The same compiled statement is bound and executed once per element inside this one
      // transaction. Either the whole list is written or, if any row throws, none is. An empty
      // list commits without writing anything.
      this.__insertionAdapterOfNotes_1.insert(notes);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  public int delete(final Notes note) {
    this.__db.assertNotSuspendingTransaction();
    int _total = 0;
    this.__db.beginTransaction();
    try {
      // handle returns the count of rows the DELETE removed, which is 0 when no stored note has
      // this id.
      _total += this.__deletionAdapterOfNotes.handle(note);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    } 
    return _total;
  }
  
  public int update(final Notes note) {
    this.__db.assertNotSuspendingTransaction();
    int _total = 0;
    this.__db.beginTransaction();
    try {
      // The returned count lets the caller tell a real change (1) from an id that matched no row
      // (0).
      _total += this.__updateAdapterOfNotes.handle(note);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    } 
    return _total;
  }
  
  public int deleteAll() {
    this.__db.assertNotSuspendingTransaction();
    // The compiled DELETE is borrowed before the transaction and handed back in the finally block
    // after it ends, so later calls reuse it. If it were never released, each later acquire would
    // compile a fresh statement.
    SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.__db.beginTransaction();
    int _result;
    try {
      // Returns how many rows were removed, for example 3 for a table holding three notes and 0
      // for an empty one.
      _result = _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    } 
    return _result;
  }
  
  public List<Notes> getAll() {
    String _sql = "SELECT * FROM Notes";
    // The query is taken from Room's pool with 0 arguments and must be released so it can be
    // reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. The call throws if the
      // result lacks any of the three columns.
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      // The list is presized from the row count. An empty table yields an empty list, not null.
      List<Notes> _result = new ArrayList<Notes>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Notes _item = new Notes();
        long _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        // getString returns null for a NULL description, mirroring how the adapters store a null
        // one.
        String _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.description = _tmpDescription;
        _result.add(_item);
      } 
      return _result;
    } finally {
      // This runs on both the return path and the exception path, so neither the cursor nor the
      // pooled query is left open.
      _cursor.close();
      _statement.release();
    } 
  }
  
  public Notes getById(final long id) {
    String _sql = "SELECT * FROM Notes where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      Notes _result = null;
      // Only the first row is mapped. With no match the method returns null rather than throwing.
      if (_cursor.moveToFirst()) {
        final Notes _tmp;
        _tmp = new Notes();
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
  
  public Notes getByTimestamp(final long timestamp) {
    String _sql = "SELECT * FROM Notes where timestamp = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, timestamp);
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      Notes _result = null;
      // The query has no ORDER BY, so if several notes share this timestamp it is not fixed which
      // one comes first; the others are ignored. With no match the result is null.
      if (_cursor.moveToFirst()) {
        final Notes _tmp;
        _tmp = new Notes();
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
  
  public List<Notes> getByRange(long from, long to) {
    // Both bounds are inclusive and rows come back in ascending timestamp order. With from=100 and
    // to=200, notes at 100, 150 and 200 are returned but not one at 201. If from is greater than
    // to, the list is empty.
    String _sql = "SELECT * FROM Notes where timestamp >= ? and timestamp <= ? order by timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, from);
    _statement.bindLong(2, to);
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      List<Notes> _result = new ArrayList<Notes>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Notes _item = new Notes();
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
