/*
 * Runs MainActivity against the real app to check its bottom navigation, menus, recreation,
 * start-up dialogs and tour. Small helpers find the current fragment, search the view tree
 * depth-first for a toolbar or a tour title, and list the titles of alert dialogs shown since a
 * given index. Each test waits for the fragment or text it expects instead of assuming timing,
 * because loads run off the main thread. Repeated start() calls within one test count as separate
 * launches for the changelog and rating checks.
 */
package cyb.satheesh.leavemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start, bottom navigation with each tab's menu, changelog, rating dialog and tour. */
public class MainActivityTest extends AppTest {
    /**
     * Indexed by Calendar.MONTH (0-11) to build the calendar title, written as "MARCH,2030".
     */
    private static final String[] MONTHS = {"JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY",
            "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"};

    /**
     * The fragment currently in the main container, which the bottom navigation replaces.
     */
    private static Fragment current(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        // Pre-order depth-first search returning the first match. A null text matches any view of
        // the type, but a non-null text requires the type to be a TextView.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString())))
            return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The menu the action bar shows. */
    private Menu shownMenu(Activity a) throws Exception {
        // Settles first so a menu rebuilt after a tab change is the one returned from the first
        // Toolbar in the window.
        settle(50);
        return find(a.getWindow().getDecorView(), Toolbar.class, null).getMenu();
    }

    private static TextView tourTitle(Activity a, String title) {
        // Null when no view shows that exact title, which is how the tests tell a tour step is
        // gone.
        return find(a.getWindow().getDecorView(), TextView.class, title);
    }

    private static List<String> alertTitlesFrom(int index) {
        // Only AlertDialogs count; index lets a test ignore dialogs shown before a given point.
        List<String> titles = new ArrayList<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = index; i < shown.size(); i++) {
            if (shown.get(i) instanceof AlertDialog)
                titles.add(shadowOf((AlertDialog) shown.get(i)).getTitle().toString());
        }
        return titles;
    }

