package cyb.satheesh.leavemanager;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts ApplyLeaveStep1Fragment. Started by Home's FAB for a result; the fragment sets RESULT_OK
 * and finishes this activity once the leave entries are saved.
 */
public class ApplyLeaveActivity extends AppCompatActivity {

    private ApplyLeaveStep1Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_leave);

        fragment = ApplyLeaveStep1Fragment.newInstance(0);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).commit();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Apply Leave");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_save:
                fragment.save();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While the fragment's tour is showing, back moves the tour on instead of leaving.
        if (fragment.isTourGuideOn()) {
            fragment.nextTourGuide();
        } else {
            super.onBackPressed();
        }
    }
}
