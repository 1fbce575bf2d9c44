package cyb.satheesh.leavemanager.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The user's state, as an index into R.array.state. Its table is the one MIGRATION_2_3 creates.
 */
@Entity
public class UserSettings {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public int StateIndex;
}
