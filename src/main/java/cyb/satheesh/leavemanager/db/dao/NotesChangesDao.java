/*
 * Room access to NotesChanges rows: insert returns the new row id, insertAll replaces rows whose
 * key already exists, and getAll reads every row.
 */
package cyb.satheesh.leavemanager.db.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import cyb.satheesh.leavemanager.db.NotesChanges;

import java.util.List;

@Dao
public interface NotesChangesDao {
    @Insert
    long insert(NotesChanges notesChanges);

    @Insert(onConflict = REPLACE)
    void insertAll(List<NotesChanges> notesChangesList);

    @Query("SELECT * FROM NotesChanges")
    List<NotesChanges> getAll();
}
