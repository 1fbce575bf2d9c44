/*
 * Walks the settings screen the way a user reaches it: the main activity's settings menu click is
 * captured and used to build the settings activity. Each preference is then clicked, and either
 * the screen it starts or the toast it shows is checked. Carry and colour preferences only toast
 * until initial_setup is committed true; after that they open their screens.
 */
package cyb.satheesh.leavemanager;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings opened from Home's menu; every preference opens its screen. */
public class SettingsTest extends AppTest {

    /**
     * Pops the next intent the activity started. It gives null if nothing was started. An explicit
     * intent gives the component's short class name, a leading dot then the class, e.g.
     * ".FeedBackActivity". Any other intent gives its action and data joined by a space. Each call
     * consumes the intent, so each assertion sees only what the last click started.
     */
    private static String opened(ShadowActivity s) {
        Intent next = s.getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getShortClassName()
                : next.getAction() + " " + next.getData();
    }

    @Test
    public void everyPreferenceOpensItsScreenAndCarryAndColoursWaitForSetup() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof Home);
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric only records started intents, so the settings activity is built by hand from
        // the intent the menu click produced.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.fragment);
        ShadowActivity s = shadowOf(settings);

        f.findPreference("setup").performClick();
        Intent setup = s.getNextStartedActivity();
        assertEquals(InitialSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("initial_setup", false));
        f.findPreference("carry").performClick();
        assertNull(opened(s));
        assertEquals("Please follow through initial setup. So you can setup Carry Forward options.", ShadowToast.getTextOfLatestToast());
        f.findPreference("reset_color").performClick();
        assertNull(opened(s));
        assertEquals("Please follow through initial setup. So you can set colours.", ShadowToast.getTextOfLatestToast());
        f.findPreference("feedback").performClick();
        assertEquals(".FeedBackActivity", opened(s));
        f.findPreference("pro").performClick();
        assertEquals(".ProVersionActivity", opened(s));
        f.findPreference("backup_restore").performClick();
        assertEquals(".BackupRestore", opened(s));

        // Registers a browser activity with a default https view filter in the shadow package
        // manager, so the about preference's link has an activity that can handle it.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);
        assertEquals("Version:2.4.0\nwww.leaveapp.example", f.findPreference("about").getSummary().toString());
        f.findPreference("about").performClick();
        assertEquals(Intent.ACTION_VIEW + " https://www.leaveapp.example", opened(s));

        prefs().edit().putBoolean("initial_setup", true).commit();
        f.findPreference("carry").performClick();
        assertEquals(".CarryForwardActivity", opened(s));
        f.findPreference("reset_color").performClick();
        assertEquals(".LeaveTypeColor", opened(s));
        f.findPreference("setup").performClick();
        // A default of true makes this check fail if the extra is absent, so the extra must be
        // present and false.
        assertFalse(s.getNextStartedActivity().getBooleanExtra("initial_setup", true));
    }
}
