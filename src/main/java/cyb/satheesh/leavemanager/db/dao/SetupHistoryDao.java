/*
 * Declares the Room operations on the SetupHistory table: single and bulk inserts, delete and
 * update matched by the row's id, clearing the table, and lookups by id, exact timestamp or an
 * inclusive timestamp range.
 */
package cyb.satheesh.leavemanager.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cyb.satheesh.leavemanager.db.SetupHistory;

import java.util.List;

@Dao
public interface SetupHistoryDao {


    @Insert
    long insert(SetupHistory setupHistory);

    /**
     * REPLACE lets a list overwrite rows whose keys already exist instead of failing the whole
     * batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SetupHistory> setupHistoryList);

    @Delete
    int delete(SetupHistory setupHistory);

    @Update
    int update(SetupHistory setupHistory);

    @Query("DELETE from SetupHistory")
    int deleteAll();

    @Query("SELECT * FROM SetupHistory")
    List<SetupHistory> getAll();

    @Query("SELECT * FROM SetupHistory where id = :id")
    SetupHistory getById(long id);

    @Query("SELECT * FROM SetupHistory where timestamp = :timestamp")
    SetupHistory getByTimestamp(long timestamp);

    @Query("SELECT * FROM SetupHistory where timestamp >= :from and timestamp <= :to order by timestamp")
    List<SetupHistory> getByRange(long from, long to);

}
