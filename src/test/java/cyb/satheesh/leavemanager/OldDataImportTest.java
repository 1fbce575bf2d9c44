/*
 * Seeds an old SQLite store using DatabaseHelper's create statements, plus a week-off string in
 * the cybapps preferences, then starts MainActivity so it shows the Import Old Data dialog and
 * follows each answer. Yes copies the leave types, entries and week offs into Room and finishes
 * the activity. No leaves Room empty and goes to Home. A week-off value that cannot be read leads
 * to an Import Error dialog, whose answers either go on without the data or export the old entries
 * as CSV. Results are read back through the Room DAOs with onWorker and through the
 * upgradeToRoomDone and upgradeToRoomNeeded flags in cybappsv2. oldData runs before each activity
 * is built, because the offer is made when MainActivity starts.
 */
package cyb.satheesh.leavemanager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cyb.satheesh.leavemanager.db.LeaveEntries;
import cyb.satheesh.leavemanager.db.LeaveType;
import cyb.satheesh.leavemanager.db.WeekOff;
import cyb.satheesh.leavemanager.olddb.DatabaseHelper;
import cyb.satheesh.leavemanager.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An old houseofdata.db of version 1 is offered for import when MainActivity starts. */
public class OldDataImportTest extends AppTest {

    /** Writes the old store at version 1 with leave types, entries and the old week-off prefs. */
    private void oldData(String weekOff) {
        // The path comes from DatabaseHelper.DATABASE_NAME, so the activity finds this store where
        // it looks for it.
        File file = context.getDatabasePath(DatabaseHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL(DatabaseHelper.sql_create);
        old.execSQL(DatabaseHelper.sql_create2);
        old.execSQL(DatabaseHelper.sql_create3);
        // Two rows share the name Sick, so the import has to keep both apart; the assertions below
        // expect the second to become "Sick 1" with balance 2.
        old.execSQL("INSERT INTO LeaveManager(name, sname, balance) VALUES('Casual', 'CL', 8), ('Sick', 'SL', 5), ('Sick', 'SL', 2)");
        // The Sick entry's description carries the Half Day prefix, which the import turns into a
        // first-half half day described as just Fever.
        old.execSQL("INSERT INTO Entry(type, des, date, month, year) VALUES"
                + "('Casual', 'Trip', 5, 3, 2020), ('Sick', 'Half Day - Fever', 6, 3, 2020)");
        old.setVersion(1);
        old.close();
        // commit writes the preference at once, unlike apply, so the value is in place before the
        // activity reads it.
        context.getSharedPreferences("cybapps", 0).edit().putString("weekoff", weekOff).commit();
    }

    @Test
    public void yesImportsTypesEntriesAndWeekOffsAndCloses() throws Exception {
        oldData("1,7");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog is the import offer shown during setup, and its positive button is
        // Yes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The import finishes the activity when it is done, so waiting for isFinishing waits for
        // the whole copy.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("Import Complete. Reopen the app!", ShadowToast.getTextOfLatestToast());

        List<LeaveType> types = onWorker(new Callable<List<LeaveType>>() {
            @Override
            public List<LeaveType> call() {
                return db().leaveTypeDao().getAll();
            }
        });
        List<String> names = new ArrayList<>();
        // Both ids start at 0 and are set by name; "Sick 1" matches neither, so its id is not
        // recorded.
        long casualId = 0, sickId = 0;
        for (LeaveType t : types) {
            names.add(t.name + "=" + t.balance);
            if (t.name.equals("Casual")) casualId = t.id;
            if (t.name.equals("Sick")) sickId = t.id;
        }
        // Sorting removes any reliance on DAO order; "Sick 1=2.0" comes before "Sick=5.0" because
        // a space sorts before the equals sign.
        Collections.sort(names);
        // A repeated old name is kept apart with " 1".
        assertEquals("[Casual=8.0, Sick 1=2.0, Sick=5.0]", names.toString());

        List<LeaveEntries> entries = onWorker(new Callable<List<LeaveEntries>>() {
            @Override
            public List<LeaveEntries> call() {
                return db().leaveEntriesDao().getAll();
            }
        });
        assertEquals(2, entries.size());
        for (LeaveEntries e : entries) {
            // Entries are matched by type id rather than by position in the list.
            if (e.leaveType == casualId) {
                assertEquals("Trip", e.description);
                assertFalse(e.halfday);
                assertEquals(Utils.convertDate("5/3/2020"), e.timestamp);
            } else {
                assertEquals(sickId, e.leaveType);
                assertEquals("Fever", e.description);
                assertTrue(e.halfday && e.isfirsthalf);
                assertEquals(Utils.convertDate("6/3/2020"), e.timestamp);
            }
        }

        List<WeekOff> weekOffs = onWorker(new Callable<List<WeekOff>>() {
            @Override
            public List<WeekOff> call() {
                return db().weekOffDao().getAll();
            }
        });
        // The old value 1,7 becomes days 0 and 6, each one less than the stored number.
        assertEquals(2, weekOffs.size());
        assertEquals(0, weekOffs.get(0).day);
        assertEquals(6, weekOffs.get(1).day);
        // Both cybappsv2 flags record that the upgrade has been done and is no longer needed.
        assertTrue(context.getSharedPreferences("cybappsv2", 0).getBoolean("upgradeToRoomDone", false));
        assertFalse(context.getSharedPreferences("cybappsv2", 0).getBoolean("upgradeToRoomNeeded", true));
    }

    @Test
    public void noStartsFresh() throws Exception {
        oldData("1,7");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No copies nothing, yet it still marks the upgrade done, so Home is shown with no leave
        // types.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(200);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof Home);
        assertFalse(activity.isFinishing());
        assertTrue(context.getSharedPreferences("cybappsv2", 0).getBoolean("upgradeToRoomDone", false));
        assertEquals(0, (int) onWorker(new Callable<Integer>() {
            @Override
            public Integer call() {
                return db().leaveTypeDao().getAll().size();
            }
        }));
        // The next start asks no more.
        Utils.sqliteToRoomUpgrade = false;
        // With the static flag reset just above and the recorded dialogs cleared, any dialog found
        // next comes from the second start.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // A null dialog means none was shown at all; any other dialog passes as long as it is not
        // the import offer.
        assertTrue(latest == null || !"Import Old Data".equals(shadowOf(latest).getTitle().toString()));
    }

    /** Starts with old data whose week offs can't be read, answers Yes and waits for the error. */
    private MainActivity failedImport() throws Exception {
        // The x in 1,x cannot be read as a day number, so the import fails at the week-off step.
        oldData("1,x");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AlertDialog importDialog = ShadowAlertDialog.getLatestAlertDialog();
        importDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only a new dialog titled Import Error ends the wait, and comparing against importDialog
        // keeps the offer itself from matching.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != importDialog && "Import Error".equals(shadowOf(d).getTitle().toString());
            }
        });
        return activity;
    }

    @Test
    public void importErrorDeclinedAsksNoMoreInThisProcess() throws Exception {
        MainActivity activity = failedImport();
        // The negative button on the error dialog goes on without the data: Home shows and the
        // progress indicator is gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(200);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof Home);
        assertFalse(progressShowing());
        ShadowAlertDialog.reset();
        // A second activity started in the same process is not offered the import again.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(latest == null || !"Import Old Data".equals(shadowOf(latest).getTitle().toString()));
    }

    @Test
    public void importErrorExportWithStorageDeniedCanGoOnWithout() throws Exception {
        MainActivity activity = failedImport();
        // The positive button on the error dialog asks to export, which first requests storage
        // with request code 3, because no permission was granted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Denying the request brings a Confirmation dialog, and its Yes goes on to Home without
        // exporting.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirmation", shadowOf(confirmation).getTitle().toString());
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        assertFalse(progressShowing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof Home);
    }

    @Test
    public void importErrorEmptiesRoomAndExportsCsv() throws Exception {
        // Storage is granted up front, so the export can write without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        final MainActivity activity = failedImport();
        // Leave types and entries were written before the week offs failed; all are gone again.
        assertEquals(0, (int) onWorker(new Callable<Integer>() {
            @Override
            public Integer call() {
                return db().leaveTypeDao().getAll().size() + db().leaveEntriesDao().getAll().size()
                        + db().weekOffDao().getAll().size();
            }
        }));
        // Unlike a successful import, the activity stays open after the error.
        assertFalse(activity.isFinishing());

        // The positive button starts the export to LeaveManagerBackup.csv in the public Downloads
        // folder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "LeaveManagerBackup.csv");
        // The export is complete once its toast appears, so the file is read only after that.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.startsWith("Export");
            }
        });
        assertEquals("Exported to Download folder: " + csv.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        String text = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
        // The CSV is built from the old Entry rows: dates are written as day/month/year and the
        // original "Half Day - Fever" text is kept unchanged.
        assertEquals("Date,Leave Type,Description\n5/3/2020,Casual,Trip\n6/3/2020,Sick,Half Day - Fever\n", text);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof Home);
        assertTrue(context.getSharedPreferences("cybappsv2", 0).getBoolean("upgradeToRoomDone", false));
    }
}
