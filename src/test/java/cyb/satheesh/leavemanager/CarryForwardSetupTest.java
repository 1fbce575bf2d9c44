/*
 * Tests the carry-forward rules screen. It has one row per leave type, offering whole balance, max
 * balance or reset balance, plus a carry date picked in a dialog. Saving validates each row,
 * stores one CarryForward rule per type, keeps the date in preferences, and marks the current year
 * done when that date has already passed. A refusal toasts and leaves both the rules and the date
 * unstored. Other tests check that rows recycled by scrolling keep edits with their own type, and
 * that loaded rows reach the list through the adapter's notice.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyb.satheesh.leavemanager.db.CarryForward;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The carry-forward rules screen opened from Settings, its save and its refusals. */
public class CarryForwardSetupTest extends SetupTestSupport {

    /**
     * These point at the activity opened last, either by open or by a test building it directly,
     * and at its list.
     */
    private CarryForwardActivity a;
    private RecyclerView list;

    @Test
    public void settingsCarryStoresEachTypesRuleTheDateAndThisYearsFlag() throws Exception {
        // addType returns the new type's id, which is used later to look up its rule.
        long casual = addType("Casual Leave", 12);
        long sick = addType("Sick Leave", 7);
        long earned = addType("Earned Leave", 6);
        prefs().edit().putBoolean("initial_setup", true).commit();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((SettingsActivity.MySettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment))
                .findPreference("carry").performClick();
        open(shadowOf(settings).getNextStartedActivity());
        // Row 0 shows the Casual balance of 12 as available.
        assertEquals("12.0", row(0, R.id.txt_available).getText().toString());
        // A type with no stored rule starts on whole balance.
        assertTrue(((CheckBox) row(2, R.id.cb_wholeBalance)).isChecked());

        ((CheckBox) row(0, R.id.cb_maxBalance)).setChecked(true);
        ((EditText) row(0, R.id.txt_max)).setText("8");
        ((CheckBox) row(1, R.id.cb_resetBalance)).setChecked(true);
        ((EditText) row(1, R.id.txt_reset)).setText("3.5");
        // Ticking reset unticks whole balance in the same row.
        assertFalse(((CheckBox) row(1, R.id.cb_wholeBalance)).isChecked());

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The dialog has only day and month pickers. Picking 1 and 1 shows 1 January of next year,
        // the next time that date comes round.
        a.findViewById(R.id.txt_date).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(pick).getView().findViewById(R.id.date)).setValue(1);
        ((NumberPicker) shadowOf(pick).getView().findViewById(R.id.month)).setValue(1);
        press(pick, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1/1/" + (year + 1), ((TextView) a.findViewById(R.id.txt_date)).getText().toString());

        shadowOf(a).clickMenuItem(R.id.action_save);
        waitUntil(a::isFinishing);
        assertEquals("Saved Successfully!", ShadowToast.getTextOfLatestToast());
        // The date is stored as the same d/m/yyyy text that is shown.
        assertEquals("1/1/" + (year + 1), prefs().getString("carry_forward_date", null));
        // 1 January has passed this year, so this year counts as done
        assertTrue(prefs().getBoolean("carry_forward_done_" + year, false));

        // All three types get a rule, and Earned Leave keeps whole balance.
        List<CarryForward> rules = onWorker(() -> db().carryForwardDao().getAll());
        assertEquals(3, rules.size());
        CarryForward c = onWorker(() -> db().carryForwardDao().getByLeaveType(casual));
        assertTrue(c.carry_maxBalance && !c.carry_resetBalance);
        // The balance field holds the max amount for a max rule and the reset amount for a reset
        // rule.
        assertEquals(8f, c.balance, 0);
        c = onWorker(() -> db().carryForwardDao().getByLeaveType(sick));
        assertTrue(c.carry_resetBalance && !c.carry_maxBalance);
        assertEquals(3.5f, c.balance, 0);
        c = onWorker(() -> db().carryForwardDao().getByLeaveType(earned));
        assertTrue(c.carry_wholeBalance && !c.carry_maxBalance && !c.carry_resetBalance);

        // the screen shows the stored rules and date again
        open(new Intent(context, CarryForwardActivity.class));
        assertTrue(((CheckBox) row(0, R.id.cb_maxBalance)).isChecked());
        assertEquals("8.0", ((EditText) row(0, R.id.txt_max)).getText().toString());
        assertTrue(((CheckBox) row(1, R.id.cb_resetBalance)).isChecked());
        assertEquals("3.5", ((EditText) row(1, R.id.txt_reset)).getText().toString());
        assertEquals("1/1/" + (year + 1), ((TextView) a.findViewById(R.id.txt_date)).getText().toString());
    }

