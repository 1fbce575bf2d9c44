/*
 * Declares the LeaveEntries queries, which Room turns into a generated class. insert aborts on a
 * duplicate id and returns the new row id, while insertAll replaces conflicting rows. The count
 * methods report the rows affected, and getById or getByTimestamp yield null when nothing matches.
 */
package cyb.satheesh.leavemanager.db.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cyb.satheesh.leavemanager.db.LeaveEntries;

import java.util.List;

@Dao
public interface LeaveEntriesDao {
    @Insert
    long insert(LeaveEntries le);

    @Insert(onConflict = REPLACE)
    void insertAll(List<LeaveEntries> les);

    @Delete
    int delete(LeaveEntries le);

    @Update
    int update(LeaveEntries le);

    @Query("DELETE FROM LeaveEntries")
    int deleteAll();

    @Query("SELECT * FROM LeaveEntries")
    List<LeaveEntries> getAll();

    @Query("SELECT * FROM LeaveEntries where id = :id")
    LeaveEntries getById(long id);

    @Query("SELECT * FROM LeaveEntries where leaveType = :leaveTypeId")
    List<LeaveEntries> getByLeaveTypeId(long leaveTypeId);

    @Query("SELECT * FROM LeaveEntries where timestamp = :timestamp")
    LeaveEntries getByTimestamp(long timestamp);

    /**
     * Both bounds are inclusive, unlike the holiday range query, and the results are sorted by
     * timestamp.
     */
    @Query("SELECT * FROM LeaveEntries where timestamp >= :start and timestamp <= :end order by timestamp")
    List<LeaveEntries> getByRange(long start, long end);
}
