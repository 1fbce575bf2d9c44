package cyb.satheesh.leavemanager.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A weekly day off. day is Calendar.DAY_OF_WEEK minus one (0 is Sunday).
 */
@Entity
public class WeekOff {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public int day;
}
