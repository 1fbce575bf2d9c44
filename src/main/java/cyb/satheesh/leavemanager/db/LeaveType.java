package cyb.satheesh.leavemanager.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A leave type with its remaining balance. A type that still has entries is only flagged
 * isDeleted instead of being removed.
 */
@Entity
public class LeaveType {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String name;

    public float balance;

    public int color;

    public boolean isDeleted;
}
