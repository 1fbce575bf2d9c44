/*
 * Checks what the Apply leave screen refuses and how half days count against a balance. Each test
 * seeds data or preferences, opens the screen, taps grid cells or list rows, and then reads
 * toasts, the leave-count label and the stored entries. The fields root, apply, sick and casual
 * are not declared here, so they come from LeaveScreens or its ancestors. count, save and setHalf
 * wrap steps the tests repeat.
 */
package cyb.satheesh.leavemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cyb.satheesh.leavemanager.db.LeaveEntries;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Apply leave's refusals and the half-day arithmetic of the balance. */
@Config(qualifiers = "w400dp-h1200dp")
public class ApplyLeaveRulesTest extends LeaveScreens {

    /**
     * Reads the "No of Leave: N" label, which counts the days picked on the grid so far.
     */
    private String count() {
        return ((TextView) root.findViewById(R.id.txt_no_leave)).getText().toString();
    }

    /**
     * Presses the save menu item and waits for the progress indicator, so any toast or database
     * write from the save has happened before the caller asserts.
     */
    private void save() throws Exception {
        shadowOf(apply).clickMenuItem(R.id.action_save);
        waitForProgress();
    }

    /**
     * row is the index in the list under the grid, and box is the half-day checkbox to tick. The
     * positive button applies the change to that picked day.
     */
    private void setHalf(int row, int box) throws Exception {
        AlertDialog update = tapRow(root, row);
        ((CheckBox) update.findViewById(box)).setChecked(true);
        click(update, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void fabBeforeSetupOnlyToasts() throws Exception {
        // The flag is committed before MainActivity is built, so Home reads initial_setup as false
        // and the FAB only toasts.
        context.getSharedPreferences("cybappsv2", Context.MODE_PRIVATE).edit().putBoolean("initial_setup", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(100);
        main.findViewById(R.id.fab_add).performClick();
        assertEquals("Please follow through initial setup. So you can add leave entries.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void saveRefusesEmptyListMissingDescriptionAndOverBalance() throws Exception {
        openOnMarch2030();
        // Nothing is picked yet, so this is the first refusal.
        save();
        assertEquals("No Leave entries to add.", ShadowToast.getTextOfLatestToast());

        // tapDay takes the day, a zero-based month (2 is March) and the year, so this picks
        // 4/3/2030 as the toast shows.
        tapDay(root, 4, 2, 2030); // no description typed
        save();
        assertEquals("Leave Entry 4/3/2030 don't have leave description!", ShadowToast.getTextOfLatestToast());
        tapDay(root, 4, 2, 2030); // a second tap deselects
        assertEquals("No of Leave: 0", count());

        // Six Sick Leave days against a balance of 5: refused, also with one half day (5.5).
        ((Spinner) root.findViewById(R.id.spinner_leavetype)).setSelection(1);
        ((EditText) root.findViewById(R.id.txt_description)).setText("Flu");
        // Days 9 and 10 are skipped because the other test shows they are week offs. The six
        // weekdays are worth 6.0 against a Sick Leave balance of 5.0.
        for (int day : new int[]{4, 5, 6, 7, 8, 11}) tapDay(root, day, 2, 2030);
        assertEquals("No of Leave: 6", count());
        save();
        assertEquals("You are trying to add more leave entry for the type  'Sick Leave' than available balance:5.0", ShadowToast.getTextOfLatestToast());
        // Row 0 is 4/3. Making it a first half brings the total to 5.5, which is still above 5.0.
        setHalf(0, R.id.cb_firsthalf);
        save();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are trying to add more leave entry"));
        // A refused save writes no entry and keeps the screen open.
        assertTrue(entries().isEmpty());
        assertFalse(apply.isFinishing());

        // Two half days make exactly the balance: saved, the balance drops by 0.5 for each.
        setHalf(5, R.id.cb_secondhalf);
        save();
        // A successful save finishes the activity, so the test waits for that instead of the
        // progress indicator.
        waitUntil(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        assertEquals(0f, balance(sick), 0);
        // A Sick Leave save leaves the Casual balance untouched.
        assertEquals(10f, balance(casual), 0);
        // Each picked day is stored as its own entry, and exactly the two rows set above carry
        // halfday.
        int halves = 0;
        for (LeaveEntries e : entries()) {
            assertEquals(sick, e.leaveType);
            if (e.halfday) halves++;
        }
        assertEquals(6, entries().size());
        assertEquals(2, halves);
    }

    @Test
    public void holidaysLeaveDaysAndWeekOffsAreRefused() throws Exception {
        // Two March holidays, a Casual entry on 13/3 and a January 2031 holiday are seeded before
        // the screen opens, so its first load and the later year change both find them.
        holiday("1/3/2030", "Festival");
        holiday("12/3/2030", "State Day");
        entry(casual, "13/3/2030", false, false, "Wedding");
        holiday("1/1/2031", "New Year");
        openOnMarch2030();
        tapDay(root, 1, 2, 2030);
        assertEquals("You can't apply leave on Public Holidays! Details: Festival", ShadowToast.getTextOfLatestToast());
        tapDay(root, 12, 2, 2030);
        assertEquals("You can't apply leave on Public Holidays! Details: State Day", ShadowToast.getTextOfLatestToast());
        tapDay(root, 13, 2, 2030);
        assertEquals("You applied leave on this day already! Details: Casual Leave - Wedding", ShadowToast.getTextOfLatestToast());
        // The latest toast is reset before each tap, so the week-off message must be shown again
        // for both 9 and 10 March.
        for (int weekend : new int[]{9, 10}) {
            ShadowToast.reset();
            tapDay(root, weekend, 2, 2030);
            assertEquals("You can't apply leave on Week offs!", ShadowToast.getTextOfLatestToast());
        }
        // No refused tap adds a day to the count.
        assertEquals("No of Leave: 0", count());

        // Next from December moves to January of the next year, whose holidays are loaded.
        pickMonth(root, 11, 2030);
        root.findViewById(R.id.btn_next).performClick();
        waitForProgress();
        TextView title = root.findViewById(R.id.txt_month_year);
        assertEquals("JANUARY,2031", title.getText().toString());
        tapDay(root, 1, 0, 2031);
        assertEquals("You can't apply leave on Public Holidays! Details: New Year", ShadowToast.getTextOfLatestToast());
        // Two previous steps from January 2031 cross back over the year boundary to November 2030.
        root.findViewById(R.id.btn_previous).performClick();
        waitForProgress();
        root.findViewById(R.id.btn_previous).performClick();
        waitForProgress();
        assertEquals("NOVEMBER,2030", title.getText().toString());
    }
}

