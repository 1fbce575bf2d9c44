/*
 * Robolectric tests of where ads appear: banners on the home fragment and four other screens, and
 * interstitials that load on the main looper's clock and show on a tab switch or when settings
 * opens. No ads appear when the pro purchase and the stored pro flag are both present. Looper time
 * moves forward through idleFor. The static ad state in AdsUtils and the purchase list are reset
 * around each test, so no ad carries over from one test to the next.
 */
package cyb.satheesh.leavemanager;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingPurchases;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import cyb.satheesh.leavemanager.utils.AdsUtils;
import cyb.satheesh.leavemanager.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Banners on their screens and interstitials on tab switches and screen opens, none for premium. */
public class AdsTest extends AppTest {

    /**
     * Runs both before and after each test, so no test starts with an ad, a handler or a purchase
     * left by another.
     */
    @Before
    @After
    public void noAds() {
        ReflectionHelpers.setStaticField(AdsUtils.class, "interstitialAd", null);
        ReflectionHelpers.setStaticField(AdsUtils.class, "adHandler", null);
        ReflectionHelpers.setStaticField(AdsUtils.class, "adRunnable", null);
        BillingPurchases.clear();
    }

    private static InterstitialAd interstitial() {
        return ReflectionHelpers.getStaticField(AdsUtils.class, "interstitialAd");
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean hasBanner(View screen) {
        FrameLayout container = screen.findViewById(R.id.adView);
        // A banner counts only when the container holds exactly one child and that child is an
        // AdView; an empty container means no ad.
        return container.getChildCount() == 1 && container.getChildAt(0) instanceof AdView;
    }

    private MainActivity startMain() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // hasBanner looks inside this fragment, so the test waits until Home is attached before
        // checking.
        waitUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof Home);
        return a;
    }

    private boolean[] bannersOnOtherScreens() {
        boolean[] shown = new boolean[4];
        // This order fixes the order of the returned flags, which the tests compare with
        // assertArrayEquals.
        Class<?>[] screens = {SettingsActivity.class, CarryForwardActivity.class, LeaveTypeColor.class, BackupRestore.class};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
            shown[i] = hasBanner(a.getWindow().getDecorView());
        }
        return shown;
    }

    @Test
    public void bannersOnHomeSettingsCarryForwardColoursAndBackup() throws Exception {
        MainActivity main = startMain();
        assertTrue(hasBanner(main.findViewById(R.id.fragment)));
        assertArrayEquals(new boolean[]{true, true, true, true}, bannersOnOtherScreens());
    }

    @Test
    public void interstitialShownOnTabSwitchAndScreenOpenWhichStillStarts() throws Exception {
        MainActivity a = startMain();
        ShadowActivity s = shadowOf(a);
        assertFalse(interstitial().isLoaded());
        // Nothing was ready right after start; 31 seconds of looper time is enough for the first
        // interstitial to load.
        idleFor(31);
        assertTrue(interstitial().isLoaded());

        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        assertFalse(interstitial().isLoaded());          // shown (and closed)
        // 124 seconds covers whatever pause the app keeps before it loads the next ad.
        idleFor(124);
        assertTrue(interstitial().isLoaded());           // the next one loaded after the pause

        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        waitUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof Home);
        assertFalse(interstitial().isLoaded());
        idleFor(124);
        // Opening settings while an ad is loaded shows the ad, yet the screen is still started for
        // result, with request code 2.
        s.clickMenuItem(R.id.menu_settings);
        assertFalse(interstitial().isLoaded());
        ShadowActivity.IntentForResult settings = s.getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(2, settings.requestCode);
        // with no ad loaded the screen opens at once
        s.clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nothingShownForPremium() throws Exception {
        BillingPurchases.add("pro_version", Purchase.PurchaseState.PURCHASED, true);
        // Both the purchase list and the stored flag mark the user as premium before MainActivity
        // starts.
        context.getSharedPreferences("cybappsv2", Context.MODE_PRIVATE).edit().putBoolean("isPurchasedPro", true).commit();
        MainActivity a = startMain();
        assertTrue(Utils.isPremium);
        assertFalse(hasBanner(a.findViewById(R.id.fragment)));
        assertNull(interstitial());
        // Even after the time that loads an ad for a free user, no interstitial is created.
        idleFor(31);
        assertNull(interstitial());
        shadowOf(a).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertArrayEquals(new boolean[]{false, false, false, false}, bannersOnOtherScreens());
    }
}
