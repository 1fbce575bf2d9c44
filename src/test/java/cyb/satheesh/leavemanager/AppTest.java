package cyb.satheesh.leavemanager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import cyb.satheesh.leavemanager.db.AppDatabase;
import cyb.satheesh.leavemanager.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test starts as a fresh install (the app's statics reset, its own
 * storage folder), and can wait for the app's worker threads while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected Context context;

    @Before
    public void freshInstall() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppDatabase.instance = null;
        Utils.isPremium = false;
        Utils.sqliteToRoomUpgrade = false;
        FirebaseAuth.getInstance().signOut();
        System.setProperty("storage.standin.dir", temp.newFolder("storage").getAbsolutePath());
    }

    @After
    public void closeDatabase() {
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Lets worker threads run for a while, with the main looper running. */
    protected void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected AppDatabase db() {
        return AppDatabase.getInstance(context);
    }

    /** Room refuses queries on the main thread, which is the test's thread: runs them on another. */
    protected <T> T onWorker(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        return task.get(10, TimeUnit.SECONDS);
    }

    /** Whether a progress dialog that the app showed is still up. */
    protected static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    /**
     * Adds Casual and Sick Leave through SQL, so the leave type DAO is first made by a screen's
     * load, which then waits for the database's lock while a test holds it.
     */
    protected void typesBySql() {
        db().getOpenHelper().getWritableDatabase().execSQL("INSERT INTO LeaveType(name, balance, color, isDeleted) VALUES('Casual', 8, 1, 0), ('Sick', 5, 2, 0)");
    }

    /** The app's preferences file. */
    protected SharedPreferences prefs() {
        return context.getSharedPreferences("cybappsv2", Context.MODE_PRIVATE);
    }
}
