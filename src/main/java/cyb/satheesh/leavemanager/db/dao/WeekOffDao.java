package cyb.satheesh.leavemanager.db.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import cyb.satheesh.leavemanager.db.WeekOff;

import java.util.List;

@Dao
public interface WeekOffDao {
    /**
     * All the given days are written in one transaction; an empty array writes nothing.
     */
    @Insert
    void insert(WeekOff... weekOffs);

    @Insert(onConflict = REPLACE)
    void insertAll(List<WeekOff> weekOffs);

    @Query("DELETE FROM WeekOff")
    int deleteAll();

    @Query("SELECT * FROM WeekOff")
    List<WeekOff> getAll();
}
