package cyb.satheesh.leavemanager;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import cyb.satheesh.leavemanager.db.LeaveType;


import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the setup, carry-forward and colour tests. */
abstract class SetupTestSupport extends AppTest {

    protected long addType(final String name, final float balance) throws Exception {
        return onWorker(() -> {
            LeaveType lt = new LeaveType();
            lt.name = name;
            lt.balance = balance;
            return db().leaveTypeDao().insert(lt);
        });
    }

    /** Waits until a worker has posted work to the main looper, without running it. */
    protected void waitForPostedWork() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(10);
    }

    protected LeaveType type(final long id) throws Exception {
        return onWorker(() -> db().leaveTypeDao().getById(id));
    }

    /** Presses a dialog button; its listener runs once the main looper idles. */
    protected void press(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out on a large screen so every row is a child. */
    protected void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
    }

    protected static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Waits until the setup screen shows the given step's fragment and returns its laid out list. */
    protected RecyclerView setupStep(final InitialSetupActivity a, final Class<? extends Fragment> step) throws Exception {
        waitUntil(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.container);
            return step.isInstance(f) && f.getView() != null;
        });
        RecyclerView list = a.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.list);
        layout(list);
        return list;
    }
}