    private MainActivity start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home is added after start-up, so start() waits for it before returning.
        waitUntil(() -> current(a) instanceof Home);
        return a;
    }

    @Test
    public void tabsSwitchFragmentsAndEachShowsAndHandlesItsMenu() throws Exception {
        MainActivity a = start();
        ShadowActivity sa = shadowOf(a);
        // Home: main menu; Settings opens for result 2
        assertNotNull(shownMenu(a).findItem(R.id.menu_settings));
        sa.clickMenuItem(R.id.menu_settings);
        // Settings is started for a result with request code 2.
        ShadowActivity.IntentForResult settings = sa.getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(2, settings.requestCode);
        // Taken from the list of all starts too, so later getNextStartedActivity calls do not
        // return it.
        sa.getNextStartedActivity(); // the same start, from the list of all starts

        // Calendar: calendar menu; "today" returns from another month to this one
        BottomNavigationView nav = a.findViewById(R.id.navigation);
        // The dashboard item shows the calendar and the notifications item shows the report.
        nav.setSelectedItemId(R.id.navigation_dashboard);
        waitUntil(() -> current(a) instanceof CalendarFragment);
        Menu menu = shownMenu(a);
        assertNotNull(menu.findItem(R.id.action_today));
        assertNull(menu.findItem(R.id.menu_settings));
        Calendar now = Calendar.getInstance();
        String thisMonth = MONTHS[now.get(Calendar.MONTH)] + "," + now.get(Calendar.YEAR);
        TextView monthYear = current(a).getView().findViewById(R.id.txt_month_year);
        // The calendar loads after the fragment appears, so its title is waited for.
        waitUntil(() -> thisMonth.equals(monthYear.getText().toString()));
        current(a).getView().findViewById(R.id.btn_next).performClick();
        waitUntil(() -> !thisMonth.equals(monthYear.getText().toString()));
        sa.clickMenuItem(R.id.action_today);
        waitUntil(() -> thisMonth.equals(monthYear.getText().toString()));

        // Report: report menu; its item writes report.html and opens PDFReport
        nav.setSelectedItemId(R.id.navigation_notifications);
        waitUntil(() -> current(a) instanceof ReportFragment);
        menu = shownMenu(a);
        assertNotNull(menu.findItem(R.id.action_pdf));
        assertNull(menu.findItem(R.id.action_today));
        sa.clickMenuItem(R.id.action_pdf);
        // The report is written before PDFReport starts, so the test waits for the start.
        waitUntil(() -> sa.peekNextStartedActivity() != null);
        assertEquals(PDFReport.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(a.getFilesDir(), "report.html").length() > 0);

        // Back from another tab goes Home, with the main menu again
        a.onBackPressed();
        waitUntil(() -> current(a) instanceof Home);
        assertNotNull(shownMenu(a).findItem(R.id.menu_settings));
        assertFalse(a.isFinishing());
    }

    @Test
    public void recreationKeepsTheShownTabAndItsMenu() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> current(controller.get()) instanceof Home);
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        waitUntil(() -> current(controller.get()) instanceof CalendarFragment);
        // recreate() rebuilds the activity through its saved state.
        MainActivity a = controller.recreate().get();
        settle(100);
        // Exactly one fragment after recreation, so the restored tab is not added a second time.
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        assertTrue(current(a) instanceof CalendarFragment);
        assertNotNull(shownMenu(a).findItem(R.id.action_today));
    }

    @Test
    public void changelogOncePerVersionAndRatingOnFifthStart() throws Exception {
        start();
        // The first start shows one alert, the changelog.
        assertEquals(1, alertTitlesFrom(0).size());
        assertTrue(alertTitlesFrom(0).get(0).startsWith("Changelog: 2.4.0"));
        int seen = ShadowDialog.getShownDialogs().size();
        // Starts two to four show no new alert.
        for (int i = 2; i <= 4; i++) start();
        assertEquals(new ArrayList<String>(), alertTitlesFrom(seen));
        seen = ShadowDialog.getShownDialogs().size();
        start();
        // The fifth start shows only the rating prompt.
        assertEquals("[Please Rate it]", alertTitlesFrom(seen).toString());
    }

    @Test
    public void tourRunsAfterSetupAndStopsForGoodAtItsEnd() throws Exception {
        MainActivity a = start();
        // Before setup is done, no tour is shown.
        assertNull(tourTitle(a, "Home Screen"));
        // Setup from Home, then back with setup done
        current(a).getView().findViewById(R.id.btn_setup).performClick();
        Intent setup = shadowOf(a).getNextStartedActivity();
        assertEquals(InitialSetupActivity.class.getName(), setup.getComponent().getClassName());
        prefs().edit().putBoolean("initial_setup", true).commit();
        // Returning RESULT_OK with initial_setup set is what starts the tour.
        shadowOf(a).receiveResult(setup, Activity.RESULT_OK, null);
        settle(100);

        TextView home = tourTitle(a, "Home Screen");
        assertNotNull(home);
        ((View) home.getParent().getParent()).performClick();
        assertNull(tourTitle(a, "Home Screen"));
        assertNotNull(tourTitle(a, "Monthly Calendar"));
        a.onBackPressed();                       // back moves the tour on too
        TextView report = tourTitle(a, "Report Screen");
        assertNotNull(report);
        assertNull(tourTitle(a, "Monthly Calendar"));
        ((View) report.getParent().getParent()).performClick();
        assertNull(tourTitle(a, "Report Screen"));
        // Finishing the last step clears showTourGuide, so the next start shows no tour.
        assertFalse(prefs().getBoolean("showTourGuide", true));
        assertFalse(a.isFinishing());

        MainActivity again = start();
        settle(100);
        assertNull(tourTitle(again, "Home Screen"));
    }
}
