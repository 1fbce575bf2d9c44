/*
 * Base class for the leave-screen tests. Before each test it marks setup as done and stores two
 * leave types and a Saturday/Sunday week off. It also gives the steps used to drive the Apply
 * Leave month grid, its lists and its dialogs. The data helpers do their database work through
 * onWorker, except type, which callers must run on a worker themselves. The screen helpers wait
 * for the app's progress dialogs to close, so each step sees finished loads and saves.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyb.satheesh.leavemanager.db.Holidays;
import cyb.satheesh.leavemanager.db.LeaveEntries;
import cyb.satheesh.leavemanager.db.LeaveType;
import cyb.satheesh.leavemanager.db.Notes;
import cyb.satheesh.leavemanager.db.UserSettings;
import cyb.satheesh.leavemanager.db.WeekOff;
import cyb.satheesh.leavemanager.utils.Utils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shared set-up of the apply leave, notes, calendar and report tests: setup done (through the
 * database and the "cybappsv2" flags), two leave types (Casual 10, Sick 5), Saturday and Sunday
 * as week offs; and the steps a user takes on the month grid, the lists and the pickers.
 */
abstract class LeaveScreens extends AppTest {
    /**
     * Row ids returned by the inserts in setupDone, used to look up or update the two types.
     */
    protected long casual, sick;
    /**
     * Set by openOnMarch2030; root is the activity's container view that the grid and list helpers
     * search.
     */
    protected ApplyLeaveActivity apply;
    protected View root;

    @Before
    public void setupDone() throws Exception {
        // Committed synchronously, so the flags are in place before any activity reads them: setup
        // done, and the tour, changelog, rating and 2021-holiday prompts already handled.
        context.getSharedPreferences("cybappsv2", Context.MODE_PRIVATE).edit()
                .putBoolean("initial_setup", true)
                .putBoolean("showTourGuide", false)
                .putBoolean("showTourGuide_applyLeave", false)
                .putBoolean("showChangeLog" + BuildConfig.VERSION_NAME, false)
                .putBoolean("showRatingDialog", false)
                .putBoolean("holidays_2021", true)
                .commit();
        casual = onWorker(() -> {
            // A default settings row, so screens that read user settings find one.
            db().userSettingsDao().insert(new UserSettings());
            WeekOff sun = new WeekOff(), sat = new WeekOff();
            // Sunday is 0 and Saturday is 6, the same numbering the setup screen stores.
            sun.day = 0;
            sat.day = 6;
            db().weekOffDao().insert(sun, sat);
            // Inserted before Sick Leave, so Casual Leave has the lower row id.
            return type("Casual Leave", 10, false);
        });
        sick = onWorker(() -> type("Sick Leave", 5, false));
    }

    /**
     * Inserts directly on the calling thread without onWorker, so it must be called from inside an
     * onWorker block. It returns the new row id, and deleted lets a test store a type already
     * flagged as deleted.
     */
    protected long type(String name, float balance, boolean deleted) {
        LeaveType type = new LeaveType();
        type.name = name;
        type.balance = balance;
        type.color = 0xFF88CC88;
        type.isDeleted = deleted;
        return db().leaveTypeDao().insert(type);
    }

    /**
     * Reads the stored balance fresh each time, so it reflects saves made by the screens.
     */
    protected float balance(long typeId) throws Exception {
        return onWorker(() -> db().leaveTypeDao().getById(typeId).balance);
    }

    /**
     * The date string is parsed by Utils.convertDate; half and firstHalf are stored as given, and
     * the new row id is returned.
     */
    protected long entry(long typeId, String date, boolean half, boolean firstHalf, String description) throws Exception {
        return onWorker(() -> {
            LeaveEntries entry = new LeaveEntries();
            entry.leaveType = typeId;
            entry.timestamp = Utils.convertDate(date);
            entry.halfday = half;
            entry.isfirsthalf = firstHalf;
            entry.description = description;
            return db().leaveEntriesDao().insert(entry);
        });
    }

    protected void holiday(String date, String description) throws Exception {
        onWorker(() -> {
            Holidays holiday = new Holidays();
            holiday.timestamp = Utils.convertDate(date);
            holiday.description = description;
            return db().holidaysDao().insert(holiday);
        });
    }

