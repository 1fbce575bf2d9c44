/*
 * Implements NotesChangesDao on a RoomDatabase with two insertion adapters and a cursor read for
 * getAll. The adapters bind the same columns and differ only in their conflict clause: one serves
 * insert and the other insertAll. Each write opens a transaction, runs its adapter, marks the
 * transaction successful and ends it in finally, so an exception rolls back the whole call. Every
 * method first calls assertNotSuspendingTransaction on the database.
 */
package cyb.satheesh.leavemanager.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cyb.satheesh.leavemanager.db.NotesChanges;

import java.util.ArrayList;
import java.util.List;

/**
 * NotesChangesDao backed by a RoomDatabase. insert aborts on an existing key, insertAll replaces
 * the row.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotesChangesDao_Impl implements NotesChangesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NotesChanges> __insertionAdapterOfNotesChanges;

  // Binds exactly like the adapter above and is used only by insertAll, so a list holding an id
  // already stored overwrites that row.
  private final EntityInsertionAdapter<NotesChanges> __insertionAdapterOfNotesChanges_1;

  public NotesChangesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotesChanges = new EntityInsertionAdapter<NotesChanges>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is sent as NULL, so SQLite assigns a new key.
        return "INSERT OR ABORT INTO `NotesChanges` (`id`,`leaveTypeId`,`noteId`,`oldBalance`,`newBalance`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotesChanges value) {
        // Indexes 1 to 5 must follow the column order written in createQuery; reordering either
        // side stores values in the wrong columns.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.leaveTypeId);
        stmt.bindLong(3, value.noteId);
        stmt.bindDouble(4, value.oldBalance);
        stmt.bindDouble(5, value.newBalance);
      }
    };
    this.__insertionAdapterOfNotesChanges_1 = new EntityInsertionAdapter<NotesChanges>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NotesChanges` (`id`,`leaveTypeId`,`noteId`,`oldBalance`,`newBalance`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotesChanges value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.leaveTypeId);
        stmt.bindLong(3, value.noteId);
        stmt.bindDouble(4, value.oldBalance);
        stmt.bindDouble(5, value.newBalance);
      }
    };
  }

  @Override
  public long insert(NotesChanges notesChanges) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the inserted row, which is the new key when id was 0; a key clash
      // throws and nothing is committed.
      long _result = __insertionAdapterOfNotesChanges.insertAndReturnId(notesChanges);
      // Without this mark, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<NotesChanges> notesChangesList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every list element is written in this one transaction, so if one insert throws none of the
      // list is kept; an empty list writes nothing.
      __insertionAdapterOfNotesChanges_1.insert(notesChangesList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NotesChanges> getAll() {
    final String _sql = "SELECT * FROM NotesChanges";
    // Takes a pooled query with no bind arguments; it is released in finally together with the
    // cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter; a missing
      // column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLeaveTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "leaveTypeId");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfOldBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "oldBalance");
      final int _cursorIndexOfNewBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "newBalance");
      // Sized by the row count; an empty table gives an empty list, not null.
      final List<NotesChanges> _result = new ArrayList<NotesChanges>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotesChanges _item;
        _item = new NotesChanges();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.leaveTypeId = _cursor.getLong(_cursorIndexOfLeaveTypeId);
        _item.noteId = _cursor.getLong(_cursorIndexOfNoteId);
        _item.oldBalance = _cursor.getFloat(_cursorIndexOfOldBalance);
        _item.newBalance = _cursor.getFloat(_cursorIndexOfNewBalance);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
