/*
 * Holds one leave type's id, name, colour, balance and deleted flag, and identifies it by id
 * alone.
 */
package cyb.satheesh.leavemanager.common;

public class LeaveTypeItem {
    public long id;
    public String name;
    public int color;
    public float balance=0;

    public boolean isDeleted;

    public LeaveTypeItem(long id) {
        this.id = id;
    }

    public LeaveTypeItem(long id, String name, float balance, int color, boolean isDeleted) {
        this.id = id;
        this.name = name;
        this.balance = balance;
        this.color = color;
        this.isDeleted = isDeleted;
    }

    /**
     * Items with the same id are equal even if their name or balance differ, so list lookups match
     * by id.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof LeaveTypeItem) && (((LeaveTypeItem) obj).id == this.id);
    }
}
