/*
 * Declares the storage operations on LeaveType records: insert one or many, delete, update, clear,
 * and fetch all, by id or by name.
 */
package cyb.satheesh.leavemanager.db.dao;

import cyb.satheesh.leavemanager.db.LeaveType;

import java.util.List;

public interface LeaveTypeDao {

    public long insert(LeaveType lt);

    public void insertAll(List<LeaveType> types);

    public int delete(LeaveType lt);

    public int update(LeaveType lt);

    public int deleteAll();

    public List<LeaveType> getAll();

    public List<LeaveType> getAllNonDeleted();

    public LeaveType getById(long id);

    public LeaveType getByName(String name);

}
