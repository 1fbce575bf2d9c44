/*
 * Checks Utils' conversion between d/m/yyyy text and a local-midnight timestamp, including padded
 * and out-of-range input. Also checks the rating dialog's call counter, kept in the "cybappsv2"
 * preferences.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import cyb.satheesh.leavemanager.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rules of Utils: the d/m/yyyy date form and the rating dialog's counter. */
public class UtilsTest extends AppTest {

    @Test
    public void datesRoundTripAtLocalMidnightUnpaddedAndLenient() {
        long t = Utils.convertDate("5/3/2020");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        assertEquals(2020, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
        // Each field is non-negative, so a zero sum means exactly local midnight.
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) + c.get(Calendar.MILLISECOND));
        assertEquals("5/3/2020", Utils.convertTimestamp(t));
        // A time 23 hours into the day still prints the same date, so convertTimestamp drops the
        // time of day.
        assertEquals("5/3/2020", Utils.convertTimestamp(t + 23 * 3600 * 1000L));
        assertEquals(t, Utils.convertDate("05/03/2020"));
        assertEquals("31/12/2021", Utils.convertTimestamp(Utils.convertDate("31/12/2021")));
        // lenient: month 13 is January of the next year, 31 February runs into March
        assertEquals("1/1/2021", Utils.convertTimestamp(Utils.convertDate("1/13/2020")));
        // February 2021 has 28 days, so day 31 is three days past its end: 3 March.
        assertEquals("3/3/2021", Utils.convertTimestamp(Utils.convertDate("31/2/2021")));
    }

    @Test
    public void ratingDialogOnFifthAndEverySixthCallUntilDontShow() {
        SharedPreferences prefs = context.getSharedPreferences("cybappsv2", Context.MODE_PRIVATE);
        List<Integer> shownAt = new ArrayList<>();
        for (int call = 1; call <= 11; call++) {
            // Cleared before each call, so a non-null latest dialog means this call showed one.
            ShadowAlertDialog.reset();
            Utils.showRatingDialog(context, prefs);
            if (ShadowAlertDialog.getLatestAlertDialog() != null) shownAt.add(call);
        }
        // Shown on call 5, then 6 calls later on call 11.
        assertEquals("[5, 11]", shownAt.toString());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Rate it", shadowOf(d).getTitle().toString());
        // The negative button stops the dialog for good: calls 12 to 24 show nothing, though they
        // include 17 and 23, which fit the every-sixth pattern.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int call = 12; call <= 24; call++) {
            ShadowAlertDialog.reset();
            Utils.showRatingDialog(context, prefs);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
