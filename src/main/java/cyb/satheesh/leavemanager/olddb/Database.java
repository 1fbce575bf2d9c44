/*
 * Holds the table and column names that DatabaseHelper joins into its CREATE TABLE statements, so
 * renaming a value here changes the schema built for new database files.
 */
package cyb.satheesh.leavemanager.olddb;

public class Database {
    public static String tname = "LeaveManager";
    public static String tname2 = "Exception";
    public static String table_entry = "Entry";
    public static String id = "id";
    public static String name = "name";
    public static String sname = "sname";
    public static String balance = "balance";
    public static String date = "date";
    public static String month = "month";
    public static String year = "year";
    public static String type = "type";
    public static String des = "des";

}
