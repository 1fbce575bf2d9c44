/*
 * Tests the BackupRestore screen from sign-in through backup, restore and logout. Sign-in goes
 * through SignInStandInActivity, and a backup writes one JSON file per table under the directory
 * named by the storage.standin.dir system property. A restore reads those files back into the Room
 * database. Table contents are compared as text dumps taken with raw SQL through the open helper,
 * so a round trip is checked row by row. Other tests write the backup files by hand, or break
 * them, to drive restore before initial setup, the state-holiday prompt and the failure toasts.
 */
package cyb.satheesh.leavemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.firebase.ui.auth.SignInStandInActivity;
import com.google.firebase.auth.FirebaseAuth;

import cyb.satheesh.leavemanager.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Backup to and restore from the storage stand-in, after the stand-in sign-in. */
public class BackupRestoreTest extends AppTest {
    /**
     * These tables keep their ids through a round trip, so they are dumped ordered by id.
     * UserSettings is handled apart.
     */
    private static final String[] TABLES = {"LeaveType", "LeaveEntries", "Holidays", "WeekOff", "Notes",
            "NotesChanges", "SetupHistory", "CarryForward"};

    private SupportSQLiteDatabase sql() {
        return db().getOpenHelper().getWritableDatabase();
    }

    /**
     * Every value is followed by ',' and every row ends with ';'. For example, a row (1, Casual)
     * gives "1,Casual,;" and a single COUNT of 3 gives "3,;".
     */
    private String dump(String query) {
        StringBuilder out = new StringBuilder();
        Cursor c = sql().query(query);
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) out.append(c.getString(i)).append(',');
            out.append(';');
        }
        c.close();
        return out.toString();
    }

    /**
     * Writes one "Table:rows" line per table, then only the StateIndex column of UserSettings, so
     * the new id the restore assigns does not break the comparison.
     */
    private String dumpAll() {
        StringBuilder out = new StringBuilder();
        for (String table : TABLES) out.append(table).append(':').append(dump("SELECT * FROM " + table + " ORDER BY id")).append('\n');
        // The restore gives a UserSettings row a new id.
        return out.append(dump("SELECT StateIndex FROM UserSettings")).toString();
    }

    private File storedFile(String name) {
        // Backup files sit in a local-user folder under the directory from the system property.
        return new File(System.getProperty("storage.standin.dir"), "local-user/" + name);
    }

    /** Opens the screen from its start intent, signs in through the stand-in and waits for the check. */
    private BackupRestore openAndSignIn(Intent start) throws Exception {
        assertEquals(BackupRestore.class.getName(), start.getComponent().getClassName());
        final BackupRestore activity = Robolectric.buildActivity(BackupRestore.class, start).setup().get();
        final Button common = activity.findViewById(R.id.btn_common);
        // Before sign-in the status layout is showing, and btn_common starts the sign-in.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_layout).getVisibility());
        common.performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInStandInActivity.class.getName(), signIn.getComponent().getClassName());
        Robolectric.buildActivity(SignInStandInActivity.class, signIn).setup();
        // Hands RESULT_OK for the sign-in intent back to the screen, which then continues its
        // flow.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        // After sign-in the screen looks for an existing backup. If there is none, btn_common
        // reads Backup; if there is one, the main layout shows. Either outcome ends the wait.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return common.getText().toString().equals("Backup")
                        || activity.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    private void clickRestore(BackupRestore activity) {
        activity.findViewById(R.id.btn_restore).performClick();
    }

    @Test
    public void backupUploadsEveryTableAndRestoreBringsThemBack() throws Exception {
        // initial_setup is set to true here, which the later restore follows with a confirmation
        // dialog.
        context.getSharedPreferences("cybappsv2", 0).edit().putBoolean("initial_setup", true).commit();
        SupportSQLiteDatabase sql = sql();
        // Rows are inserted with raw SQL, skipping the DAOs, so the dump taken before the backup
        // holds known values in every table.
        sql.execSQL("INSERT INTO LeaveType(name, balance, color, isDeleted) VALUES('Casual', 8, 1, 0), ('Sick', 5.5, 2, 0)");
        sql.execSQL("INSERT INTO LeaveEntries(leaveType, timestamp, halfday, isfirsthalf, description) VALUES(1, 1000, 0, 0, 'Trip'), (2, 2000, 1, 1, 'Fever')");
        sql.execSQL("INSERT INTO Holidays(start_date, description) VALUES(3000, 'Republic Day')");
        sql.execSQL("INSERT INTO WeekOff(day) VALUES(0), (6)");
        sql.execSQL("INSERT INTO Notes(timestamp, description) VALUES(4000, 'Pay day')");
        sql.execSQL("INSERT INTO NotesChanges(leaveTypeId, noteId, oldBalance, newBalance) VALUES(1, 1, 8, 9.5)");
        sql.execSQL("INSERT INTO SetupHistory(timestamp, description) VALUES(5000, 'Setup')");
        sql.execSQL("INSERT INTO CarryForward(leaveType, balance, carry_maxBalance, carry_wholeBalance, carry_resetBalance) VALUES(1, 3, 1, 0, 0)");
        sql.execSQL("INSERT INTO UserSettings(StateIndex) VALUES(14)");
        // This dump is the reference the restored database must match exactly.
        String before = dumpAll();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.findPreference("backup_restore").performClick();
        final BackupRestore activity = openAndSignIn(shadowOf(settings).getNextStartedActivity());
        // No files exist yet, so the status asks for a backup.
        assertEquals("No Backup on your Google Account to restore. Tap to take Backup!",
                ((TextView) activity.findViewById(R.id.txt_status)).getText().toString());

        // btn_common now starts the backup, and the main layout appears once it completes.
        activity.findViewById(R.id.btn_common).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE;
            }
        });
        // There is one camelCase file per table plus userSettings.json and info.json.
        for (String name : new String[]{"leaveType", "holidays", "carryForward", "notes", "notesChanges",
                "setupHistory", "weekOff", "leaveEntries", "userSettings", "info"})
            assertTrue(name, storedFile(name + ".json").isFile());
        // The date shown is the last-modified time of info.json, formatted by
        // Utils.convertTimestamp.
        assertEquals(Utils.convertTimestamp(storedFile("info.json").lastModified()),
                ((TextView) activity.findViewById(R.id.txt_date)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.list);
        // The list is measured and laid out by hand so RecyclerView creates its children. The two
        // seeded leave types give two rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        assertEquals("Casual", ((TextView) list.getChildAt(0).findViewById(R.id.txt_leave_type)).getText().toString());
        assertEquals("5.5", ((TextView) list.getChildAt(1).findViewById(R.id.txt_balance)).getText().toString());

        // The data is lost, then restored from the backup after the confirmation.
        for (String table : TABLES) sql.execSQL("DELETE FROM " + table);
        sql.execSQL("DELETE FROM UserSettings");
        clickRestore(activity);
        // Restore asks for confirmation first, and the positive button starts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Restore Successful!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The extra settle lets work after the toast finish before the dumps are compared.
        settle(200);
        assertEquals(before, dumpAll());

        // The user menu shows the account and logs out.
        shadowOf(activity).clickMenuItem(R.id.menu_user);
        AlertDialog user = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(user).getMessage().toString().startsWith("Name: Local User\nEmail: local.user@localhost"));
        user.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout completes on the main looper, and idling it delivers the toast and the
        // finish.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Logged out successfully!", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(activity.isFinishing());
    }

    /**
     * Writes a hand-made backup. A null content skips that file, so storeBackup(null) leaves out
     * userSettings.json. The leaveType and holidays contents are what the restore tests look for
     * afterwards.
     */
    private void storeBackup(String userSettings) throws Exception {
        String[][] files = {{"info", "{}"},
                {"leaveType", "[{\"name\":\"Casual\",\"balance\":7.5,\"isDeleted\":false,\"color\":1,\"id\":1}]"},
                {"holidays", "[{\"id\":1,\"timestamp\":3000,\"description\":\"Own Day\"}]"},
                {"carryForward", "[]"}, {"notes", "[]"}, {"notesChanges", "[]"}, {"setupHistory", "[]"},
                {"weekOff", "[{\"id\":1,\"day\":0}]"}, {"leaveEntries", "[]"}, {"userSettings", userSettings}};
        for (String[] file : files) {
            if (file[1] == null) continue;
            // storedFile(file[0]) is the path without ".json", and its parent is the user folder,
            // which must exist before the file is written.
            storedFile(file[0]).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(storedFile(file[0] + ".json"))) {
                out.write(file[1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** From Home's Restore button before setup: signs in and taps Restore (no confirmation asked). */
    private BackupRestore restoreBeforeSetup() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main looper is idled so Home finishes its start-up work before the Restore button is
        // pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_restore).performClick();
        final BackupRestore activity = openAndSignIn(shadowOf(main).getNextStartedActivity());
        // The main layout shows because the hand-written backup was found.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layout).getVisibility());
        clickRestore(activity);
        return activity;
    }

    @Test
    public void failedDownloadOrUploadClosesTheProgressAndSaysSo() throws Exception {
        storeBackup(null);
        // With notes.json gone, the restore's download fails partway through.
        assertTrue(storedFile("notes.json").delete());
        BackupRestore activity = restoreBeforeSetup();
        waitUntil(() -> "Restore Failed.Try Again!".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must be closed after the failure toast.
        assertFalse(progressShowing());

        // a folder where notes.json goes: the backup's upload of it fails midway
        assertTrue(storedFile("notes.json").mkdirs());
        // With setup marked done, backup asks for confirmation before uploading.
        context.getSharedPreferences("cybappsv2", 0).edit().putBoolean("initial_setup", true).commit();
        activity.findViewById(R.id.btn_backup).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Backup Failed.Try Again!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShowing());
    }

    /**
     * Strips dump's ",;" from the single COUNT value and parses the number.
     */
    private int holidays() {
        return Integer.parseInt(dump("SELECT COUNT(*) FROM Holidays").replace(",;", ""));
    }

    @Test
    public void restoreBeforeSetupAsksTheStateAndAddsItsHolidays() throws Exception {
        // No userSettings.json in the backup.
        storeBackup(null);
        restoreBeforeSetup();
        // With no stored StateIndex, the restore asks for a state in a dialog titled "Public
        // Holidays 2020".
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && "Public Holidays 2020".equals(shadowOf(d).getTitle().toString());
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.sp_state)).setSelection(14);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected total is the backup's own holiday plus every entry of the holidays20_kerala
        // and holidays21_kerala arrays.
        final int expected = 1 + context.getResources().getStringArray(R.array.holidays20_kerala).length
                + context.getResources().getStringArray(R.array.holidays21_kerala).length;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return holidays() == expected;
            }
        });
        // The spinner position picked in the dialog is stored as StateIndex.
        assertEquals("14,;", dump("SELECT StateIndex FROM UserSettings"));
        assertEquals("1,Casual,7.5,;", dump("SELECT id, name, balance FROM LeaveType"));
        assertEquals(1, Integer.parseInt(dump("SELECT COUNT(*) FROM Holidays WHERE description = 'Own Day'").replace(",;", "")));
        // The earliest Republic Day row is dated 26/1/2020 as converted by Utils.convertDate, so
        // the 2020 list was added as well as 2021.
        assertEquals(Utils.convertDate("26/1/2020") + ",;", dump("SELECT start_date FROM Holidays WHERE description = 'Republic Day' ORDER BY start_date LIMIT 1"));
        assertTrue(context.getSharedPreferences("cybappsv2", 0).getBoolean("initial_setup", false));
        // Both flags are set, marking setup done and the 2021 holidays added.
        assertTrue(context.getSharedPreferences("cybappsv2", 0).getBoolean("holidays_2021", false));
    }

    @Test
    public void restoreBeforeSetupWithAStateAddsThatStatesHolidaysUnasked() throws Exception {
        // A stored StateIndex of 2 skips the dialog. The expected count uses only holidays21_assam
        // plus the backup's holiday, so no 2020 list is added.
        storeBackup("[{\"id\":1,\"StateIndex\":2}]");
        restoreBeforeSetup();
        final int expected = 1 + context.getResources().getStringArray(R.array.holidays21_assam).length;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return holidays() == expected;
            }
        });
        // Settling and then re-counting confirms no more holidays arrive after the wait.
        settle(200);
        assertEquals(expected, holidays());
        assertEquals("2,;", dump("SELECT StateIndex FROM UserSettings"));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Either no dialog was shown, or the latest one is not the state prompt.
        assertTrue(d == null || !"Public Holidays 2020".equals(shadowOf(d).getTitle().toString()));
        assertTrue(context.getSharedPreferences("cybappsv2", 0).getBoolean("holidays_2021", false));
    }
}
