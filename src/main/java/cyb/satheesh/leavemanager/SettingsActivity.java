/*
 * Shows the app's settings screen: the activity hosts a preference fragment built from an XML
 * resource, adds an up arrow and, for non-premium users, an ad banner. The fragment attaches a
 * click action to each preference key, and most actions build an intent and hand it to
 * AdsUtils.showInterstitialAd instead of starting it directly. Two entries first read the
 * "initial_setup" flag from the "cybappsv2" shared preferences and refuse with a toast until setup
 * is done. The about entry shows a version summary chosen by Utils.isPremium and opens the website
 * in a browser.
 */
package cyb.satheesh.leavemanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import cyb.satheesh.leavemanager.utils.AdsUtils;
import cyb.satheesh.leavemanager.utils.Utils;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Using replace rather than add means that when the activity is recreated, for example on
        // rotation, the restored fragment is swapped for a fresh one, so the container holds only
        // one settings fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment, MySettingsFragment.newInstance())
                .commit();
        // The up arrow's clicks arrive in onOptionsItemSelected with the id android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Premium users get no ads, so the adView container is left empty for them.
        if (!Utils.isPremium) {
            FrameLayout adLayout = findViewById(R.id.adView);
            AdsUtils.showAds(SettingsActivity.this, adLayout);
        }
        setTitle("Settings");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up just finishes this activity, so the user returns to whichever screen launched it.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The class is static and has a public no-argument constructor so the fragment manager can
     * recreate it after a configuration change.
     */
    public static class MySettingsFragment extends PreferenceFragmentCompat {

        public MySettingsFragment() {
            // Required empty public constructor
        }

        public static MySettingsFragment newInstance() {
            return new MySettingsFragment();
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Every key looked up below must exist in R.xml.settings, because each findPreference
            // result is used without a null check.
            setPreferencesFromResource(R.xml.settings, rootKey);

            findPreference("setup").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The extra is the negation of the stored flag. If setup was never completed
                    // (the flag is missing, so it defaults to false), the extra is true; once
                    // setup is done, it is false.
                    boolean initial_setup = !getActivity().getSharedPreferences("cybappsv2", MODE_PRIVATE).getBoolean("initial_setup", false);
                    Intent intent = new Intent(getContext(), InitialSetupActivity.class);
                    intent.putExtra("initial_setup", initial_setup);
                    // The intent is passed along rather than started here, so AdsUtils decides
                    // when the next screen opens relative to the interstitial ad. Returning true
                    // marks the click as handled.
                    AdsUtils.showInterstitialAd(getActivity(),intent, 0);
                    return true;
                }
            });
            findPreference("carry").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Carry-forward options depend on completed setup. Without it, only a long
                    // toast is shown and no screen opens.
                    boolean initial_setup = getActivity().getSharedPreferences("cybappsv2", MODE_PRIVATE).getBoolean("initial_setup", false);
                    if (initial_setup) {
                        Intent intent = new Intent(getContext(), CarryForwardActivity.class);
                        AdsUtils.showInterstitialAd(getActivity(),intent, 0);
                    } else {
                        Toast.makeText(getContext(), "Please follow through initial setup. So you can setup Carry Forward options.", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            });
            findPreference("reset_color").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    boolean initial_setup = getActivity().getSharedPreferences("cybappsv2", MODE_PRIVATE).getBoolean("initial_setup", false);
                    if (initial_setup) {
                        Intent intent = new Intent(getContext(), LeaveTypeColor.class);
                        AdsUtils.showInterstitialAd(getActivity(),intent, 0);
                    } else {
                        Toast.makeText(getContext(), "Please follow through initial setup. So you can set colours.", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            });
            findPreference("feedback").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getContext(), FeedBackActivity.class);
                    AdsUtils.showInterstitialAd(getActivity(),intent, 0);
                    return true;
                }
            });
            findPreference("pro").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getContext(), ProVersionActivity.class);
                    AdsUtils.showInterstitialAd(getActivity(),intent, 0);
                    return true;
                }
            });
            findPreference("backup_restore").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getContext(), BackupRestore.class);
                    AdsUtils.showInterstitialAd(getActivity(),intent, 0);
                    return true;
                }
            });
            Preference about_pref = findPreference("about");
            // The summary is set once, when the preferences are created, so it reflects
            // Utils.isPremium and Utils.version as they were at that moment.
            if (Utils.isPremium) {
                about_pref.setSummary("Pro Version:" + Utils.version + "\nwww.leaveapp.example");
            } else {
                about_pref.setSummary("Version:" + Utils.version + "\nwww.leaveapp.example");
            }

            about_pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.leaveapp.example"));
                    // resolveActivity returns null when no app can view the URL, so the intent is
                    // started only if a handler exists. Otherwise the click is consumed silently.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    return true;
                }
            });
        }
    }
}
