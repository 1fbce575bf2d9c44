/*
 * Fills the database with entries inside and outside March 2030, a deleted type, new balances, a
 * note and a setup history row. It then opens the Report tab of MainActivity and sets the range
 * with pickDate. The visible rows are compared as text. Afterwards the PDF menu item is chosen,
 * and the report.html it writes is checked once PDFReport has been started.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import cyb.satheesh.leavemanager.db.SetupHistory;
import cyb.satheesh.leavemanager.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Report tab for a chosen date range, and its menu item writing report.html for PDFReport. */
@Config(qualifiers = "w400dp-h1200dp")
public class ReportTest extends LeaveScreens {

    /**
     * The pickers are set year, then month, then day, with the month counted from 1, so 3 gives
     * March.
     */
    private void pickDate(View field, int day, int month, int year) throws Exception {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.year)).setValue(year);
        ((NumberPicker) dialog.findViewById(R.id.month)).setValue(month);
        ((NumberPicker) dialog.findViewById(R.id.date)).setValue(day);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void reportOfMarch2030() throws Exception {
        // The entries on 20/2/2030 and 1/4/2030 fall outside 1 to 31 March and must neither appear
        // nor count as taken.
        entry(casual, "20/2/2030", false, false, "Before the range");
        entry(casual, "4/3/2030", false, false, "Trip");
        entry(casual, "5/3/2030", true, true, "Dentist");
        entry(sick, "31/3/2030", true, false, "Checkup");
        entry(sick, "1/4/2030", false, false, "After the range");
        // Old Leave is the deleted type, so it gets neither a summary row nor a mention in the
        // HTML.
        onWorker(() -> type("Old Leave", 2, true));
        setBalance(casual, 7.5f);
        setBalance(sick, 3.5f);
        note("12/3/2030", "Office closed early");
        onWorker(() -> {
            SetupHistory history = new SetupHistory();
            // 10 * 3600 * 1000 = 36,000,000 ms, ten hours after the value for 1/3/2030, and still
            // listed on that date.
            history.timestamp = Utils.convertDate("1/3/2030") + 10 * 3600 * 1000L;
            history.description = "Casual Leave: 10 -> 9";
            return db().setupHistoryDao().insert(history);
        });

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(100);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        settle(0);
        View root = main.findViewById(R.id.fragment);
        waitForProgress();
        pickDate(root.findViewById(R.id.txt_from), 1, 3, 2030);
        // Casual taken is 1.5, a full day on 4 March plus a half day on 5 March, and Sick taken is
        // 0.5 for the half day on 31 March.
        pickDate(root.findViewById(R.id.txt_to), 31, 3, 2030);

        // Taken counts only the range's days (a half day 0.5); the deleted type has no row.
        assertEquals(Arrays.asList(
                "Casual Leave | Taken: 1.5 | Balance: 7.5",
                "Sick Leave | Taken: 0.5 | Balance: 3.5",
                "1/3/2030 | Setup History | Casual Leave: 10 -> 9",
                "4/3/2030 | Casual Leave | Trip",
                "5/3/2030 | Casual Leave - Half Day - First Half | Dentist",
                "12/3/2030 | Notes | Office closed early",
                "31/3/2030 | Sick Leave - Half Day - Second Half | Checkup"), rows(root));

        // The report menu shown on this tab writes report.html and opens PDFReport.
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.action_pdf));
        // The menu writes report.html and then starts PDFReport, so once a started activity shows
        // up the file can be read.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PDFReport.class.getName(), intent.getComponent().getClassName());
        String html = new String(Files.readAllBytes(new File(main.getFilesDir(), "report.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("From: 1/3/2030 To: 31/3/2030"));
        assertTrue(html.contains("<tr><td>Casual Leave</td><td>1.5</td><td>7.5</td></tr><tr><td>Sick Leave</td><td>0.5</td><td>3.5</td></tr>"));
        assertTrue(html.contains("<tr><td>12/3/2030</td><td>Notes</td><td>Office closed early</td></tr><tr><td>31/3/2030</td>"));
        // Neither the deleted type nor the two out-of-range descriptions, both ending in "the
        // range", appear in the HTML.
        assertTrue(!html.contains("Old Leave") && !html.contains("the range"));
    }
}
