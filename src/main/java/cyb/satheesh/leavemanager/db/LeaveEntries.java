package cyb.satheesh.leavemanager.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One day of leave. leaveType holds the id of a LeaveType row; a half day counts as 0.5.
 */
@Entity
public class LeaveEntries {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public long leaveType;

    public long timestamp;

    public boolean halfday;

    public boolean isfirsthalf;

    public String description;
}
