/*
 * Opens the SQLite file through SQLiteOpenHelper, which calls onCreate when the file does not
 * exist and onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
package cyb.satheesh.leavemanager.olddb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cyb.satheesh.leavemanager.utils.Utils;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "houseofdata.db";
    public static final int DATABASE_VERSION = 2;
    /**
     * Expands to CREATE TABLE LeaveManager(id INTEGER PRIMARY KEY,name TEXT,sname TEXT,balance
     * INTEGER); the other two statements follow the same pattern with the Exception and Entry
     * names.
     */
    public static final String sql_create = "CREATE TABLE " + Database.tname + "(" + Database.id + " INTEGER PRIMARY KEY," + Database.name + " TEXT," + Database.sname + " TEXT," + Database.balance + " INTEGER)";
    public static final String sql_create2 = "CREATE TABLE " + Database.tname2 + "(" + Database.id + " INTEGER PRIMARY KEY," + Database.date + " INTEGER," + Database.month + " INTEGER," + Database.year + " INTEGER)";
    public static final String sql_create3 = "CREATE TABLE " + Database.table_entry + "(" + Database.id + " INTEGER PRIMARY KEY," + Database.type + " TEXT," + Database.des + " TEXT," + Database.date + " INTEGER," + Database.month + " INTEGER," + Database.year + " INTEGER)";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sql_create);
        db.execSQL(sql_create2);
        db.execSQL(sql_create3);
    }

    /**
     * Changes no tables; only the exact step from 1 to 2 sets the static flag in Utils for later
     * code to read, and any other version pair is ignored.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The move from version 1 to 2 hands the data over to Room
        if (oldVersion == 1 && newVersion == 2)
            Utils.sqliteToRoomUpgrade = true;
    }

}
