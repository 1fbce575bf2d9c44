/*
 * Exercises InitialSetupActivity's two steps: validation toasts that keep step 1 shown, a later
 * run from Settings that edits and removes types and changes state, and the back confirmation.
 * Fields a and list hold the current activity and step 1's RecyclerView. nextRefused, footer,
 * setRow and removeRow all read them, so each test assigns both first. The list's last child is a
 * footer with add and remove buttons, and removal picks a type by index from a chooser dialog.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import cyb.satheesh.leavemanager.db.Holidays;
import cyb.satheesh.leavemanager.db.LeaveEntries;
import cyb.satheesh.leavemanager.db.LeaveType;
import cyb.satheesh.leavemanager.db.SetupHistory;
import cyb.satheesh.leavemanager.db.UserSettings;
import cyb.satheesh.leavemanager.db.WeekOff;
import cyb.satheesh.leavemanager.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Initial setup's rules: step 1's refusals, step 2's refusals, a later run's updates and deletions, back with edits. */
public class InitialSetupRulesTest extends SetupTestSupport {

    private InitialSetupActivity a;
    private RecyclerView list;

    @Test
    public void stepOneRefusesEachInvalidListWithItsMessage() throws Exception {
        Intent intent = new Intent(context, InitialSetupActivity.class).putExtra("initial_setup", true);
        a = Robolectric.buildActivity(InitialSetupActivity.class, intent).setup().get();
        list = setupStep(a, InitialSetup1Fragment.class);

        // A first run starts with two rows, and removing both leaves none for Next to accept.
        removeRow(0);
        removeRow(0);
        nextRefused("At least one Leave type is needed!");

        // The first add gives an empty row, and a second add is refused while the last row is
        // empty, leaving one row plus the footer.
        footer().findViewById(R.id.btn_add).performClick();
        layout(list);
        footer().findViewById(R.id.btn_add).performClick();
        assertEquals("Please fill the last one.", ShadowToast.getTextOfLatestToast());
        layout(list);
        assertEquals(2, list.getChildCount());
        nextRefused("Leave type name should not be empty!");

        // A name containing "-" is refused, as is the reserved name "Notes".
        setRow(0, "Half-Day Leave", "3");
        nextRefused("Leave type name should not contain dash(-) character!");
        setRow(0, "Notes", "3");
        nextRefused("Leave type name should not be Reserved Words like Notes. Try different Names.");

        setRow(0, "Comp Off", "3");
        footer().findViewById(R.id.btn_add).performClick();
        layout(list);
        setRow(1, "Comp Off", "2");
        // Two rows named "Comp Off" are refused as a duplicate.
        nextRefused("Duplicate Leave Type: Comp Off. All the Leave Type names should be unique.");

        setRow(1, "Earned Leave", "2.7");
        // 2.7 is refused because balances must be whole or end in .5; 2.5 passes and moves on to
        // step 2.
        nextRefused("Leave balance for the type Earned Leave should be either X.5 or whole number X.It should not be as X.7 or X.3.");

        setRow(1, "Earned Leave", "2.5");
        shadowOf(a).clickMenuItem(R.id.action_next);
        setupStep(a, InitialSetup2Fragment.class);
    }

