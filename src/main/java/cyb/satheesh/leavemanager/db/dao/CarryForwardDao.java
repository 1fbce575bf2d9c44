/*
 * Declares Room access to the CarryForward table, whose rows are tied to a leave type. It supports
 * single inserts and batch inserts, with batch inserts replacing clashing rows, updates and
 * deletes by entity, clearing the whole table or one leave type's rows, and reads of all rows, by
 * id or by leave type.
 */
package cyb.satheesh.leavemanager.db.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cyb.satheesh.leavemanager.db.CarryForward;

import java.util.List;

@Dao
public interface CarryForwardDao {
    @Insert
    long insert(CarryForward carryForward);

    @Insert(onConflict = REPLACE)
    void insertAll(List<CarryForward> carryForwards);

    @Delete
    int delete(CarryForward carryForward);

    @Update
    int update(CarryForward carryForward);

    @Query("DELETE FROM CarryForward")
    int deleteAll();

    @Query("DELETE FROM CarryForward where leaveType = :id")
    int deleteByLeaveType(long id);

    @Query("SELECT * FROM CarryForward")
    List<CarryForward> getAll();

    @Query("SELECT * FROM CarryForward where id = :id")
    CarryForward getById(long id);

    /**
     * Yields one row or null; a leave type is expected to match at most one row.
     */
    @Query("SELECT * FROM CarryForward where leaveType = :id")
    CarryForward getByLeaveType(long id);
}
