/*
 * Exercises the leave type colour screen opened from Settings' reset_color preference. One test
 * sets a colour with the three RGB bars and another type's colour at random. It then saves and
 * checks that only the colours changed in the database. A second test loads types while holding
 * the database object's lock. It checks that the list stays empty after posted work runs and shows
 * both types only later.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import cyb.satheesh.leavemanager.db.LeaveType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Leave type colours from Settings, set with the RGB bars or at random, then saved. */
public class LeaveTypeColorTest extends SetupTestSupport {

    @Test
    public void barsAndRandomColourAreStoredOnSave() throws Exception {
        long casual = addType("Casual Leave", 10);
        long sick = addType("Sick Leave", 4.5f);
        // Every type starts black, so a colour set later can be told apart from the starting one.
        onWorker(() -> {
            for (LeaveType lt : db().leaveTypeDao().getAll()) {
                lt.color = Color.BLACK;
                db().leaveTypeDao().update(lt);
            }
            return null;
        });
        // Set after the inserts, so Settings opens as after a finished setup.
        prefs().edit().putBoolean("initial_setup", true).commit();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs pending main-thread work so the settings fragment and its preferences exist before
        // findPreference.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((SettingsActivity.MySettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment))
                .findPreference("reset_color").performClick();
        // Started from the intent Settings fired, as the app itself would start it.
        LeaveTypeColor a = Robolectric.buildActivity(LeaveTypeColor.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        final RecyclerView list = a.findViewById(R.id.list);
        // Types load asynchronously; the rows are laid out only after both have reached the
        // adapter.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        assertEquals("Casual Leave", text(list, 0, R.id.textView));

        list.getChildAt(0).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View dialog = shadowOf(picker).getView();
        ((SeekBar) dialog.findViewById(R.id.seekbar_red)).setProgress(200);
        ((SeekBar) dialog.findViewById(R.id.seekbar_green)).setProgress(100);
        ((SeekBar) dialog.findViewById(R.id.seekbar_blue)).setProgress(50);
        int chosen = Color.rgb(200, 100, 50);
        // The dialog's preview updates as the bars move, so it already shows rgb(200,100,50)
        // before the positive button.
        assertEquals(chosen, colorOf(dialog));
        press(picker, DialogInterface.BUTTON_POSITIVE);
        layout(list);
        assertEquals(chosen, colorOf(list.getChildAt(0)));

        list.getChildAt(1).performClick();
        // The neutral button gives the second type a random colour.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        layout(list);
        // The row's colour is kept so it can be compared with the saved one.
        int random = colorOf(list.getChildAt(1));
        assertNotEquals(Color.BLACK, random);

        shadowOf(a).clickMenuItem(R.id.action_save);
        waitUntil(() -> "Colours updated!".equals(ShadowToast.getTextOfLatestToast()));
        // Both colours reach the database only after Save and its toast.
        assertEquals(chosen, type(casual).color);
        assertEquals(random, type(sick).color);
        // Saving colours leaves the balance of 4.5 as stored.
        assertEquals(4.5f, type(sick).balance, 0);
    }

    @Test
    public void loadedTypesReachTheListOnlyWithTheAdaptersNotice() throws Exception {
        typesBySql();
        LeaveTypeColor a;
        // The activity is created while the test holds the lock on the database object.
        synchronized (db()) {
            a = Robolectric.buildActivity(LeaveTypeColor.class).setup().get();
        }
        RecyclerView list = a.findViewById(R.id.list);
        waitForPostedWork();
        // Once posted work has run the adapter still reports no items, and the two types appear
        // only later.
        assertEquals(0, list.getAdapter().getItemCount());
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    private static int colorOf(View row) {
        // The row's colour view must have a ColorDrawable background, or the cast fails.
        return ((ColorDrawable) row.findViewById(R.id.color_bg).getBackground()).getColor();
    }
}
