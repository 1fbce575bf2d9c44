/*
 * Declares the Room operations on the UserSettings table: single and bulk inserts, delete and
 * update by entity, clearing the table, full and by-id lookup, and a row count.
 */
package cyb.satheesh.leavemanager.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cyb.satheesh.leavemanager.db.UserSettings;

import java.util.List;

@Dao
public interface UserSettingsDao {

    @Insert
    long insert(UserSettings userSettings);

    /**
     * No onConflict is given, so the default abort applies and one conflicting row fails the whole
     * bulk insert, unlike SetupHistoryDao's replace.
     */
    @Insert
    void insertAll(List<UserSettings> userSettingsList);

    @Delete
    int delete(UserSettings userSettings);

    @Update
    int update(UserSettings user);

    @Query("DELETE from UserSettings")
    int deleteAll();

    @Query("SELECT * FROM UserSettings")
    List<UserSettings> getAll();

    @Query("SELECT * FROM UserSettings where id = :id")
    UserSettings getById(long id);

    @Query("select count(*) from UserSettings")
    int getCount();
}
