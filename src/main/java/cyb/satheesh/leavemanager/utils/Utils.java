/*
 * Gathers shared helpers: conversion between millisecond timestamps and day/month/year text, color
 * lightening and darkening, weekday names, a rating prompt and the premium check. Constructing
 * Utils loads the stored premium flag into the static isPremium, which AdsUtils reads before
 * showing interstitials, and records the app version name. validatePremium then asks Google Play
 * Billing for in-app purchases and rewrites both isPremium and the stored flag, so the value
 * loaded by the constructor holds only until that check succeeds.
 */
package cyb.satheesh.leavemanager.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;

import androidx.annotation.ColorInt;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class Utils {
    public static long showAdAt;
    public static String version;
    /**
     * Set by DatabaseHelper.onUpgrade when the SQLite file moves from version 1 to 2.
     */
    public static boolean sqliteToRoomUpgrade;
    private static final String TAG = "Utils";
    /**
     * Written from billing callbacks during validatePremium; it decides what is stored as the
     * premium flag.
     */
    private boolean isPurchased = false;
    /**
     * Static so AdsUtils can read it without an instance; false until a Utils is constructed or
     * validatePremium finishes.
     */
    public static boolean isPremium;
    private Context context;
    private SharedPreferences data;

    public static String PROVersionSku = "pro_version";

    /**
     * Reads the preferences file cybappsv2 each time an instance is made, overwriting the static
     * isPremium with the last stored result; if the package lookup fails, version keeps its
     * previous value, null on first use.
     */
    public Utils(Context context) {
        data = context.getSharedPreferences("cybappsv2", Context.MODE_PRIVATE);
        isPremium = data.getBoolean("isPurchasedPro", false);
        Log.d(TAG, "isProVersion:"+isPremium);

        this.context = context;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats without zero padding as day/month/year; the month gets 1 added because Calendar
     * counts months from 0, so a timestamp in the third month yields 3, not 2.
     */
    public static String convertTimestamp(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);

        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = 1 + cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        return day + "/" + month + "/" + year;
    }

    /**
     * Expects day/month/year text as convertTimestamp produces and returns local midnight of that
     * day; fewer than three parts throw ArrayIndexOutOfBoundsException and non-numeric parts throw
     * NumberFormatException.
     */
    public static long convertDate(String date) {
        String[] parts = date.split("/");

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(parts[2]));
        calendar.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0]));
        // Clearing the time fields makes two calls for the same day return equal values instead of
        // carrying the current time of day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Scales red, green and blue up by the fraction and keeps alpha; for example channel 100 with
     * 0.6 becomes 160, while 200 would reach 320 and is capped at 231. A channel of 0 stays 0.
     */
    public static int lighten(@ColorInt int color, double fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = lightenColor(red, fraction);
        green = lightenColor(green, fraction);
        blue = lightenColor(blue, fraction);
        int alpha = Color.alpha(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Scales each channel down by the fraction with a floor of 0, keeping alpha; channel 200 with
     * 0.25 becomes 150, and the int cast drops any fraction.
     */
    public static int darken(@ColorInt int color, double fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = darkenColor(red, fraction);
        green = darkenColor(green, fraction);
        blue = darkenColor(blue, fraction);
        int alpha = Color.alpha(color);

        return Color.argb(alpha, red, green, blue);
    }

    private static int darkenColor(int color, double fraction) {
        return (int) Math.max(color - (color * fraction), 0);
    }

    private static int lightenColor(int color, double fraction) {
        return (int) Math.min(color + (color * fraction), 231);
    }

    /**
     * Picks each channel from 0 to 254 and lightens by 0.6, so the result is fully opaque with
     * channels between 0 and 231.
     */
    public static int randomLightColor() {
        Random random = new Random();
        //returns a random int between 0(inclusive) and 254(Inclusive)
        int alpha = 255;
        int red = random.nextInt(255);
        int green = random.nextInt(255);
        int blue = random.nextInt(255);
        int color = Color.argb(alpha, red, green, blue);
        return lighten(color, 0.6f);
    }

    /**
     * Maps 0 to Sunday through 6 to Saturday, so Calendar.DAY_OF_WEEK values, which start at 1 for
     * Sunday, must be lowered by 1 first; any other number returns a dash.
     */
    public static String convertDay(int day) {
        switch (day) {
            case 0:
                return "Sunday";
            case 1:
                return "Monday";
            case 2:
                return "Tuesday";
            case 3:
                return "Wednesday";
            case 4:
                return "Thursday";
            case 5:
                return "Friday";
            case 6:
                return "Saturday";
            default:
                return "-";
        }
    }

    /**
     * Counts calls in the ratingDialogRetries preference starting from 2 and shows the dialog when
     * the count read is a multiple of 6: the fifth call reads 6 and shows it, then every sixth
     * call after that, until Don't Show turns showRatingDialog off.
     */
    public static void showRatingDialog(final Context context, final SharedPreferences preferences) {
        if (!preferences.getBoolean("showRatingDialog", true))
            return;

        final int repeat = 6;
        int threshold = 2;
        int timesRun = preferences.getInt("ratingDialogRetries", threshold);
        // The counter is saved before the check so every call advances it, including calls that
        // return without showing.
        preferences.edit().putInt("ratingDialogRetries", timesRun + 1).apply();

        if (timesRun % repeat != 0)
            return;

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Please Rate it");
        alertDialog.setMessage("Leave Manager\n\nIf you like this application,please rate it on Play Store.It will support my development.\n\nIf you find any bugs,please report it through feedback form.");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Rate it", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Don't Show", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.edit().putBoolean("showRatingDialog", false).apply();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Runs asynchronously: the result arrives only after the billing connection is set up, so
     * isPremium keeps its earlier value until then, and any setup result other than OK leaves it
     * and the stored flag unchanged.
     */
    public void validatePremium() {
        // Purchases are not handled here; the listener exists because the billing client builder
        // needs one.
        PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            }
        };
        BillingClient billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchaseListener).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Billing Client Connected");
                    // Reset before the scan so a purchase missing from this query counts as not
                    // premium.
                    isPurchased = false;

                    Log.d(TAG, "Querying Purchases list...");
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

                    if (purchasesResult.getPurchasesList() != null) {
                        for (Purchase purchase : purchasesResult.getPurchasesList()) {

                            Log.d(TAG, "Purchase SKU:"+purchase.getSku());
                            if (purchase.getSku().equals(PROVersionSku)) {
                                Log.d(TAG, "Purchase State:"+purchase.getPurchaseState() );
                                // Only a pro_version purchase in state 1 counts; an unacknowledged
                                // one is acknowledged here and isPurchased takes the result of
                                // that call.
                                if ( purchase.getPurchaseState() == 1) {

                                    //if purchase is not acknowledged
                                    Log.d(TAG, "Purchase isAcknowledged:" + purchase.isAcknowledged());
                                    if (!purchase.isAcknowledged()) {
                                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                            @Override
                                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                isPurchased = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                                            }
                                        });
                                    } else {
                                        //If purchase is acknowledged
                                        isPurchased = true;
                                    }
                                }
                            }
                        }
                    }

                    Log.d(TAG, "Purchase Status:"+isPurchased);
                    // Writes the result to both the static flag and the stored preference so the
                    // next constructor call starts from it.
                    if (!isPurchased) {
                        isPremium = false;
                        data.edit().putBoolean("isPurchasedPro", false).apply();
                    } else {
                        isPremium = true;
                        data.edit().putBoolean("isPurchasedPro", true).apply();
                    }

                    // Releases the connection once the status is stored; each call to
                    // validatePremium builds and connects a new client.
                    billingClient.endConnection();

                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Billing Client Disconnected");
            }
        });
    }
}
