package cyb.satheesh.leavemanager.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * How the balance of one leave type is carried into the next year: the whole balance, at most
 * balance days, or a reset to balance.
 */
@Entity
public class CarryForward {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public long leaveType;

    public float balance;

    public boolean carry_maxBalance;

    public boolean carry_wholeBalance;

    public boolean carry_resetBalance;
}
