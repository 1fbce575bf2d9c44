package cyb.satheesh.leavemanager.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A balance change made together with a note: the LeaveType it touched, the Notes row it belongs
 * to, and the balance before and after.
 */
@Entity
public class NotesChanges {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public long leaveTypeId;

    public long noteId;

    public float oldBalance;

    public float newBalance;
}
