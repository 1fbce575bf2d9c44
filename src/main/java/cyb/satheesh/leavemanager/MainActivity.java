/*
 * Hosts the app's three bottom-navigation screens in one fragment container and swaps them when an
 * item is selected; the options menu, activity results and the back key are routed by the selected
 * section. After a storage upgrade it asks once whether to copy data from the legacy SQLite
 * database into the Room database. The copy runs on a worker thread, and if it fails it offers a
 * CSV export of the legacy entries, which may first need the storage permission. The fields
 * section_id and fragment are shared state: the navigation listener and showLeaveBalance set them,
 * and the menu, activity-result and back handlers compare against them or cast fragment by them. A
 * shared progress dialog, a changelog shown once per version and a step-by-step tour guide, all
 * tracked in shared preferences, complete the flow.
 */
package cyb.satheesh.leavemanager;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cyb.satheesh.leavemanager.db.AppDatabase;
import cyb.satheesh.leavemanager.db.LeaveEntries;
import cyb.satheesh.leavemanager.db.LeaveType;
import cyb.satheesh.leavemanager.db.WeekOff;
import cyb.satheesh.leavemanager.olddb.Database;
import cyb.satheesh.leavemanager.olddb.DatabaseHelper;
import cyb.satheesh.leavemanager.utils.AdsUtils;
import cyb.satheesh.leavemanager.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class MainActivity extends AppCompatActivity {
    /**
     * Preferences file "cybappsv2" holds the upgrade flags, the per-version changelog flag and the
     * tour flag; the older "cybapps" file is read only while importing week offs.
     */
    private SharedPreferences sharedPreferences;

    private BottomNavigationView navigation;
    private Fragment fragment;
    /**
     * Menu id of the shown section. It must match the class of fragment, because
     * onOptionsItemSelected and onActivityResult cast fragment according to it.
     */
    private int section_id;

    /**
     * Set only while "upgradeToRoomDone" is false; importOldDB and exportOldDB both query
     * database, so they rely on onCreate having opened it.
     */
    private SQLiteOpenHelper databaseHelper;
    private SQLiteDatabase database;

    /**
     * One non-cancelable, indeterminate spinner shared by import and export; the path that
     * finishes the work is the one that dismisses it.
     */
    private ProgressDialog pd;


    /**
     * Copy of the "showTourGuide" preference, refreshed each time nextTourGuide runs.
     */
    private boolean showTourGuide;
    private TourGuide mTourGuideHandler;
    /**
     * While true, the back key advances the tour instead of leaving the activity.
     */
    private boolean isTourGuideOn;
    /**
     * Counts tour steps shown after the first one: 0 means only the home step has played, 1 the
     * calendar step, 2 the report step.
     */
    private int tourIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before Utils.isPremium is read below, so the ad setup decision uses the result of
        // this check.
        new Utils(this).validatePremium();

        if (!Utils.isPremium) {
            AdsUtils.setupInterstitialAd(this);
        }

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        sharedPreferences = getSharedPreferences("cybappsv2", MODE_PRIVATE);

        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        // The legacy database is opened only until the upgrade is marked done; after that database
        // stays null.
        if (!sharedPreferences.getBoolean("upgradeToRoomDone", false)) {
            databaseHelper = new DatabaseHelper(this);
            database = databaseHelper.getReadableDatabase();
        }
        Utils.showRatingDialog(this, sharedPreferences);

        // The prompt appears when the in-memory upgrade flag is set or the stored flag from an
        // earlier start is still true.
        if (Utils.sqliteToRoomUpgrade || sharedPreferences.getBoolean("upgradeToRoomNeeded", false)) {

            // commit writes synchronously, so the flag is on disk before the prompt shows; if the
            // app ends before a button is pressed, the check above shows the prompt again on the
            // next start.
            sharedPreferences.edit().putBoolean("upgradeToRoomNeeded", true).commit();

            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle("Import Old Data");
            dialog.setMessage("Do you want to import the old data?\n\nIf yes, app will try to import the data from old db. Otherwise you can start it as fresh and Old data will be removed!");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MainActivity.this.importOldDB();
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No,Start it as fresh", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // A fresh start marks the upgrade done and clears the pending flag, so the
                    // next onCreate neither opens the legacy database nor prompts again.
                    sharedPreferences.edit().putBoolean("upgradeToRoomDone", true).apply();
                    sharedPreferences.edit().putBoolean("upgradeToRoomNeeded", false).apply();
                    Utils.sqliteToRoomUpgrade = false;

                    MainActivity.this.showLeaveBalance();
                }
            });

            dialog.show();
        } else {
            showLeaveBalance();
        }
    }

    public void showLeaveBalance() {

        // Home is the default section unless the restored fragment says otherwise.
        section_id = R.id.navigation_home;
        fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        // A recreated activity keeps the fragment restored with it, and its section follows it.
        if (fragment instanceof CalendarFragment) {
            section_id = R.id.navigation_dashboard;
        } else if (fragment instanceof ReportFragment) {
            section_id = R.id.navigation_notifications;
        } else if (fragment == null) {
            // The container is empty on a first start, so Home is added rather than replaced.
            fragment = Home.newInstance("1", "");
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
        }

        // The key includes Utils.version, so the changelog shows once per version; the flag is
        // saved before the dialog is shown, so closing the app from it still counts as seen.
        if (sharedPreferences.getBoolean("showChangeLog" + Utils.version, true)) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle("Changelog: " + Utils.version);
            dialog.setMessage("• Pro Version - Ad Free.\n" +
                    "• No more Surprise Full Screen Ads. Full Screen ads will be shown only when you switch between activity.\n" +
                    "• Other Bug fixes and Improvements.\n" +
                    "\n\n" +
                    "• Do you want Pro Version for free? Complete the Survey and get the Pro Version for free. Note: Only for Valid Entry.\n\n" +
                    "\n" +
                    "You can find the Survey link in the Settings Menu.");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Survey", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(MainActivity.this, FeedBackActivity.class);
                    startActivity(intent);
                }
            });
            sharedPreferences.edit().putBoolean("showChangeLog" + Utils.version, false).apply();
            dialog.show();
        }
        // The tour starts only after "initial_setup" is true. Otherwise only the in-memory flag is
        // cleared and the stored preference stays true, so a later call can still start the tour.
        showTourGuide = sharedPreferences.getBoolean("showTourGuide", true);
        if (showTourGuide && !sharedPreferences.getBoolean("initial_setup", false)) {
            showTourGuide = false;
        } else if (showTourGuide) {
            nextTourGuide();
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            // section_id is updated before the fragment is built so the options menu handlers see
            // the new section.
            section_id = item.getItemId();
            switch (section_id) {
                case R.id.navigation_home:
                    fragment = Home.newInstance("1", "");
                    // Each of the three known sections shows an interstitial ad on switching; the
                    // default branch does not.
                    AdsUtils.showInterstitialAd(MainActivity.this);
                    break;
                case R.id.navigation_dashboard:
                    fragment = CalendarFragment.newInstance(0);
                    AdsUtils.showInterstitialAd(MainActivity.this);
                    break;
                case R.id.navigation_notifications:
                    fragment = ReportFragment.newInstance("3", "");
                    AdsUtils.showInterstitialAd(MainActivity.this);
                    break;
                default:
                    fragment = Home.newInstance("3", "");
                    break;
            }
            // replace drops the previous fragment; returning true lets the view mark the item as
            // selected.
            fragmentTransaction.replace(R.id.fragment, fragment).commit();
            return true;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each section has its own menu resource; any unknown id falls back to the home menu.
        switch (section_id) {
            case R.id.navigation_home:
                getMenuInflater().inflate(R.menu.main, menu);
                break;
            case R.id.navigation_dashboard:
                getMenuInflater().inflate(R.menu.calendar, menu);
                break;
            case R.id.navigation_notifications:
                getMenuInflater().inflate(R.menu.report, menu);
                break;
            default:
                getMenuInflater().inflate(R.menu.main, menu);
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Calendar and report menu items are handed to the current fragment; the casts rely on
        // fragment matching section_id.
        switch (section_id) {
            case R.id.navigation_home:
                if (id == R.id.menu_settings) {
                    // Request code 2 ties this launch to onActivityResult, which refreshes Home
                    // when settings return.
                    AdsUtils.showInterstitialAd(MainActivity.this, new Intent(MainActivity.this, SettingsActivity.class), 2);
                }
                break;
            case R.id.navigation_dashboard:
                ((CalendarFragment) fragment).onMenuItemPressed(id);
                break;
            case R.id.navigation_notifications:
                ((ReportFragment) fragment).onMenuItemPressed(id);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 2, from the settings launch, is handled; fragment is cast to Home because
        // settings can only be opened from the home section.
        switch (requestCode) {
            case 2:
                ((Home) fragment).refresh();
                break;
        }
    }

    private void importOldDB() {
        pd.setMessage("Importing...");
        pd.show();

        // The Room and cursor work runs off the main thread; results come back through
        // runOnUiThread. It waits 1.5 seconds before starting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                AppDatabase db = AppDatabase.getInstance(MainActivity.this);
                // All five Room tables are emptied first so the import starts from nothing and a
                // repeated run does not duplicate rows.
                db.holidaysDao().deleteAll();
                db.leaveTypeDao().deleteAll();
                db.weekOffDao().deleteAll();
                db.leaveEntriesDao().deleteAll();
                db.setupHistoryDao().deleteAll();

                try {
                    HashMap<String, Integer> leaveNamesMap = new HashMap<String, Integer>();

                    String[] TYPE_PROJECTION = {Database.name, Database.balance};
                    // Legacy leave types are read ordered by name; leaveNamesMap maps each name to
                    // the new Room row id so entries can be linked below.
                    Cursor cursor_type = database.query(Database.tname, TYPE_PROJECTION, null, null, null, null, Database.name);

                    if (cursor_type.moveToFirst()) {
                        do {
                            LeaveType leaveType = new LeaveType();
                            leaveType.name = cursor_type.getString(cursor_type.getColumnIndexOrThrow(Database.name));
                            // A repeated name gets a suffix: two types named "Casual" become
                            // "Casual" and "Casual 1".
                            if (leaveNamesMap.containsKey(leaveType.name)) {
                                leaveType.name = leaveType.name + " 1";
                            }
                            leaveType.balance = cursor_type.getFloat(cursor_type.getColumnIndexOrThrow(Database.balance));
                            leaveType.color = Utils.randomLightColor();
                            // insert returns the new row id, narrowed to int and stored as the map
                            // value.
                            int key = (int) db.leaveTypeDao().insert(leaveType);
                            leaveNamesMap.put(leaveType.name, key);
                        } while (cursor_type.moveToNext());
                    }
                    cursor_type.close();

                    String[] PROJECTION = {Database.type, Database.date, Database.des, Database.month, Database.year};
                    Cursor cursor = database.query(Database.table_entry, PROJECTION, null, null, null, null, null);

                    if (cursor.moveToFirst()) {
                        do {
                            LeaveEntries leaveEntry = new LeaveEntries();
                            // The entry's leave type is found by the legacy type name through the
                            // map built above.
                            leaveEntry.leaveType = leaveNamesMap.get(cursor.getString(cursor.getColumnIndexOrThrow(Database.type)));
                            String des = cursor.getString(cursor.getColumnIndexOrThrow(Database.des));
                            // A description such as "Half Day - Doctor" becomes a first-half
                            // half-day entry with description "Doctor"; other descriptions are
                            // kept as they are.
                            if (des.startsWith("Half Day - ")) {
                                leaveEntry.isfirsthalf = true;
                                leaveEntry.halfday = true;
                                leaveEntry.description = des.replace("Half Day - ", "");
                            } else {
                                leaveEntry.description = des;
                            }
                            // Day, month and year columns are joined as "day/month/year", for
                            // example 5, 3 and 2020 give "5/3/2020", before Utils.convertDate
                            // turns it into the timestamp.
                            String date = cursor.getString(cursor.getColumnIndexOrThrow(Database.date)) + "/" + cursor.getString(cursor.getColumnIndexOrThrow(Database.month)) + "/" + cursor.getString(cursor.getColumnIndexOrThrow(Database.year));
                            leaveEntry.timestamp = Utils.convertDate(date);
                            db.leaveEntriesDao().insert(leaveEntry);

                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                    SharedPreferences mPref = MainActivity.this.getSharedPreferences("cybapps", Context.MODE_PRIVATE);
                    // The stored value is a comma-separated list of day numbers, each shifted down
                    // by one: "1,7" gives days 0 and 6. The default "," splits into an empty
                    // array, so no week offs are inserted; a part that is not a number throws
                    // NumberFormatException into the catch below.
                    String weekoff = mPref.getString("weekoff", ",");
                    String[] weekOffArr = weekoff.split(",");

                    WeekOff[] weekOffs = new WeekOff[weekOffArr.length];
                    for (int i = 0; i < weekOffArr.length; i++) {
                        weekOffs[i] = new WeekOff();
                        weekOffs[i].day = Integer.parseInt(weekOffArr[i]) - 1;
                    }

                    db.weekOffDao().insert(weekOffs);

                    // The flags are cleared only after every table has been copied, so a failed
                    // run leaves the prompt pending until the error dialog is answered.
                    sharedPreferences.edit().putBoolean("upgradeToRoomDone", true).apply();
                    sharedPreferences.edit().putBoolean("upgradeToRoomNeeded", false).apply();
                    Utils.sqliteToRoomUpgrade = false;

                    // The activity finishes after the toast; the next start sees the upgrade done
                    // and skips the legacy database.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(MainActivity.this, "Import Complete. Reopen the app!", Toast.LENGTH_LONG).show();
                            MainActivity.this.finish();
                        }
                    });

                } catch (Exception e) {
                    // Any failure is reported to Crashlytics and all Room tables are emptied
                    // again, so no partial import remains.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();

                    db.holidaysDao().deleteAll();
                    db.leaveTypeDao().deleteAll();
                    db.weekOffDao().deleteAll();
                    db.leaveEntriesDao().deleteAll();
                    db.setupHistoryDao().deleteAll();

                    final String errorMsg = e.getMessage();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
                            // Not cancelable, so one of the two buttons must be pressed, and both
                            // mark the upgrade done.
                            dialog.setCancelable(false);
                            dialog.setTitle("Import Error");
                            dialog.setMessage("There is an error while importing old data. Error Message:\n" + errorMsg +
                                    "\n\nBut still you can get the old data by exporting as CSV file. Do you want to export?");
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    sharedPreferences.edit().putBoolean("upgradeToRoomDone", true).apply();
                                    sharedPreferences.edit().putBoolean("upgradeToRoomNeeded", false).apply();
                                    Utils.sqliteToRoomUpgrade = false;

                                    showLeaveBalance();


                                    // Without write permission the export waits for
                                    // onRequestPermissionsResult, using request code 3; otherwise
                                    // it starts at once. The progress dialog stays up in both
                                    // cases.
                                    if (ContextCompat.checkSelfPermission(MainActivity.this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(MainActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                                    } else {
                                        exportOldDB();
                                    }
                                }
                            });
                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    sharedPreferences.edit().putBoolean("upgradeToRoomDone", true).apply();
                                    sharedPreferences.edit().putBoolean("upgradeToRoomNeeded", false).apply();
                                    Utils.sqliteToRoomUpgrade = false;
                                    MainActivity.this.showLeaveBalance();
                                    // Choosing not to export ends the flow here, so the
                                    // still-visible progress dialog is dismissed.
                                    pd.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });
                }

            }
        }).start();

    }

    private void exportOldDB() {
        // Reuses the progress dialog still shown from the failed import.
        pd.setMessage("Exporting old data...");
        pd.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name is fixed. createNewFile does nothing if the file exists, and
                // FileWriter then overwrites it from the start.
                File backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        "LeaveManagerBackup.csv");
                try {
                    Thread.sleep(1500);
                    backup.createNewFile();
                    BufferedWriter writer = new BufferedWriter(new FileWriter(backup));
                    String header = "Date,Leave Type,Description";
                    writer.write(header);
                    writer.write("\n");

                    String date, type, des;
                    String[] PROJECTION = {Database.type, Database.date, Database.des, Database.month, Database.year};
                    Cursor cursor = database.query(Database.table_entry, PROJECTION, null, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        do {
                            type = cursor.getString(cursor.getColumnIndexOrThrow(Database.type));
                            des = cursor.getString(cursor.getColumnIndexOrThrow(Database.des));
                            date = cursor.getString(cursor.getColumnIndexOrThrow(Database.date)) + "/" + cursor.getString(cursor.getColumnIndexOrThrow(Database.month)) + "/" + cursor.getString(cursor.getColumnIndexOrThrow(Database.year));
                            // One line per old entry as date, type and description, e.g.
                            // "5/3/2020,Casual,Trip", under the header written above. A type or
                            // description that holds a comma, a quote or a line break is quoted.
                            String[] fields = {type, des};
                            // Quoting doubles inner quotes, so He said "hi" becomes "He said
                            // ""hi""". The date is built only from the three date columns and is
                            // written unquoted.
                            for (int f = 0; f < fields.length; f++)
                                if (fields[f] != null && fields[f].matches("(?s).*[,\"\r\n].*"))
                                    fields[f] = "\"" + fields[f].replace("\"", "\"\"") + "\"";
                            writer.write(date + "," + fields[0] + "," + fields[1]);
                            writer.write("\n");
                        } while (cursor.moveToNext());
                    }
                    // Flushing and closing happen before the success toast, so the file is
                    // complete when the path is shown.
                    writer.flush();
                    writer.close();
                    cursor.close();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(MainActivity.this, "Exported to Download folder: " + backup.getAbsolutePath(), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a missing permission or an unreadable cursor, is
                    // reported and shown in a toast after the spinner is dismissed.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    final String errorMsg = e.getMessage();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(MainActivity.this, "Exported failed:" + errorMsg, Toast.LENGTH_LONG).show();
                        }
                    });

                }

            }
        }).start();
    }

    /**
     * Shared by both permission requests so the result below can tell them apart from other
     * requests.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // Only the first result, write access, decides whether the export runs.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    exportOldDB();

                } else {
                    AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.setCancelable(false);
                    dialog.setTitle("Confirmation");
                    dialog.setMessage("You have cancelled the Storage Access permission. So application can not export the old data." +
                            "Do you want to continue without export?");
                    // Yes closes this and the import's progress dialog and continues without
                    // exporting; No asks for the permission again.
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Continuing without export only closes the spinner; the upgrade flags
                            // were already cleared when Yes was chosen in the import error dialog.
                            pd.dismiss();
                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Asks again with the same request code, so the answer comes back to
                            // this method.
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    });
                    dialog.show();
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From another section, back returns to Home; setSelectedItemId runs the navigation
        // listener, which swaps the fragment and may show an ad.
        if (section_id != R.id.navigation_home) {
            navigation.setSelectedItemId(R.id.navigation_home);
        } else if (isTourGuideOn) {
            // During the tour, back moves to the next step instead of closing.
            nextTourGuide();
        } else {
            super.onBackPressed();
        }
    }


    public void nextTourGuide() {
        // The preference is read again, so after the tour has been saved as finished every later
        // call returns here.
        showTourGuide = sharedPreferences.getBoolean("showTourGuide", true);
        if (!showTourGuide) {
            return;
        }

        // The first call has no handler yet, so it builds the home step and highlights the current
        // section's navigation item.
        if (mTourGuideHandler == null) {
            mTourGuideHandler = TourGuide.init(this)
                    .setToolTip(new ToolTip()
                            .setTitle("Home Screen")
                            .setDescription("Here you can view available Leave Balance and Add Leave entries.")
                            .setGravity(Gravity.TOP));

            mTourGuideHandler.setOverlay(new Overlay()
                    .disableClick(false)
                    .disableClickThroughHole(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nextTourGuide();
                        }
                    })
            );
            // section_id comes from showLeaveBalance, so the first tooltip points at whichever
            // section is showing.
            mTourGuideHandler.playOn(navigation.findViewById(this.section_id));
            isTourGuideOn = true;
            return;
        }
        // The previous step's overlay is removed before the next one is built.
        mTourGuideHandler.cleanUp();
        // Calls trace as: the second call shows the calendar step and sets tourIndex to 1, the
        // third shows the report step and sets 2, and the fourth reaches default and ends the
        // tour.
        switch (tourIndex) {
            case 0:
                tourIndex = 1;
                mTourGuideHandler = TourGuide.init(this)
                        .setToolTip(new ToolTip()
                                .setTitle("Monthly Calendar")
                                .setDescription("Here you can view Leave entries and Public Holidays for selected month. " +
                                        "Also you can Edit or Delete the leave entry.")
                                .setGravity(Gravity.TOP));
                mTourGuideHandler.setOverlay(new Overlay()
                        .disableClick(false)
                        .disableClickThroughHole(true)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                nextTourGuide();
                            }
                        }));
                mTourGuideHandler.playOn(navigation.findViewById(R.id.navigation_dashboard));
                break;
            case 1:
                tourIndex = 2;
                mTourGuideHandler = TourGuide.init(this)
                        .setToolTip(new ToolTip()
                                .setTitle("Report Screen")
                                .setDescription("Here you can generate leave report for selected date range. Also you can export the Report as PDF.")
                                .setGravity(Gravity.TOP));
                mTourGuideHandler.setOverlay(new Overlay()
                        .disableClick(false)
                        .disableClickThroughHole(true)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                nextTourGuide();
                            }
                        }));
                mTourGuideHandler.playOn(navigation.findViewById(R.id.navigation_notifications));
                break;
            default:
                // Ending the tour stores false, so it never starts again and back returns to its
                // normal behaviour.
                isTourGuideOn = false;
                showTourGuide = false;
                sharedPreferences.edit().putBoolean("showTourGuide", false).apply();
        }
    }


    /**
     * Adds nothing to the default pause handling.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Adds nothing to the default start handling.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // For non-premium users the pending ad is paused when the activity is destroyed, before
        // the superclass teardown.
        if (!Utils.isPremium) {
            AdsUtils.pauseNextAd();
        }
        super.onDestroy();
    }
}
