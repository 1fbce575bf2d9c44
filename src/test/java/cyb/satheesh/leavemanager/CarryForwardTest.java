/*
 * Drives Home's carry-forward confirmation against stored leave types and carry-forward rules,
 * then checks balances, the yearly done flag and the setup history rows. The @Before step stores
 * one settings row and preferences that mark setup done, silence the tour and changelog, and set a
 * carry date in a past year. Each test adds types through rule(), opens MainActivity through
 * openHomeDialog() until the "Carry Forward Confirmation" dialog is the latest one, and presses a
 * button. The main field is set by openHomeDialog() and is read by the test that leaves Home
 * before confirming.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import cyb.satheesh.leavemanager.db.CarryForward;
import cyb.satheesh.leavemanager.db.Holidays;
import cyb.satheesh.leavemanager.db.SetupHistory;
import cyb.satheesh.leavemanager.db.UserSettings;
import cyb.satheesh.leavemanager.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's yearly carry forward once its date has passed: apply (reset wins, max only lowers) or skip. */
public class CarryForwardTest extends SetupTestSupport {

    /**
     * Current calendar year, read once per test instance; both the done-flag key
     * "carry_forward_done_<year>" and the expected dialog heading "1/1/<year>" are built from it.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private MainActivity main;

    @Before
    public void setupDoneWithCarryDateOfFirstJanuary() throws Exception {
        // A default UserSettings row is stored before each test's MainActivity is built, next to
        // the preferences written below.
        onWorker(() -> db().userSettingsDao().insert(new UserSettings()));
        // the stored year is replaced by this one, so 1 January has always passed
        prefs().edit().putBoolean("initial_setup", true).putBoolean("showTourGuide", false)
                .putBoolean("showChangeLog" + Utils.version, false).putBoolean("holidays_2021", true)
                .putString("carry_forward_date", "1/1/2000").commit();
    }

    @Test
    public void carryForwardAppliesResetAndMaxToBalancesAndRecordsIt() throws Exception {
        // Each rule(name, balance, amount, reset, max) covers one case. 12 capped at 8 drops to 8.
        // 5 capped at 8 stays 5. 7 reset to 3 becomes 3. 6 with neither flag keeps the whole 6. 1
        // with both flags becomes 2, because the reset is applied over the max.
        long maxLowers = rule("Casual Leave", 12, 8, false, true);
        long maxKeeps = rule("Sick Leave", 5, 8, false, true);
        long reset = rule("Comp Off", 7, 3, true, false);
        long whole = rule("Earned Leave", 6, 0, false, false);
        long resetWins = rule("Special Leave", 1, 2, true, true);

        AlertDialog d = openHomeDialog();
        // The rows live in the dialog's own view, so they are laid out before children are
        // counted; five rules give five rows in insertion order.
        RecyclerView rows = shadowOf(d).getView().findViewById(R.id.list);
        layout(rows);
        assertEquals(5, rows.getChildCount());
        // The heading shows 1 January of the current year, not the year 2000 stored in the
        // preferences.
        assertEquals("Date: 1/1/" + year, ((TextView) shadowOf(d).getView().findViewById(R.id.textView)).getText().toString());
        assertEquals("Casual Leave", text(rows, 0, R.id.textView));
        assertEquals("Carry forward max leave balance of 8.0 from 12.0", text(rows, 0, R.id.subtext));
        // Row 4 reads as a reset to 2.0 even though its max flag is also set, which is the
        // reset-wins case; row 1 (Sick Leave) is not checked by text here.
        assertEquals("Reset leave balance from 7.0 to 3.0", text(rows, 2, R.id.subtext));
        assertEquals("Carry forward whole available balance:6.0", text(rows, 3, R.id.subtext));
        assertEquals("Reset leave balance from 1.0 to 2.0", text(rows, 4, R.id.subtext));

        // The positive button applies every rule; the "Leave balance updated!" toast is awaited
        // before any balance is read.
        press(d, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "Leave balance updated!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(prefs().getBoolean("carry_forward_done_" + year, false));
        // Expected balances: min(12, 8) = 8, min(5, 8) = 5, reset 7 to 3, whole 6 kept, and reset
        // 1 to 2, so a reset can raise a balance as well as lower it.
        assertEquals(8f, type(maxLowers).balance, 0);
        assertEquals(5f, type(maxKeeps).balance, 0);
        assertEquals(3f, type(reset).balance, 0);
        assertEquals(6f, type(whole).balance, 0);
        assertEquals(2f, type(resetWins).balance, 0);
        // Applying writes exactly one history row, whose description starts with a header and then
        // gives each type's name, its change line and a blank line.
        List<SetupHistory> history = onWorker(() -> db().setupHistoryDao().getAll());
        assertEquals(1, history.size());
        assertTrue(history.get(0).description.startsWith("Carry Forward Changes: \n\nCasual Leave\n"
                + "Carry forward max leave balance of 8.0 from 12.0\n\n"));
        // the reload after it asks no more this year
        settle(300);
        // assertSame compares identity, so any new AlertDialog shown during the 300 ms settle
        // would become the latest one and fail here.
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Three types with rules exist. Setup is rerun in edit mode (initial_setup false), the last
     * type is removed, and carry forward then changes only the two that remain.
     */
    @Test
    public void typeRemovedInSetupTakesItsRuleAlong() throws Exception {
        long annual = rule("Annual Leave", 14, 10, false, true);
        long medical = rule("Medical Leave", 6, 8, true, false);
        rule("Comp Off", 2.5f, 5, false, true);
        // One stored holiday gives setup's second step a non-empty holiday list to save.
        onWorker(() -> {
            Holidays h = new Holidays();
            h.timestamp = Utils.convertDate("15/8/2021");
            h.description = "Independence Day";
            return db().holidaysDao().insert(h);
        });
        Intent intent = new Intent(context, InitialSetupActivity.class).putExtra("initial_setup", false);
        InitialSetupActivity setup = Robolectric.buildActivity(InitialSetupActivity.class, intent).setup().get();
        RecyclerView list = setupStep(setup, InitialSetup1Fragment.class);
        // The remove button sits on the footer row, which is the list's last child; its chooser
        // item 2 is the third type added, Comp Off.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.btn_remove).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(setup).clickMenuItem(R.id.action_next);
        setupStep(setup, InitialSetup2Fragment.class);
        shadowOf(setup).clickMenuItem(R.id.action_save);
        waitUntil(setup::isFinishing);

        press(openHomeDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "Leave balance updated!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(prefs().getBoolean("carry_forward_done_" + year, false));
        // Annual 14 capped at 10 gives 10, and Medical 6 reset to 8 gives 8.
        assertEquals(10f, type(annual).balance, 0);
        assertEquals(8f, type(medical).balance, 0);
        // Two history rows: one written by the setup save and one by the carry forward.
        assertEquals(2, (int) onWorker(() -> db().setupHistoryDao().getAll().size()));
    }

    @Test
    public void skipOnlyMarksTheYearDone() throws Exception {
        long reset = rule("Comp Off", 7, 3, true, false);
        // The negative button skips, and the year is flagged done right away, with no wait needed
        // before the check.
        press(openHomeDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs().getBoolean("carry_forward_done_" + year, false));
        settle(300);
        // After the settle the reset rule has not run: the balance is still 7 and no history row
        // exists.
        assertEquals(7f, type(reset).balance, 0);
        assertEquals(0, (int) onWorker(() -> db().setupHistoryDao().getAll().size()));

        // Clearing the shadow's dialog record makes the null check see only dialogs shown by the
        // fresh MainActivity; none appears because this year is already done.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void carryForwardConfirmedAfterLeavingHomeStillAppliesAndCounts() throws Exception {
        long reset = rule("Comp Off", 7, 3, true, false);
        // While the dialog is still open, switching to the dashboard tab replaces Home with
        // CalendarFragment.
        AlertDialog d = openHomeDialog();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof CalendarFragment);
        // Confirming after Home is gone still applies the reset and records it; here the done flag
        // is awaited instead of the toast.
        press(d, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> prefs().getBoolean("carry_forward_done_" + year, false));
        assertEquals(3f, type(reset).balance, 0);
        assertEquals(1, (int) onWorker(() -> db().setupHistoryDao().getAll().size()));
    }

    /**
     * Builds a new MainActivity, keeps it in main, and waits until the latest dialog has the
     * carry-forward title; contentEquals is used because getTitle returns a CharSequence.
     */
    private AlertDialog openHomeDialog() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Carry Forward Confirmation".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Adds a leave type with the given balance, then stores a rule whose amount is the max or
     * reset target. The whole-balance flag is set only when neither reset nor max is set, so (6,
     * 0, false, false) gives a whole-carry rule. Returns the type id, not the rule id.
     */
    private long rule(String name, float balance, final float amount, final boolean reset, final boolean max) throws Exception {
        final long id = addType(name, balance);
        onWorker(() -> {
            CarryForward c = new CarryForward();
            c.leaveType = id;
            c.balance = amount;
            c.carry_resetBalance = reset;
            c.carry_maxBalance = max;
            c.carry_wholeBalance = !reset && !max;
            return db().carryForwardDao().insert(c);
        });
        return id;
    }
}
