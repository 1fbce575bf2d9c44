/*
 * Checks Home inside MainActivity against rows written straight to the database. It covers
 * taken/balance rows per live leave type, the first-run state holiday dialog, reloads after setup
 * and apply-leave results, and a tab switch while Home is loading. type(), entry() and state()
 * insert rows. start() waits until Home is the shown fragment, and rows() waits until the list
 * reaches a given row count before reading it into a sorted map.
 */
package cyb.satheesh.leavemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import cyb.satheesh.leavemanager.db.Holidays;
import cyb.satheesh.leavemanager.db.LeaveEntries;
import cyb.satheesh.leavemanager.db.LeaveType;
import cyb.satheesh.leavemanager.db.UserSettings;
import cyb.satheesh.leavemanager.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home's leave balance rows, the state dialog's holidays, and the reloads. */
public class HomeTest extends AppTest {

    /**
     * Inserts a leave type and returns its generated id; a deleted type stays stored but gets no
     * Home row.
     */
    private long type(String name, float balance, boolean deleted) throws Exception {
        LeaveType t = new LeaveType();
        t.name = name;
        t.balance = balance;
        t.isDeleted = deleted;
        return onWorker(() -> db().leaveTypeDao().insert(t));
    }

    /**
     * Adds one leave entry dated daysAgo days before now; a half-day entry counts as 0.5 taken.
     */
    private void entry(long type, int daysAgo, boolean halfday) throws Exception {
        LeaveEntries e = new LeaveEntries();
        e.leaveType = type;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        e.timestamp = c.getTimeInMillis();
        e.halfday = halfday;
        e.description = "d";
        onWorker(() -> db().leaveEntriesDao().insert(e));
    }

    /**
     * Stores a settings row with the given state index; spinner index 13 selects the Karnataka
     * arrays in the holiday test below.
     */
    private void state(int index) throws Exception {
        UserSettings u = new UserSettings();
        u.StateIndex = index;
        onWorker(() -> db().userSettingsDao().insert(u));
    }

    @Test
    public void leavingHomeWhileItStillLoadsIsNoCrash() throws Exception {
        state(13);
        prefs().edit().putBoolean("initial_setup", true).putBoolean("showTourGuide", false).commit();
        typesBySql();
        List<Throwable> errors = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
        try {
            // The tab switch runs inside synchronized(db()), so any code that locks the same
            // object waits until CalendarFragment has replaced Home.
            synchronized (db()) {
                MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
                ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof CalendarFragment);
            }
            settle(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // An empty errors list prints as "[]", so any exception caught from a thread fails with
        // its own text.
        assertEquals("[]", errors.toString());
    }

    /**
     * The cast throws ClassCastException if another fragment occupies R.id.fragment.
     */
    private Home home(MainActivity a) {
        return (Home) a.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private MainActivity start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof Home);
        return a;
    }

    /** Shown rows as name=taken/balance, once the list shows the given number of rows. */
    private String rows(MainActivity a, int count) throws Exception {
        RecyclerView list = home(a).getView().findViewById(R.id.list);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == count);
        // The TreeMap sorts entries by type name, so the resulting string does not depend on row
        // order.
        TreeMap<String, String> shown = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.put(((TextView) row.findViewById(R.id.txt_leave_type)).getText().toString(),
                    ((TextView) row.findViewById(R.id.txt_balance)).getText().toString());
        }
        return shown.toString();
    }

    @Test
    public void oneRowPerLiveTypeReadingTakenOverBalanceWithHalfDays() throws Exception {
        prefs().edit().putBoolean("initial_setup", true).commit();
        state(0);
        long casual = type("Casual Leave", 10, false);
        long sick = type("Sick Leave", 7.5f, false);
        type("Comp Off", 12, false);
        long old = type("Old Leave", 3, true);
        entry(casual, 3, false);
        entry(casual, 4, false);
        entry(casual, 5, true);
        entry(sick, 6, false);
        entry(old, 7, false);

        assertEquals("{Casual Leave=2.5/10, Comp Off=0/12, Sick Leave=1/7.5}", rows(start(), 3));
    }

    @Test
    public void stateDialogAddsThatStates2020And2021Holidays() throws Exception {
        prefs().edit().putBoolean("initial_setup", true).commit();
        type("Casual Leave", 10, false);
        start();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Public Holidays 2020".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        Spinner sp = d.findViewById(R.id.sp_state);
        sp.setSelection(13);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Public holidays are added!", ShadowToast.getTextOfLatestToast());

        Set<Long> expected = new HashSet<>();
        // Expected timestamps come from the first comma-separated field of each entry in both
        // Karnataka arrays; the set merges repeats, and its size of 6 is asserted as a guard.
        for (int id : new int[]{R.array.holidays20_karnataka, R.array.holidays21_karnataka})
            for (String h : context.getResources().getStringArray(id))
                expected.add(Utils.convertDate(h.split(",")[0]));
        assertEquals(6, expected.size());
        // Holidays are added asynchronously, so the test polls until the stored count matches
        // before comparing timestamps.
        waitUntil(() -> onWorker(() -> db().holidaysDao().getAll().size()) == expected.size());
        Set<Long> added = new HashSet<>();
        for (Holidays h : onWorker(() -> db().holidaysDao().getAll())) added.add(h.timestamp);
        assertEquals(expected, added);
        assertEquals(13, (int) onWorker(() -> db().userSettingsDao().getAll().get(0).StateIndex));

        // A later start neither asks again nor adds them twice
        ShadowAlertDialog.reset();
        start();
        settle(300);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(6, (int) onWorker(() -> db().holidaysDao().getAll().size()));
    }

    @Test
    public void reloadsAfterSetupAndAfterApplyingLeave() throws Exception {
        MainActivity a = start();
        View root = home(a).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_setup).getVisibility());
        assertEquals("Please follow through Initial Setup or Restore Process.", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.btn_setup).performClick();
        Intent setup = shadowOf(a).getNextStartedActivity();
        assertEquals(InitialSetupActivity.class.getName(), setup.getComponent().getClassName());
        // The rows that setup would write are inserted directly before the result is delivered.
        long casual = type("Casual Leave", 10, false);
        state(0);
        prefs().edit().putBoolean("initial_setup", true).commit();
        shadowOf(a).receiveResult(setup, Activity.RESULT_OK, null);
        assertEquals("{Casual Leave=0/10}", rows(a, 1));
        assertEquals(View.GONE, root.findViewById(R.id.btn_setup).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btn_restore).getVisibility());

        root.findViewById(R.id.fab_add).performClick();
        Intent apply = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyLeaveActivity.class.getName(), apply.getComponent().getClassName());
        // A half-day entry is added before the apply result arrives, so the reload shows 0.5
        // taken.
        entry(casual, 2, true);
        shadowOf(a).receiveResult(apply, Activity.RESULT_OK, null);
        waitUntil(() -> rows(a, 1).equals("{Casual Leave=0.5/10}"));
    }
}
