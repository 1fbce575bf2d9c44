/*
 * Defines the Room database "leave-manager" with nine entity tables at schema version 3 and
 * exposes one DAO per table. A single shared instance is built lazily by getInstance, which
 * registers the migrations from version 1 to 2 and from 2 to 3. Room applies these in sequence, so
 * a version-1 database runs both. Without a registered path for an older version, opening the
 * database fails.
 */
package cyb.satheesh.leavemanager.db;

import android.content.Context;
import android.database.Cursor;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import cyb.satheesh.leavemanager.db.dao.CarryForwardDao;
import cyb.satheesh.leavemanager.db.dao.HolidaysDao;
import cyb.satheesh.leavemanager.db.dao.LeaveEntriesDao;
import cyb.satheesh.leavemanager.db.dao.LeaveTypeDao;
import cyb.satheesh.leavemanager.db.dao.NotesChangesDao;
import cyb.satheesh.leavemanager.db.dao.NotesDao;
import cyb.satheesh.leavemanager.db.dao.SetupHistoryDao;
import cyb.satheesh.leavemanager.db.dao.UserSettingsDao;
import cyb.satheesh.leavemanager.db.dao.WeekOffDao;

@Database(entities = {LeaveEntries.class, LeaveType.class, SetupHistory.class, WeekOff.class, NotesChanges.class, Holidays.class, CarryForward.class, Notes.class,UserSettings.class}, version = 3)
public abstract class AppDatabase  extends RoomDatabase {

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Move note entries (leaveType -1) from LeaveEntries into the Notes table
            Cursor cursor = database.query("SELECT * from LeaveEntries WHERE leaveType=-1");
            // On an empty cursor, moveToFirst fails and the do-while would read from an invalid
            // row, so the loop runs only when rows exist. For example, three note rows become
            // three Notes inserts and three LeaveEntries deletes.
            if(cursor.getCount()!=0) {
                cursor.moveToFirst();
                do {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                    long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
                    String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                    database.execSQL("INSERT into Notes(timestamp,description) VALUES(?,?)", new Object[]{timestamp, description});
                    database.execSQL("DELETE from LeaveEntries where id = " + id);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    };
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // This statement must match the schema Room expects for the UserSettings entity, or
            // validation fails when the database opens after migrating.
            database.execSQL("CREATE TABLE IF NOT EXISTS `UserSettings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `StateIndex` INTEGER NOT NULL)");
        }
    };
    // volatile makes a fully built instance visible to other threads for the unsynchronized first
    // null check.
    public static volatile AppDatabase instance;
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a database.
            synchronized (AppDatabase.class) {
                if(instance == null) {
                    // The application context is used so the singleton never holds on to the
                    // activity or other short-lived context passed in.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "leave-manager")
                            .addMigrations(MIGRATION_1_2)
                            .addMigrations(MIGRATION_2_3)
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract LeaveEntriesDao leaveEntriesDao();
    public abstract LeaveTypeDao leaveTypeDao();
    public abstract SetupHistoryDao setupHistoryDao();
    public abstract WeekOffDao weekOffDao();
    public abstract NotesChangesDao notesChangesDao();
    public abstract HolidaysDao holidaysDao();
    public abstract CarryForwardDao carryForwardDao();
    public abstract NotesDao notesDao();
    public abstract UserSettingsDao userSettingsDao();
}
