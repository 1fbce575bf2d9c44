/*
 * Places adaptive banner ads sized to the screen width and runs one shared interstitial ad on a
 * timer. setupInterstitialAd creates the interstitial and a Handler, then schedules the first load
 * 30 seconds later; each failed load, and each shown ad that closes or fails, schedules the next
 * load 123 seconds later. The showInterstitialAd overloads show the ad only when the user is not
 * premium and an ad has loaded, and the Intent versions start the target screen after the ad or at
 * once. All state is static and shared, so setupInterstitialAd must run first.
 */
package cyb.satheesh.leavemanager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import cyb.satheesh.leavemanager.R;

public class AdsUtils {

    private static final String TAG = "AdsUtils";
    private static InterstitialAd interstitialAd;
    private static Handler adHandler;
    private static AdsRunnable adRunnable;

    /**
     * Converts the screen width from pixels to dp for the adaptive size; for example 1080 pixels
     * at density 2.75 give 392 dp after the int cast drops the fraction.
     */
    private static AdSize getAdSize(Activity activity) {
        // Use the full screen width, in dp, as the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
    }

    /**
     * Adds the view to the container before the load starts, so the banner fills its place once
     * the request completes; loadAd below does the same but leaves placement to the caller.
     */
    public static void showAds(Activity activity, FrameLayout container) {
        AdRequest adRequest = getAdRequest();

        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        adView.setAdSize(getAdSize(activity));

        container.addView(adView);
        adView.loadAd(adRequest);
    }

    public static AdView loadAd(Activity activity) {
        AdRequest adRequest = getAdRequest();

        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        adView.setAdSize(getAdSize(activity));

        adView.loadAd(adRequest);

        return adView;
    }

    /**
     * Must run before any show call: it creates the shared handler that resumeNextAd posts to, and
     * new Handler() binds to the calling thread's Looper, so call it from a thread that has one.
     */
    public static void setupInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));

        adHandler = new Handler();
        resumeNextAd(true);
    }

    /**
     * Does nothing when the user is premium or no ad has loaded yet; otherwise the listener set
     * here replaces the loading listener from AdsRunnable, so closing the ad restarts the 123
     * second load timer.
     */
    public static void showInterstitialAd(Activity activity) {
        if (!Utils.isPremium) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {

                AdListener adListener = new AdListener() {

                    @Override
                    public void onAdClosed() {
                        Log.d(TAG, "Ad Closed. Loading Next Ads");
                        resumeNextAd(false);
                        super.onAdClosed();

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d(TAG, "Ad Failed. Loading next Ads");
                        resumeNextAd(false);
                        super.onAdFailedToLoad(errorCode);
                    }

                };

                interstitialAd.setAdListener(adListener);

                interstitialAd.show();

            }
        }
    }

    /**
     * A requestCode of 0 means a plain startActivity and any other value uses
     * startActivityForResult; when an ad is shown the launch waits for the ad to close, and the
     * early return keeps the target from starting twice.
     */
    public static void showInterstitialAd(Activity activity, Intent intent, int requestCode) {
        if (!Utils.isPremium) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {

                AdListener adListener = new AdListener() {
                    public void startActivity(){
                        if (requestCode == 0)
                            activity.startActivity(intent);
                        else
                            activity.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onAdClosed() {
                        startActivity();
                        Log.d(TAG, "Ad Closed. Loading Next Ads");
                        resumeNextAd(false);
                        super.onAdClosed();

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        startActivity();
                        Log.d(TAG, "Ad Failed. Loading next Ads");
                        resumeNextAd(false);
                        super.onAdFailedToLoad(errorCode);
                    }

                };

                interstitialAd.setAdListener(adListener);

                interstitialAd.show();

                return;

            }
        }
        //if Premium or Ad is not loaded, then start the activity
        if (requestCode == 0)
            activity.startActivity(intent);
        else
            activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same flow as the Activity version, but the launch goes through the fragment, so any result
     * is delivered to the fragment's onActivityResult.
     */
    public static void showInterstitialAd(Fragment fragment, Intent intent, int requestCode) {
        if (!Utils.isPremium) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {

                AdListener adListener = new AdListener() {
                    public void startActivity(){
                        if (requestCode == 0)
                            fragment.startActivity(intent);
                        else
                            fragment.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onAdClosed() {
                        startActivity();
                        Log.d(TAG, "Ad Closed. Loading Next Ads");
                        resumeNextAd(false);
                        super.onAdClosed();

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        startActivity();
                        Log.d(TAG, "Ad Failed. Loading next Ads");
                        resumeNextAd(false);
                        super.onAdFailedToLoad(errorCode);
                    }

                };

                interstitialAd.setAdListener(adListener);

                interstitialAd.show();

                return;

            }
        }
        //if Premium or Ad is not loaded, then start the activity
        if (requestCode == 0)
            fragment.startActivity(intent);
        else
            fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Cancels the pending load posted by the latest resumeNextAd call; before setupInterstitialAd
     * it does nothing because both fields are still null.
     */
    public static void pauseNextAd() {
        Log.d(TAG, "Ads Paused.");
        if (adRunnable != null && adHandler != null)
            adHandler.removeCallbacks(adRunnable);
    }

    /**
     * Creates a new runnable each time and keeps it in adRunnable so pauseNextAd can cancel it;
     * the first load waits 30000 ms and every later one 123000 ms.
     */
    private static void resumeNextAd(boolean firstTime) {
        Log.d(TAG, "Resuming Next Ads after X Seconds...");
        adRunnable = new AdsRunnable();
        adHandler.postDelayed(adRunnable, firstTime ? 30000 : 123000);
    }

    private static class AdsRunnable implements Runnable {
        private static final String TAG = "AdsUtils";

        /**
         * Starts the load, then installs a listener that only reschedules on failure; a successful
         * load leaves the ad waiting for showInterstitialAd, which swaps in its own listener.
         */
        public void run() {
            Log.d(TAG, "Loading Ads...");
            interstitialAd.loadAd(getAdRequest());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "Ads Loaded!");
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d(TAG, "Ad Failed. Loading next Ads");
                    resumeNextAd(false);
                    super.onAdFailedToLoad(errorCode);
                }
            });
        }
    }

}
