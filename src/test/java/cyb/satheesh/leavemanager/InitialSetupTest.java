/*
 * Drives the first-time setup from Home's Setup button through both wizard steps, then checks
 * every row the save wrote. Step one edits the leave type list by adding, editing and removing
 * rows. Step two fills public holidays from a chosen state, adds and deletes one holiday and ticks
 * two week-off boxes. The final assertions read the database back through the worker helper and
 * compare it with the edits made on screen. The expected holiday list is built from the same
 * string resources the screen uses, so both sides are formatted by the same Utils calls.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyb.satheesh.leavemanager.db.Holidays;
import cyb.satheesh.leavemanager.db.LeaveType;
import cyb.satheesh.leavemanager.db.SetupHistory;
import cyb.satheesh.leavemanager.db.UserSettings;
import cyb.satheesh.leavemanager.db.WeekOff;
import cyb.satheesh.leavemanager.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Initial setup from Home's "Setup" button through both steps to the stored rows. */
public class InitialSetupTest extends SetupTestSupport {

    @Test
    public void setupFromHomeStoresTypesWeekOffsHolidaysAndHistory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets Home's start-up work finish before its button is tapped.
        settle(100);
        main.findViewById(R.id.btn_setup).performClick();
        // The started intent is reused in the next step so the wizard starts exactly as Home asked
        // for it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InitialSetupActivity.class.getName(), intent.getComponent().getClassName());

