package cyb.satheesh.leavemanager;

import android.content.Context;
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

import java.util.concurrent.Callable;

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
}
