/*
 * Walks the full path from Home's FAB into Apply leave. It picks three March 2030 weekdays under
 * one description, then turns the third into a first-half Sick Leave day through its row dialog.
 * After saving, it checks every stored entry and both balances. The activity is built from the
 * intent the FAB started, and the grid, rows and database are driven through LeaveScreens helpers.
 */
package cyb.satheesh.leavemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cyb.satheesh.leavemanager.db.LeaveEntries;
import cyb.satheesh.leavemanager.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's FAB opens Apply leave; the days picked on the grid are saved as leave entries. */
@Config(qualifiers = "w400dp-h1200dp")
public class ApplyLeaveTest extends LeaveScreens {

    @Test
    public void applyLeaveFromHomeFab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(200);
        main.findViewById(R.id.fab_add).performClick();
        // Robolectric records the intent instead of launching it, so the test builds
        // ApplyLeaveActivity from that intent itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyLeaveActivity.class.getName(), intent.getComponent().getClassName());

        ApplyLeaveActivity apply = Robolectric.buildActivity(ApplyLeaveActivity.class, intent).setup().get();
        View root = apply.findViewById(R.id.container);
        // The first month load must finish before another month is picked.
        waitForProgress();
        pickMonth(root, 2, 2030); // March 2030 starts on a Friday
        ((EditText) root.findViewById(R.id.txt_description)).setText("Trip");
        // Days 4, 5 and 6 of March are picked with the default type, which the later checks show
        // is Casual Leave.
        for (int day : new int[]{4, 5, 6}) tapDay(root, day, 2, 2030);
        assertEquals("No of Leave: 3", ((TextView) root.findViewById(R.id.txt_no_leave)).getText().toString());

        // The third row becomes a first-half Sick Leave day with its own description.
        AlertDialog update = tapRow(root, 2);
        ((Spinner) update.findViewById(R.id.spinner_leavetype)).setSelection(1);
        ((CheckBox) update.findViewById(R.id.cb_firsthalf)).setChecked(true);
        ((EditText) update.findViewById(R.id.txt_description)).setText("Doctor");
        click(update, DialogInterface.BUTTON_POSITIVE);
        // A row reads as date | type, with "- Half Day - First Half" for a half day | description.
        assertEquals("6/3/2030 | Sick Leave - Half Day - First Half | Doctor", rows(root).get(2));

        shadowOf(apply).clickMenuItem(R.id.action_save);
        waitUntil(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        assertEquals(3, entries().size());
        for (LeaveEntries e : entries()) {
            // Only the 6/3 entry is the half day, and each of the three entries is checked against
            // that.
            boolean half = e.timestamp == Utils.convertDate("6/3/2030");
            assertEquals(half ? sick : casual, e.leaveType);
            assertEquals(half, e.halfday && e.isfirsthalf);
            assertEquals(half ? "Doctor" : "Trip", e.description);
        }
        // Casual loses two full days and Sick loses half a day, which the asserts put at 8 and
        // 4.5.
        assertEquals(8f, balance(casual), 0);
        assertEquals(4.5f, balance(sick), 0);
    }
}
