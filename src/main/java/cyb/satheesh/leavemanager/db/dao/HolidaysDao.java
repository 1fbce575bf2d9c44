/*
 * Declares Room access to the Holidays table: single and batch inserts, deletes by entity or id,
 * updates, and reads of all rows, of all rows by ascending start_date, of rows inside a start_date
 * window, or of one row by id. insertAll replaces rows whose key clashes, while insert uses the
 * default conflict handling.
 */
package cyb.satheesh.leavemanager.db.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cyb.satheesh.leavemanager.db.Holidays;

import java.util.List;

@Dao
public interface HolidaysDao {
    @Insert
    long insert(Holidays holidays);

    @Insert(onConflict = REPLACE)
    void insertAll(List<Holidays> holidaysList);

    @Delete
    int delete(Holidays holidays);

    @Update
    int update(Holidays holidays);

    @Query("DELETE FROM Holidays")
    int deleteAll();

    @Query("DELETE FROM Holidays where id = :id")
    int deleteById(long id);

    @Query("SELECT * FROM Holidays")
    List<Holidays> getAll();

    @Query("SELECT * FROM Holidays ORDER BY start_date ASC")
    List<Holidays> getAllOrdered();

    /**
     * Both bounds are exclusive: with start_date 100 and end_date 200, holidays starting exactly
     * at 100 or 200 are left out.
     */
    @Query("SELECT * FROM Holidays where start_date > :start_date and start_date < :end_date ORDER BY start_date ASC")
    List<Holidays> getByRange(long start_date, long end_date);

    @Query("SELECT * FROM Holidays WHERE id = :id")
    Holidays getById(long id);
}
