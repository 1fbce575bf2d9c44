/*
 * Wraps android.util.Log behind the constant LOG; while it is false every method here does
 * nothing, so setting it to true is the one switch that sends all these messages to Logcat.
 */
package cyb.satheesh.leavemanager.utils;

public class Log {
    final static boolean LOG = false;

    public static void v(String TAG, String message) {
        if (LOG) {
            android.util.Log.v(TAG, message);
        }
    }

    public static void d(String TAG, String message) {
        if (LOG) {
            android.util.Log.d(TAG, message);
        }
    }

    public static void i(String TAG, String message) {
        if (LOG) {
            android.util.Log.i(TAG, message);
        }
    }

    public static void w(String TAG, String message) {
        if (LOG) {
            android.util.Log.w(TAG, message);
        }
    }

    public static void e(String TAG, String message) {
        if (LOG) {
            android.util.Log.e(TAG, message);
        }
    }
}
