package cyb.satheesh.leavemanager.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A public holiday. The date is kept in the column start_date, which HolidaysDao's queries name.
 */
@Entity
public class Holidays {
    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "start_date")
    public long timestamp;

    public String description;
}
