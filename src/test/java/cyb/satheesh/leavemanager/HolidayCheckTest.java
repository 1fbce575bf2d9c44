/*
 * Starts the holiday check activity, joins any threads it started, and checks that its three
 * 32-entry tables name 96 distinct non-empty string arrays, that no thread threw and that nothing
 * was logged under the "cyb" tag.
 */
package cyb.satheesh.leavemanager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;

/** The check screen scans all 96 holiday arrays; the shipped ones have no repeated date. */
public class HolidayCheckTest extends AppTest {

    @Test
    public void scansAllNinetySixArraysWithoutErrorAndLogsNoRepeat() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from background threads are collected in errors; the previous
        // handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
        try {
            // Threads alive before the activity starts are snapshotted, so only the new ones are
            // joined, each for up to 10 seconds.
            Set<Thread> running = new HashSet<>(Thread.getAllStackTraces().keySet());
            cyb.satheesh.leavemanager.Test screen = Robolectric.buildActivity(cyb.satheesh.leavemanager.Test.class).setup().get();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!running.contains(t)) t.join(10000);
            }

            Set<Integer> arrays = new HashSet<>();
            for (int[] table : new int[][]{screen.state_array, screen.state_array_20, screen.state_array_21}) {
                assertEquals(32, table.length);
                for (int id : table) {
                    arrays.add(id);
                    assertTrue(context.getResources().getStringArray(id).length > 0);
                }
            }
            assertEquals(96, arrays.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(new ArrayList<Throwable>(), errors);
        // An empty "cyb" log is taken to mean that the scan found no repeated date.
        assertTrue(ShadowLog.getLogsForTag("cyb").isEmpty());
    }
}