    /**
     * Read, change and update run in one worker call, so only the balance field changes.
     */
    protected void setBalance(long typeId, float balance) throws Exception {
        onWorker(() -> {
            LeaveType type = db().leaveTypeDao().getById(typeId);
            type.balance = balance;
            return db().leaveTypeDao().update(type);
        });
    }

    protected long note(String date, String description) throws Exception {
        return onWorker(() -> {
            Notes note = new Notes();
            note.timestamp = Utils.convertDate(date);
            note.description = description;
            return db().notesDao().insert(note);
        });
    }

    /**
     * Copied into a new list so the test gets its own list.
     */
    protected List<LeaveEntries> entries() throws Exception {
        return onWorker(() -> new ArrayList<>(db().leaveEntriesDao().getAll()));
    }

    /** Waits until no progress dialog of the app is showing (its loads and saves are done). */
    protected void waitForProgress() throws Exception {
        // Dialogs already dismissed are skipped, so it also returns at once when no progress
        // dialog was ever shown.
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    /** Presses a dialog button; its listener runs from the main looper, then any load or save. */
    protected void click(AlertDialog dialog, int which) throws Exception {
        dialog.getButton(which).performClick();
        // Runs the posted button listener first, then waits for any progress dialog the listener
        // opened.
        settle(0);
        waitForProgress();
    }

    /** Taps the month title and sets a month (0-11) and year in its picker dialog. */
    /** Opens Apply leave on March 2030, which starts on a Friday. */
    protected void openOnMarch2030() throws Exception {
        // Built with setup(), then waits for the initial load before moving to March (month index
        // 2).
        apply = Robolectric.buildActivity(ApplyLeaveActivity.class).setup().get();
        root = apply.findViewById(R.id.container);
        waitForProgress();
        pickMonth(root, 2, 2030);
    }

    /**
     * The month is a 0-11 picker value and the year is the picker's year value; the positive
     * button applies both and waits for the reload.
     */
    protected void pickMonth(View root, int month, int year) throws Exception {
        root.findViewById(R.id.txt_month_year).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.months)).setValue(month);
        ((NumberPicker) dialog.findViewById(R.id.years)).setValue(year);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** The grid cell of a day of the shown month (the first 7 cells are the weekday headers). */
    protected View cell(View root, int day, int month, int year) throws Exception {
        // Clearing zeroes the time fields so only the date decides the weekday.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        // DAY_OF_WEEK is 1 for Sunday, so Sunday is column 0. For March 2030 the 1st is a Friday
        // (6), so day 1 is at 7+6-1+0 = 12 and day 15 is at 26.
        int position = 7 + calendar.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        GridView grid = root.findViewById(R.id.grid);
        // getChildAt counts only laid-out children, so the adapter position is shifted by the
        // first visible position and the helper waits until that child exists.
        waitUntil(() -> grid.getChildCount() > position - grid.getFirstVisiblePosition());
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    protected void tapDay(View root, int day, int month, int year) throws Exception {
        View cell = cell(root, day, month, year);
        GridView grid = root.findViewById(R.id.grid);
        int position = grid.getPositionForView(cell);
        // The cell's position is passed as both position and id to the grid's item-click listener.
        grid.performItemClick(cell, position, position);
        settle(0);
    }

    /** The rows the list shows, each as "text | subtext | description". */
    protected List<String> rows(View root) throws Exception {
        RecyclerView list = root.findViewById(R.id.list);
        settle(0);
        // An exact 800 by 4000 measure and layout makes the RecyclerView create its row views.
        // Only rows that fit in those 4000 pixels are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.text) + " | " + text(row, R.id.subtext) + " | " + text(row, R.id.txt_description));
        }
        return rows;
    }

    /** Taps the row at the position in the list: the dialog it opens. */
    protected AlertDialog tapRow(View root, int position) throws Exception {
        // Laying the list out first makes findViewHolderForAdapterPosition return a holder for a
        // row that fits.
        rows(root);
        RecyclerView list = root.findViewById(R.id.list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets the row's click handler run before the latest dialog is taken.
        settle(0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