        InitialSetupActivity a = Robolectric.buildActivity(InitialSetupActivity.class, intent).setup().get();
        // Only step one shows the Next item; step two swaps it for Save.
        RecyclerView list = setupStep(a, InitialSetup1Fragment.class);
        assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.action_next));
        // first time: Casual Leave and Sick Leave, 10 each, then the footer
        assertEquals(3, list.getChildCount());
        assertEquals("Casual Leave", text(list, 0, R.id.leave_type));
        assertEquals("Sick Leave", text(list, 1, R.id.leave_type));
        // A balance of 10 is shown as "10", with no decimal part.
        assertEquals("10", text(list, 1, R.id.txt_balance));

        // The footer's add button inserts an empty row before the footer, so the new row is child
        // 2 and the footer moves to child 3.
        list.getChildAt(2).findViewById(R.id.btn_add).performClick();
        layout(list);
        // Two types, the new row and the footer.
        assertEquals(4, list.getChildCount());
        ((EditText) list.getChildAt(2).findViewById(R.id.leave_type)).setText("Earned Leave");
        ((EditText) list.getChildAt(2).findViewById(R.id.txt_balance)).setText("12.5");
        ((EditText) list.getChildAt(0).findViewById(R.id.txt_balance)).setText("8");

        // remove Sick Leave through the footer's context menu
        list.getChildAt(3).findViewById(R.id.btn_remove).performClick();
        // The remove menu numbers the types from 1, so item 1 ("2.Sick Leave") is the second type.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2.Sick Leave", menu.getListView().getAdapter().getItem(1).toString());
        shadowOf(menu).clickOnItem(1);
        layout(list);
        assertEquals(3, list.getChildCount());
        // With Sick Leave gone, the added Earned Leave row moves up to index 1, ahead of the
        // footer.
        assertEquals("Earned Leave", text(list, 1, R.id.leave_type));

        shadowOf(a).clickMenuItem(R.id.action_next);
        RecyclerView holidays = setupStep(a, InitialSetup2Fragment.class);
        assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.action_save));
        android.view.View step2 = a.getSupportFragmentManager().findFragmentById(R.id.container).getView();

        // no holidays yet: the state dialog asks for a state and fills 2021, 2020 and 2019
        AlertDialog stateDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) shadowOf(stateDialog).getView().findViewById(R.id.sp_state)).setSelection(13);
        // The spinner's position 13 is the state that the next assertion reads back as Karnataka.
        press(stateDialog, DialogInterface.BUTTON_POSITIVE);
        layout(holidays);
        assertEquals("Karnataka", ((TextView) step2.findViewById(R.id.txt_state)).getText().toString());
        // Kept as the baseline for the later add and delete, which change the count by one each.
        int fromState = holidays.getAdapter().getItemCount();
        assertEquals(karnatakaDates().size(), fromState);
        assertEquals("26/1/2021", text(holidays, 0, R.id.textView1));

        ((CheckBox) step2.findViewById(R.id.cb_sun)).setChecked(true);
        ((CheckBox) step2.findViewById(R.id.cb_sat)).setChecked(true);

        // add today as a holiday; the same day again is refused
        step2.findViewById(R.id.btn_add).performClick();
        // Its date is left at the dialog's default, which the later assertions take to be today.
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(add).getView().findViewById(R.id.txt_desc)).setText("Office Day");
        press(add, DialogInterface.BUTTON_POSITIVE);
        step2.findViewById(R.id.btn_add).performClick();
        // The second add uses the same default date, so it is rejected with a toast and the count
        // grows by only one.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Formatted the same way the app formats dates, so the toast and the stored rows can be
        // compared as strings.
        String today = Utils.convertTimestamp(System.currentTimeMillis());
        assertEquals(today + " is already in the Public Holiday list.", ShadowToast.getTextOfLatestToast());
        layout(holidays);
        assertEquals(fromState + 1, holidays.getAdapter().getItemCount());

        // delete the first holiday after confirming
        holidays.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        // The delete only happens after the confirm dialog's positive button.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        layout(holidays);
        assertEquals(fromState, holidays.getAdapter().getItemCount());

        shadowOf(a).clickMenuItem(R.id.action_save);
        // Saving runs off the main thread, and the activity finishes once it is done.
        waitUntil(a::isFinishing);
        assertEquals("Saved successfully!", ShadowToast.getTextOfLatestToast());
        // The shared-preferences flag is what Home uses to treat setup as done.
        assertTrue(prefs().getBoolean("initial_setup", false));

        List<LeaveType> types = onWorker(() -> db().leaveTypeDao().getAll());
        // Sick Leave was removed on screen, so only two types are stored, in list order.
        assertEquals(2, types.size());
        assertEquals("Casual Leave", types.get(0).name);
        // Casual Leave keeps the 8 typed over its default of 10.
        assertEquals(8f, types.get(0).balance, 0);
        assertEquals("Earned Leave", types.get(1).name);
        assertEquals(12.5f, types.get(1).balance, 0);
        List<WeekOff> weekOffs = onWorker(() -> db().weekOffDao().getAll());
        assertEquals(2, weekOffs.size());
        // Week-off days are stored as 0 for Sunday and 6 for Saturday, in that order.
        assertEquals(0, weekOffs.get(0).day);
        assertEquals(6, weekOffs.get(1).day);
        List<Holidays> stored = onWorker(() -> db().holidaysDao().getAll());
        List<String> storedDates = new ArrayList<>();
        for (Holidays h : stored) storedDates.add(Utils.convertTimestamp(h.timestamp) + "," + h.description);
        // Expected: the state's merged list, minus the deleted first holiday, with today's added
        // entry at the end. The order must match the stored order.
        List<String> expected = karnatakaDates();
        expected.remove("26/1/2021,Republic Day");
        expected.add(today + ",Office Day");
        assertEquals(expected, storedDates);
        List<UserSettings> settings = onWorker(() -> db().userSettingsDao().getAll());
        // The stored state index is the spinner position chosen in the dialog.
        assertEquals(13, settings.get(0).StateIndex);
        List<SetupHistory> history = onWorker(() -> db().setupHistoryDao().getAll());
        assertEquals(1, history.size());
        assertTrue(history.get(0).description.startsWith("Leave Balance Initial Setup"));
        assertTrue(history.get(0).description.contains("Earned Leave - 12.5"));
        // Week-off names follow the stored order, so Sunday comes before Saturday.
        assertTrue(history.get(0).description.contains("Week Off: Sunday,Saturday"));
        assertTrue(history.get(0).description.contains("State: Karnataka"));
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(history.get(0).timestamp);
        // The history timestamp falls on the first day of its year, not on the day of the save.
        assertEquals(1, when.get(Calendar.DAY_OF_YEAR));
    }

    /** The state's three tables merged in the order 2021, 2020, 2019, each item "d/m/yyyy,Name". */
    private List<String> karnatakaDates() {
        // Merges the state's three holiday tables.
        List<String> all = new ArrayList<>();
        // The 2021 table comes first, so when a date appears in more than one table its first copy
        // wins.
        for (int id : new int[]{R.array.holidays21_karnataka, R.array.holidays20_karnataka, R.array.holidays_karnataka})
            for (String item : context.getResources().getStringArray(id)) {
                // Only the date and the first name field are kept.
                String[] p = item.split(",");
                // Round-tripping the date through convertDate and convertTimestamp writes it the
                // way the screen and the stored rows are formatted.
                String norm = Utils.convertTimestamp(Utils.convertDate(p[0])) + "," + p[1];
                // Duplicates across the tables are skipped, as the screen's count expects.
                if (!all.contains(norm)) all.add(norm);
            }
        return all;
    }
}
