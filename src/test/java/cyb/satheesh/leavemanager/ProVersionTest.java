/*
 * Checks the Pro version screen and Utils.validatePremium against purchases registered through
 * BillingPurchases. noPurchases clears them before and after every test, so none carries over into
 * another test. The first test opens the screen from the pro preference in SettingsActivity and
 * presses upgrade, which ends in an Internal Error toast with premium still off. The second test
 * shows that a stored isPurchasedPro flag is cleared at start, that a pending pro_version or a
 * purchased other_item leaves premium off, and that a purchased pro_version turns it on and stores
 * the flag.
 */
package cyb.satheesh.leavemanager;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingPurchases;
import com.android.billingclient.api.Purchase;

import cyb.satheesh.leavemanager.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Pro version screen and the premium check, with the billing stand-in answering unpaid. */
public class ProVersionTest extends AppTest {

    @Before
    @After
    public void noPurchases() {
        BillingPurchases.clear();
    }

    @Test
    public void unpaidStatusAndUpgradeReachesTheBillingFlow() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((androidx.preference.PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.fragment)).findPreference("pro").performClick();
        // The intent that the preference click started is used to build ProVersionActivity, the
        // same way the system would launch it.
        ProVersionActivity pro = Robolectric.buildActivity(ProVersionActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Idling the main looper runs queued work, so the status text is final before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Button upgrade = pro.findViewById(R.id.btn_upgrade);
        assertEquals(pro.getString(R.string.upgrade), ((TextView) pro.findViewById(R.id.txt_status)).getText().toString());
        assertTrue(upgrade.isEnabled());
        upgrade.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Internal Error. Try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.isPremium);
        assertFalse(prefs().getBoolean("isPurchasedPro", false));
    }

    @Test
    public void premiumCheckStaysUnpaidWithoutAnAcknowledgedProPurchase() throws Exception {
        // a stored flag alone does not make premium: the check at start clears it
        prefs().edit().putBoolean("isPurchasedPro", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Utils.isPremium);
        assertFalse(prefs().getBoolean("isPurchasedPro", true));

        BillingPurchases.add("pro_version", Purchase.PurchaseState.PENDING, true);
        BillingPurchases.add("other_item", Purchase.PurchaseState.PURCHASED, true);
        // Neither purchase qualifies: pro_version is only pending, and other_item is not the pro
        // product.
        new Utils(context).validatePremium();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Utils.isPremium);

        // test-only purchase: the check is real
        BillingPurchases.add("pro_version", Purchase.PurchaseState.PURCHASED, true);
        // Once a purchased pro_version is present, the check sets Utils.isPremium and stores
        // isPurchasedPro as true.
        new Utils(context).validatePremium();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Utils.isPremium);
        assertTrue(prefs().getBoolean("isPurchasedPro", false));
    }
}
