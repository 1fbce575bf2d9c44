/*
 * Room access to Notes rows: inserts; delete and update matched on the object's key that return
 * affected-row counts; a full wipe; and reads by id, by exact timestamp, or by an inclusive
 * timestamp range sorted ascending.
 */
package cyb.satheesh.leavemanager.db.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cyb.satheesh.leavemanager.db.Notes;

import java.util.List;

@Dao
public interface NotesDao {
    @Insert
    long insert(Notes note);

    @Insert(onConflict = REPLACE)
    void insertAll(List<Notes> notes);

    @Delete
    int delete(Notes note);

    @Update
    int update(Notes note);

    @Query("DELETE from Notes")
    int deleteAll();

    @Query("SELECT * FROM Notes")
    List<Notes> getAll();

    /**
     * Returns null when no note has the id.
     */
    @Query("SELECT * FROM Notes where id = :id")
    Notes getById(long id);

    @Query("SELECT * FROM Notes where timestamp = :timestamp")
    Notes getByTimestamp(long timestamp);

    @Query("SELECT * FROM Notes where timestamp >= :from and timestamp <= :to order by timestamp")
    List<Notes> getByRange(long from, long to);
}