    @Test
    public void laterRunUpdatesDeletesFlagsTypesWithEntriesAndRecordsChanges() throws Exception {
        final int year = Calendar.getInstance().get(Calendar.YEAR);
        final long casual = addType("Casual Leave", 10);
        addType("Sick Leave", 5);
        final long comp = addType("Comp Off", 3);
        onWorker(() -> {
            LeaveEntries e = new LeaveEntries();
            e.leaveType = casual;
            e.timestamp = Utils.convertDate("4/3/2021");
            e.description = "trip";
            db().leaveEntriesDao().insert(e);
            Holidays h = new Holidays();
            h.timestamp = Utils.convertDate("15/8/" + year); // a holiday of this year is listed too
            h.description = "Independence Day";
            db().holidaysDao().insert(h);
            WeekOff w = new WeekOff();
            // Day 5 is the stored week off that shows as the checked Friday box.
            w.day = 5;
            db().weekOffDao().insert(w);
            return db().userSettingsDao().insert(new UserSettings());
        });
        prefs().edit().putBoolean("initial_setup", true).commit();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((SettingsActivity.MySettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment))
                .findPreference("setup").performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Settings opens setup with initial_setup false, the later-run mode.
        assertFalse(intent.getBooleanExtra("initial_setup", true));
        a = Robolectric.buildActivity(InitialSetupActivity.class, intent).setup().get();
        list = setupStep(a, InitialSetup1Fragment.class);
        // Three stored types plus the footer make 4 children.
        assertEquals(4, list.getChildCount());

        // Removing index 0 twice drops Casual and then Sick, which leaves Comp Off at row 0; its
        // balance is changed from 3 to 6.
        removeRow(0);
        removeRow(0);
        setRow(0, "Comp Off", "6");
        footer().findViewById(R.id.btn_add).performClick();
        layout(list);
        setRow(1, "Earned Leave", "4");
        shadowOf(a).clickMenuItem(R.id.action_next);
        RecyclerView holidays = setupStep(a, InitialSetup2Fragment.class);
        assertEquals(1, holidays.getChildCount());

        // the last holiday can not go
        holidays.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("At least one public holiday is required!", ShadowToast.getTextOfLatestToast());
        layout(holidays);
        assertEquals(1, holidays.getChildCount());

        // stored week offs are shown; another state replaces the list, queuing the stored one for deletion
        View step2 = a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertTrue(((CheckBox) step2.findViewById(R.id.cb_fri)).isChecked());
        step2.findViewById(R.id.txt_state).performClick();
        AlertDialog state = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) shadowOf(state).getView().findViewById(R.id.sp_state)).setSelection(1);
        press(state, DialogInterface.BUTTON_POSITIVE);

        shadowOf(a).clickMenuItem(R.id.action_save);
        waitUntil(a::isFinishing);

        List<LeaveType> all = onWorker(() -> db().leaveTypeDao().getAll());
        // Three rows: Casual kept as deleted, Comp Off under its old id, and Earned Leave new;
        // Sick Leave is gone.
        assertEquals(3, all.size());
        assertEquals("Casual Leave", all.get(0).name);
        assertTrue(all.get(0).isDeleted);
        assertEquals(comp, all.get(1).id);
        assertEquals(6f, all.get(1).balance, 0);
        assertFalse(all.get(1).isDeleted);
        assertEquals("Earned Leave", all.get(2).name);
        assertEquals(2, onWorker(() -> db().leaveTypeDao().getAllNonDeleted()).size());

        int stateHolidays = 0;
        // The expected holiday count is the sum of the state's three arrays, so the stored 15/8
        // holiday is no longer among them.
        for (int id : new int[]{R.array.holidays21_arunachalpradesh, R.array.holidays20_arunachalpradesh, R.array.holidays_arunachalpradesh})
            stateHolidays += context.getResources().getStringArray(id).length;
        assertEquals(stateHolidays, onWorker(() -> db().holidaysDao().getAll()).size());
        assertEquals(1, onWorker(() -> db().userSettingsDao().getAll()).get(0).StateIndex);
        assertEquals(5, onWorker(() -> db().weekOffDao().getAll()).get(0).day);
        // The history description lists deleted types, deleted holidays, changed and added types,
        // added holidays and the state change.
        SetupHistory history = onWorker(() -> db().setupHistoryDao().getAll()).get(0);
        String d = history.description;
        assertTrue(d, d.startsWith("Leave Balance Setup - Changes"));
        assertTrue(d, d.contains("Leave Types Deleted List:\nCasual Leave - 10.0\nSick Leave - 5.0\n"));
        assertTrue(d, d.contains("Public Holidays Deleted List:\n15/8/" + year + " - Independence Day\n"));
        assertTrue(d, d.contains("Comp Off - 3.0 - > Comp Off - 6.0\nEarned Leave - 4.0\n"));
        assertTrue(d, d.contains("Public Holidays Added / Updated List: \n26/1/2021 - Republic Day\n"));
        assertTrue(d, d.contains("State: \nAndhra Pradesh -> Arunachal Pradesh"));
    }

    @Test
    public void backAsksFirstOnlyWithUnsavedEdits() throws Exception {
        Intent intent = new Intent(context, InitialSetupActivity.class).putExtra("initial_setup", true);
        a = Robolectric.buildActivity(InitialSetupActivity.class, intent).setup().get();
        setupStep(a, InitialSetup1Fragment.class);
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(InitialSetupActivity.class, intent).setup().get();
        list = setupStep(a, InitialSetup1Fragment.class);
        // The reference taken before the edit lets the check tell a newly shown dialog from an
        // earlier one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        setRow(0, "Casual Leave", "12");
        shadowOf(a).clickMenuItem(android.R.id.home);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask != before && ask.isShowing());
        assertEquals("You have some unsaved edits. Do you want to close?", shadowOf(ask).getMessage().toString());
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        shadowOf(a).clickMenuItem(android.R.id.home);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertEquals(0, (int) onWorker(() -> db().leaveTypeDao().getAll().size()));
    }

    /**
     * Presses Next, expects exactly this toast, and after 100 ms checks that step 1 still fills
     * the container.
     */
    private void nextRefused(String message) throws Exception {
        shadowOf(a).clickMenuItem(R.id.action_next);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        settle(100);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof InitialSetup1Fragment);
    }

    private View footer() {
        return list.getChildAt(list.getChildCount() - 1);
    }

    /**
     * Writes a name and balance into an existing row's two fields; the row must already be laid
     * out as a child.
     */
    private void setRow(int row, String name, String balance) {
        ((EditText) list.getChildAt(row).findViewById(R.id.leave_type)).setText(name);
        ((EditText) list.getChildAt(row).findViewById(R.id.txt_balance)).setText(balance);
    }

    /**
     * Opens the footer's remove chooser, picks the item at the index, then lays the list out again
     * so child positions reflect the removal.
     */
    private void removeRow(int row) {
        footer().findViewById(R.id.btn_remove).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        layout(list);
    }
}
