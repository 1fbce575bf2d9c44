/*
 * Tests the Calendar tab of MainActivity. It covers the month list, how the grid draws leave,
 * holidays and notes, month navigation, and row edits and deletions that must give back or take
 * balance the same way Apply leave does. The @Before method seeds entries, a holiday and a note,
 * and sets balances by hand to what those entries would leave. It then opens the dashboard tab on
 * March 2030. The tests work on the root, trip and dentist fields it fills.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import cyb.satheesh.leavemanager.db.LeaveEntries;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Calendar tab shows a month's leave entries, holidays and notes; entries are edited or deleted. */
@Config(qualifiers = "w400dp-h1200dp")
public class CalendarTest extends LeaveScreens {
    private MainActivity main;
    private View root;
    /**
     * These are the ids of the two March Casual entries, used to read them back after edits.
     */
    private long trip, dentist;

    @Before
    public void march2030() throws Exception {
        trip = entry(casual, "4/3/2030", false, false, "Trip");
        dentist = entry(casual, "5/3/2030", true, true, "Dentist");
        entry(sick, "1/4/2030", false, false, "Flu");
        setBalance(casual, 8.5f); // 10 - 1 - 0.5
        // Sick is set to 4, as if the April Flu day had already been taken.
        setBalance(sick, 4f);
        holiday("1/3/2030", "Festival");
        note("12/3/2030", "Office closed early");

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(100);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        // Running pending work attaches the calendar fragment before root is looked up.
        settle(0);
        root = main.findViewById(R.id.fragment);
        waitForProgress();
        pickMonth(root, 2, 2030);
    }

    private String title() {
        return ((TextView) root.findViewById(R.id.txt_month_year)).getText().toString();
    }

    /**
     * Reads one entry on a worker thread, which gives null once the entry is deleted.
     */
    private LeaveEntries leaveEntry(long id) throws Exception {
        return onWorker(() -> db().leaveEntriesDao().getById(id));
    }

    /** Opens the row's dialog, presses Edit: the update dialog. */
    private AlertDialog edit(int row) throws Exception {
        // The neutral button of the row dialog is Edit. It opens a new update dialog, so the
        // latest dialog is fetched instead of reusing the first.
        click(tapRow(root, row), DialogInterface.BUTTON_NEUTRAL);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void monthShowsLeavesHolidaysAndNotes() throws Exception {
        assertEquals("MARCH,2030", title());
        // Rows of every kind are ordered by date: the holiday, two leave entries, then the note.
        assertEquals(Arrays.asList(
                "1/3/2030 | Public Holiday | Festival",
                "4/3/2030 | Casual Leave | Trip",
                "5/3/2030 | Casual Leave - Half Day - First Half | Dentist",
                "12/3/2030 | Notes | Office closed early"), rows(root));
        // On the grid: the leave day in its type's colour, the holiday's background, the note underlined.
        assertEquals(0xFF88CC88, ((GradientDrawable) cell(root, 4, 2, 2030).getBackground()).getColor().getDefaultColor());
        assertEquals(R.drawable.calendar_bg_holiday, shadowOf(cell(root, 1, 2, 2030).getBackground()).getCreatedFromResId());
        TextView noteDay = cell(root, 12, 2, 2030).findViewById(R.id.grid_text);
        assertTrue((noteDay.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

        // April shows only its own Flu entry; March's holiday and note are not carried over.
        root.findViewById(R.id.btn_next).performClick();
        waitForProgress();
        assertEquals("APRIL,2030", title());
        assertEquals(Arrays.asList("1/4/2030 | Sick Leave | Flu"), rows(root));
        root.findViewById(R.id.btn_previous).performClick();
        waitForProgress();
        assertEquals("MARCH,2030", title());

        // The calendar menu shown on this tab: its item goes back to the current month.
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.action_today));
        waitForProgress();
        assertEquals(new SimpleDateFormat("MMMM,yyyy", Locale.ENGLISH).format(new Date()).toUpperCase(Locale.ENGLISH), title());
    }

    @Test
    public void editAndDeleteGiveBackWhatApplyTook() throws Exception {
        // Deleting the half day gives back 0.5.
        AlertDialog dialog = tapRow(root, 2);
        assertEquals("5/3/2030\nDentist", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // 8.5 + 0.5 = 9.
        assertEquals(9f, balance(casual), 0);
        assertNull(leaveEntry(dentist));
        // The holiday, Trip and the note remain.
        assertEquals(3, rows(root).size());

        // Editing the full day into a second half gives back 0.5.
        AlertDialog update = edit(1);
        ((CheckBox) update.findViewById(R.id.cb_secondhalf)).setChecked(true);
        ((EditText) update.findViewById(R.id.txt_description)).setText("Short trip");
        click(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals(9.5f, balance(casual), 0);
        LeaveEntries edited = leaveEntry(trip);
        assertTrue(edited.halfday && !edited.isfirsthalf);
        assertEquals("Short trip", edited.description);

        // Moved to Sick Leave as a full day: its half day back to Casual, a day off Sick.
        update = edit(1);
        ((Spinner) update.findViewById(R.id.spinner_leavetype)).setSelection(1);
        ((CheckBox) update.findViewById(R.id.cb_nohalf)).setChecked(true);
        click(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals(10f, balance(casual), 0);
        assertEquals(3f, balance(sick), 0);
        assertEquals("4/3/2030 | Sick Leave | Short trip", rows(root).get(1));

        // An empty description, or more days than the balance, is refused and the dialog stays.
        setBalance(casual, 0.5f);
        update = edit(1);
        ((Spinner) update.findViewById(R.id.spinner_leavetype)).setSelection(0);
        ((EditText) update.findViewById(R.id.txt_description)).setText("");
        // The empty description is caught before the balance check.
        click(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Description is empty!", ShadowToast.getTextOfLatestToast());
        ((EditText) update.findViewById(R.id.txt_description)).setText("Back to casual");
        click(update, DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are trying to add more leave entry for the type  'Casual Leave'"));
        // A refused change keeps the dialog open and leaves the stored type and balance as they
        // were.
        assertTrue(update.isShowing());
        assertEquals(sick, leaveEntry(trip).leaveType);
        assertEquals(3f, balance(sick), 0);
        // The negative button closes the dialog without saving.
        click(update, DialogInterface.BUTTON_NEGATIVE);

        // Deleting the note (the last row).
        click(tapRow(root, 2), DialogInterface.BUTTON_POSITIVE);
        assertTrue(onWorker(() -> db().notesDao().getAll().isEmpty()));
        assertEquals(2, rows(root).size());
    }
}
