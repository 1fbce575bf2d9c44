/*
 * Checks the bundled holiday string arrays for repeated dates. On creation it starts a background
 * thread that walks three parallel tables of array resource ids, each listing the states in the
 * same order. For every array it parses the first comma-separated field of each entry with
 * Utils.convertDate and logs any date already seen in that same array. Results appear only in the
 * log under the tag "cyb"; the screen shows just its layout.
 */
package cyb.satheesh.leavemanager;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import cyb.satheesh.leavemanager.utils.Utils;

import java.util.ArrayList;

public class Test extends AppCompatActivity {
    int[] state_array = {R.array.holidays_andhrapradesh, R.array.holidays_arunachalpradesh, R.array.holidays_assam, R.array.holidays_bihar, R.array.holidays_chandigarh, R.array.holidays_chhattisgarh, R.array.holidays_delhi, R.array.holidays_goa, R.array.holidays_gujarat, R.array.holidays_haryana, R.array.holidays_himachalpradesh, R.array.holidays_jammuandkashmir, R.array.holidays_jharkhand, R.array.holidays_karnataka, R.array.holidays_kerala, R.array.holidays_madhyapradesh, R.array.holidays_maharashtra, R.array.holidays_manipur, R.array.holidays_meghalaya, R.array.holidays_mizoram, R.array.holidays_nagaland, R.array.holidays_odisha, R.array.holidays_puducherry, R.array.holidays_punjab, R.array.holidays_rajasthan, R.array.holidays_sikkim, R.array.holidays_tamilnadu, R.array.holidays_telangana, R.array.holidays_tripura, R.array.holidays_uttarpradesh, R.array.holidays_uttarakhand, R.array.holidays_westbengal};
    int[] state_array_20 = {R.array.holidays20_andhrapradesh, R.array.holidays20_arunachalpradesh, R.array.holidays20_assam, R.array.holidays20_bihar, R.array.holidays20_chandigarh, R.array.holidays20_chhattisgarh, R.array.holidays20_delhi, R.array.holidays20_goa, R.array.holidays20_gujarat, R.array.holidays20_haryana, R.array.holidays20_himachalpradesh, R.array.holidays20_jammuandkashmir, R.array.holidays20_jharkhand, R.array.holidays20_karnataka, R.array.holidays20_kerala, R.array.holidays20_madhyapradesh, R.array.holidays20_maharashtra, R.array.holidays20_manipur, R.array.holidays20_meghalaya, R.array.holidays20_mizoram, R.array.holidays20_nagaland, R.array.holidays20_odisha, R.array.holidays20_puducherry, R.array.holidays20_punjab, R.array.holidays20_rajasthan, R.array.holidays20_sikkim, R.array.holidays20_tamilnadu, R.array.holidays20_telangana, R.array.holidays20_tripura, R.array.holidays20_uttarpradesh, R.array.holidays20_uttarakhand, R.array.holidays20_westbengal};
    int[] state_array_21 = {R.array.holidays21_andhrapradesh, R.array.holidays21_arunachalpradesh, R.array.holidays21_assam, R.array.holidays21_bihar, R.array.holidays21_chandigarh, R.array.holidays21_chhattisgarh, R.array.holidays21_delhi, R.array.holidays21_goa, R.array.holidays21_gujarat, R.array.holidays21_haryana, R.array.holidays21_himachalpradesh, R.array.holidays21_jammuandkashmir, R.array.holidays21_jharkhand, R.array.holidays21_karnataka, R.array.holidays21_kerala, R.array.holidays21_madhyapradesh, R.array.holidays21_maharashtra, R.array.holidays21_manipur, R.array.holidays21_meghalaya, R.array.holidays21_mizoram, R.array.holidays21_nagaland, R.array.holidays21_odisha, R.array.holidays21_puducherry, R.array.holidays21_punjab, R.array.holidays21_rajasthan, R.array.holidays21_sikkim, R.array.holidays21_tamilnadu, R.array.holidays21_telangana, R.array.holidays21_tripura, R.array.holidays21_uttarpradesh, R.array.holidays21_uttarakhand, R.array.holidays21_westbengal};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Reading and parsing 96 arrays is kept off the main thread so the activity's UI is not
        // blocked while it runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int array : state_array) {
                    no_duplicate_holidays(array);
                }
                for (int array : state_array_20) {
                    no_duplicate_holidays(array);
                }
                for (int array : state_array_21) {
                    no_duplicate_holidays(array);
                }
            }
        }).start();
    }

    /**
     * Duplicates are tracked per array only, so the same date appearing in two different arrays is
     * not reported.
     */
    private void no_duplicate_holidays(int array) {
        ArrayList<Long> dates = new ArrayList<>();
        String[] holidays = getResources().getStringArray(array);
        for (String holiday : holidays) {
            // Each entry must contain at least one comma, because index 1 is read when a duplicate
            // is logged.
            String[] holiday_array = holiday.split(",");
            long date = Utils.convertDate(holiday_array[0]);
            // contains scans the list linearly. The date is added even when it is already present,
            // so a date appearing three times is logged twice, once for the second and once for
            // the third occurrence.
            if (dates.contains(date)) {
                Log.e("cyb", array + ":" + holiday_array[0] + ":" + holiday_array[1]);
            }
            dates.add(date);
        }
    }
}
