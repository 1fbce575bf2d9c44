/*
 * Builds a Room database file by hand at an older schema version, closes it, then opens it through
 * AppDatabase.getInstance so the migrations run, and reads tables back through that same open
 * helper. In each test, oldRoomFile is called and its database is closed before the first rows
 * call, because rows is what opens and upgrades the file. Between those two steps, each test
 * inserts rows into the old file. rows flattens any query into one string, so each assertion
 * compares a whole table at once, and an empty table gives the empty string.
 */
package cyb.satheesh.leavemanager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import cyb.satheesh.leavemanager.db.AppDatabase;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** Room files of version 1 and 2 are migrated to version 3 by AppDatabase.getInstance. */
public class MigrationTest extends AppTest {

    /** The tables of AppDatabase_Impl without UserSettings, as versions 1 and 2 had them. */
    private SQLiteDatabase oldRoomFile(int version) {
        // The name has to match the file AppDatabase opens, or getInstance would start a new empty
        // database instead of migrating this one; mkdirs creates the databases folder, which may
        // not exist yet.
        File file = context.getDatabasePath("leave-manager");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS `LeaveEntries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `leaveType` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `halfday` INTEGER NOT NULL, `isfirsthalf` INTEGER NOT NULL, `description` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `LeaveType` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `balance` REAL NOT NULL, `color` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SetupHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `description` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `WeekOff` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `day` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `NotesChanges` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `leaveTypeId` INTEGER NOT NULL, `noteId` INTEGER NOT NULL, `oldBalance` REAL NOT NULL, `newBalance` REAL NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Holidays` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `start_date` INTEGER NOT NULL, `description` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `CarryForward` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `leaveType` INTEGER NOT NULL, `balance` REAL NOT NULL, `carry_maxBalance` INTEGER NOT NULL, `carry_wholeBalance` INTEGER NOT NULL, `carry_resetBalance` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `description` TEXT)");
        // Every old file gets one Casual leave type, so the tests can check that existing
        // LeaveType rows survive the upgrade.
        db.execSQL("INSERT INTO LeaveType(name, balance, color, isDeleted) VALUES('Casual', 4, 0, 0)");
        // Room compares this SQLite user version with its own to choose the steps: 1 runs the step
        // to 2 and then the step to 3, while 2 runs only the last step.
        db.setVersion(version);
        return db;
    }

    /**
     * Each row becomes its columns joined by commas and closed by a semicolon; for example rows
     * (2000, Pay day) and (3000, Audit) give 2000,Pay day;3000,Audit; and a query with no rows
     * gives the empty string.
     */
    private String rows(String sql) {
        // Asking for the writable database opens the file and runs any pending migration, so the
        // first rows call in a test performs the upgrade.
        SupportSQLiteDatabase db = AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase();
        StringBuilder out = new StringBuilder();
        Cursor c = db.query(sql);
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) out.append(i == 0 ? "" : ",").append(c.getString(i));
            out.append(";");
        }
        c.close();
        return out.toString();
    }

    @Test
    public void version1MovesNotesOutOfLeaveEntries() {
        SQLiteDatabase old = oldRoomFile(1);
        // The two rows with leaveType -1 are the ones the assertions below expect in Notes, while
        // the row with type 1 stays a leave entry.
        old.execSQL("INSERT INTO LeaveEntries(leaveType, timestamp, halfday, isfirsthalf, description) VALUES"
                + "(1, 1000, 0, 0, 'Trip'), (-1, 2000, 0, 0, 'Pay day'), (-1, 3000, 0, 0, 'Audit')");
        old.close();

        assertEquals("1,1000,Trip;", rows("SELECT leaveType, timestamp, description FROM LeaveEntries"));
        assertEquals("2000,Pay day;3000,Audit;", rows("SELECT timestamp, description FROM Notes ORDER BY timestamp"));
        assertEquals("Casual;", rows("SELECT name FROM LeaveType"));
        // 2 -> 3 ran after it: UserSettings exists and takes rows.
        AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase().execSQL("INSERT INTO UserSettings(StateIndex) VALUES(5)");
        assertEquals("5;", rows("SELECT StateIndex FROM UserSettings"));
        assertEquals(3, AppDatabase.getInstance(context).getOpenHelper().getReadableDatabase().getVersion());
    }

    @Test
    public void emptyVersion1Migrates() {
        // Only the schema and the seeded leave type exist, so the migration has to cope with empty
        // LeaveEntries and Notes tables.
        oldRoomFile(1).close();
        assertEquals("", rows("SELECT * FROM LeaveEntries"));
        assertEquals("", rows("SELECT * FROM Notes"));
        assertEquals("", rows("SELECT * FROM UserSettings"));
    }

    @Test
    public void version2GetsUserSettingsAndKeepsItsRows() {
        SQLiteDatabase old = oldRoomFile(2);
        old.execSQL("INSERT INTO Notes(timestamp, description) VALUES(2000, 'Pay day')");
        old.execSQL("INSERT INTO LeaveEntries(leaveType, timestamp, halfday, isfirsthalf, description) VALUES(1, 1000, 1, 1, 'Trip')");
        old.close();

        // UserSettings starts empty after the step to 3, while rows written at version 2 come
        // through unchanged, including halfday and isfirsthalf of 1.
        assertEquals("", rows("SELECT * FROM UserSettings"));
        assertEquals("2000,Pay day;", rows("SELECT timestamp, description FROM Notes"));
        assertEquals("1,1000,1,1,Trip;", rows("SELECT leaveType, timestamp, halfday, isfirsthalf, description FROM LeaveEntries"));
    }
}
