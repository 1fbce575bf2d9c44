/*
 * Room entity keeping a timestamped description, with an id that SQLite assigns on insert.
 */
package cyb.satheesh.leavemanager.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class SetupHistory {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public long timestamp;

    public String description;
}