    @Test
    public void saveRefusesMaxNotAboveZeroAndX7Amounts() throws Exception {
        addType("Casual Leave", 12);
        open(new Intent(context, CarryForwardActivity.class));
        ((CheckBox) row(0, R.id.cb_maxBalance)).setChecked(true);

        ((EditText) row(0, R.id.txt_max)).setText("."); // an amount being typed is not a number yet
        ((EditText) row(0, R.id.txt_max)).setText("0");
        // A max of 0 is refused.
        saveRefused("Max balance should be greater than 0 for the leave type Casual Leave");
        ((EditText) row(0, R.id.txt_max)).setText("2.7");
        // 2.7 is refused because amounts must be whole or end in .5.
        saveRefused("Leave balance for the type Casual Leave should be either X.5 or whole number X.It should not be as X.7 or X.3.");

        // a reset amount of 0 is allowed; only max is checked
        ((CheckBox) row(0, R.id.cb_resetBalance)).setChecked(true);
        ((EditText) row(0, R.id.txt_reset)).setText("0");
        // With reset at 0 the save passes, and the stored rule holds that 0.
        shadowOf(a).clickMenuItem(R.id.action_save);
        waitUntil(a::isFinishing);
        assertEquals(0f, onWorker(() -> db().carryForwardDao().getAll()).get(0).balance, 0);
    }

    @Test
    public void typingInAScrolledRowChangesOnlyItsOwnLeaveType() throws Exception {
        // Thirty types in a list 600 high make the rows get recycled while scrolling.
        long first = addType("Type 0", 12);
        for (int i = 1; i < 30; i++) addType("Type " + i, 5);
        a = Robolectric.buildActivity(CarryForwardActivity.class).setup().get();
        list = a.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 30);
        layout(list, 600);
        ((CheckBox) row(0, R.id.cb_maxBalance)).setChecked(true);
        ((EditText) row(0, R.id.txt_max)).setText("3");
        // the rows are scrolled away and bound again to later leave types, whole balance ones
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 200);
            layout(list, 600);
        }
        // Types 7 into the max field of every row now on screen. Those rows are bound to later
        // whole-balance types, so the first type must keep its max of 3.
        for (int i = 0; i < list.getChildCount(); i++) ((EditText) row(i, R.id.txt_max)).setText("7");
        shadowOf(a).clickMenuItem(R.id.action_save);
        waitUntil(a::isFinishing);
        CarryForward c = onWorker(() -> db().carryForwardDao().getByLeaveType(first));
        assertTrue(c.carry_maxBalance);
        assertEquals(3f, c.balance, 0);
    }

    @Test
    public void loadedRowsReachTheListOnlyWithTheAdaptersNotice() throws Exception {
        typesBySql();
        // The activity is built while this thread holds the monitor of the object db() returns.
        synchronized (db()) {
            a = Robolectric.buildActivity(CarryForwardActivity.class).setup().get();
        }
        list = a.findViewById(R.id.list);
        waitForPostedWork();
        // Even after posted work runs, the adapter still reports no rows.
        assertEquals(0, list.getAdapter().getItemCount());
        // The two types appear only once the loaded rows reach the adapter.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    private void saveRefused(String message) throws Exception {
        // Each refusal must toast without finishing, and store neither the date nor any rule.
        shadowOf(a).clickMenuItem(R.id.action_save);
        waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertNull(prefs().getString("carry_forward_date", null));
        assertEquals(0, (int) onWorker(() -> db().carryForwardDao().getAll().size()));
        // The toast is reset so the next refusal's message is awaited afresh.
        ShadowToast.reset();
    }

    private void open(Intent intent) throws Exception {
        assertEquals(CarryForwardActivity.class.getName(), intent.getComponent().getClassName());
        a = Robolectric.buildActivity(CarryForwardActivity.class, intent).setup().get();
        list = a.findViewById(R.id.list);
        // Waits for the first rows to arrive before laying out the list.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
    }

    /** Lays the list out at the given height, so only some rows are children. */
    private static void layout(RecyclerView list, int height) {
        // Idling the main looper applies pending adapter updates before the measure. The width is
        // fixed at 1000.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, height);
    }

    /**
     * i is a child index, not an adapter position, so after scrolling child 0 can belong to a
     * later type.
     */
    private TextView row(int i, int id) {
        return list.getChildAt(i).findViewById(id);
    }
}
