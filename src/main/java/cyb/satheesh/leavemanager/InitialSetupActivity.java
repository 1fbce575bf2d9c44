/*
 * Runs a two-step setup of leave types, then week offs, public holidays and a state choice, and
 * writes the result to the app database. loadData reads one step's rows on a worker thread, fills
 * the activity's parallel lists and shows InitialSetup1Fragment or InitialSetup2Fragment. Edited
 * lists come back through saveSetup1Data, which moves on to step two, and saveSetup2Data, which
 * calls saveDB. saveDB applies deletions, updates and inserts on a worker thread, stores a text
 * summary of the changes as a SetupHistory row and closes the activity. The section field picks
 * the options menu, and anyUpdate makes leaving ask for confirmation.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cyb.satheesh.leavemanager.db.AppDatabase;
import cyb.satheesh.leavemanager.db.Holidays;
import cyb.satheesh.leavemanager.db.LeaveType;
import cyb.satheesh.leavemanager.db.SetupHistory;
import cyb.satheesh.leavemanager.db.UserSettings;
import cyb.satheesh.leavemanager.db.WeekOff;
import cyb.satheesh.leavemanager.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InitialSetupActivity extends AppCompatActivity {
    /**
     * Leave type names, row ids and balances are parallel lists, so index i of each describes one
     * row; an id of -1 marks a row not yet in the database. Balances are kept as strings and
     * parsed only when saving.
     */
    private ArrayList<String> leaveType = new ArrayList<>();
    private ArrayList<Long> leaveIds = new ArrayList<>();
    private ArrayList<String> leaveCount = new ArrayList<>();

    /**
     * Step-two state: weekOffs holds the day values stored in WeekOff.day, and holidays,
     * holidayIds and holidayDesc are parallel lists with -1 marking a new holiday.
     */
    private ArrayList<Integer> weekOffs = new ArrayList<>();
    private ArrayList<Long> holidays = new ArrayList<>();
    private ArrayList<Long> holidayIds = new ArrayList<>();
    private ArrayList<String> holidayDesc = new ArrayList<>();
    /**
     * Set by loadData(2), either from the first stored row or as a new object with StateIndex -1
     * when the table is empty; saveDB inserts or updates it.
     */
    private UserSettings userSettings;
    private boolean isInitialSetup;

    /**
     * Both delete lists stay null until saveSetup1Data and saveSetup2Data assign them, so saveDB
     * needs both steps to have run first.
     */
    private ArrayList<Long> holidaydeleteIds;
    private ArrayList<Long> leaveTypeDeleteIds;

    private ProgressDialog progressDialog;

    /**
     * Set through setAnyUpdate; when true, Back and Up ask before closing.
     */
    private boolean anyUpdate;

    private AppDatabase db;
    /**
     * Current step, set on the UI thread once that step's fragment is shown; onCreateOptionsMenu
     * reads it to choose the menu.
     */
    private int section = 1;
    private Fragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_setup);

        db = AppDatabase.getInstance(this);

        // The first fragment appears only after the worker thread has read the leave types.
        loadData(1);

        // When true, saving heads the summary as an initial setup, dates the history row to
        // January 1, leaves new holidays out of the log and sets the initial_setup preference.
        isInitialSetup = getIntent().getBooleanExtra("initial_setup", false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Setup");

    }

    public void saveSetup1Data(ArrayList leaveType, ArrayList leaveCount,
                               ArrayList<Long> leaveIds, ArrayList<Long> leaveTypeDeleteIds) {
        // The delete list given by the caller is kept and appended to, and the incoming lists then
        // replace the activity's copies before step two loads; loadData(2) clears only step-two
        // lists, so these survive until saveDB.
        this.leaveTypeDeleteIds = leaveTypeDeleteIds;
        for (int i = 0; i < leaveIds.size(); i++) {
            long id = leaveIds.get(i);
            if(id != -1) {
                if(!this.leaveIds.contains(id))
                    this.leaveTypeDeleteIds.add(id);
            }
        }

        this.leaveCount = leaveCount;
        this.leaveType = leaveType;
        this.leaveIds = leaveIds;

        // Hides the soft keyboard still open for the focused view before the next fragment
        // replaces this one.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        loadData(2);
    }

    /**
     * Stores step-two results and the chosen state index, then saves everything; userSettings must
     * already have been set by loadData(2).
     */
    public void saveSetup2Data(ArrayList weekOffs, ArrayList<Long> holidays,
                               ArrayList<Long> holidayIds, ArrayList<String> holidayDesc,
                               ArrayList<Long> holidaydeleteIds, int stateIndex) {

        this.weekOffs = weekOffs;
        this.holidays = holidays;
        this.holidayDesc = holidayDesc;
        this.holidayIds = holidayIds;
        this.holidaydeleteIds = holidaydeleteIds;
        this.userSettings.StateIndex = stateIndex;

        saveDB();
    }

    /**
     * Shows a non-cancelable dialog, then does every database write on a new thread in this order:
     * leave type deletions, holiday deletions, leave type updates and inserts, week off
     * replacement, holiday updates and inserts, user settings, history row. The dialog is
     * dismissed and the activity finished only if the thread reaches its last step.
     */
    private void saveDB() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Saving...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {

                StringBuilder sbAll = new StringBuilder();
                if(isInitialSetup)
                    sbAll.append("Leave Balance Initial Setup: \n\n");
                else
                    sbAll.append("Leave Balance Setup - Changes: \n\n");

                LeaveType deletedLeaveType;
                // Each deleted type is logged with its name and last stored balance, whichever way
                // it is removed.
                if(leaveTypeDeleteIds.size() != 0) {
                    sbAll.append("Leave Types Deleted List:\n");
                    for (int i = 0; i < leaveTypeDeleteIds.size(); i++) {
                        deletedLeaveType = db.leaveTypeDao().getById(leaveTypeDeleteIds.get(i));
                        // Leave types that still have entries are only flagged as deleted
                        if (db.leaveEntriesDao().getByLeaveTypeId(leaveTypeDeleteIds.get(i)).size() != 0) {
                            deletedLeaveType.isDeleted = true;
                            db.leaveTypeDao().update(deletedLeaveType);
                        } else {
                            db.leaveTypeDao().delete(deletedLeaveType);
                            // A hard-deleted type also loses its carry-forward rows, matched by
                            // the type id.
                            db.carryForwardDao().deleteByLeaveType(deletedLeaveType.id);
                        }
                        sbAll.append(deletedLeaveType.name).append(" - ").append(deletedLeaveType.balance).append("\n");
                    }
                }

                Holidays deletedHoliday;
                if(holidaydeleteIds.size() != 0) {
                    sbAll.append("\nPublic Holidays Deleted List:\n");
                    for (int i = 0; i < holidaydeleteIds.size(); i++) {
                        // Holidays are removed outright, and the log shows the stored timestamp as
                        // formatted by Utils.convertTimestamp.
                        deletedHoliday = db.holidaysDao().getById(holidaydeleteIds.get(i));
                        db.holidaysDao().delete(deletedHoliday);
                        sbAll.append(Utils.convertTimestamp(deletedHoliday.timestamp)).append(" - ")
                                .append(deletedHoliday.description).append("\n");
                    }
                }

                // Collects only real changes: an existing type is logged as old name and balance
                // followed by new name and balance only when either differs, while every new type
                // is logged.
                StringBuilder sbLeaveType = new StringBuilder();
                for (int i = 0; i < InitialSetupActivity.this.leaveType.size(); i++) {
                    LeaveType leaveTypeEntity = new LeaveType();
                    leaveTypeEntity.name = InitialSetupActivity.this.leaveType.get(i);
                    // Balance strings must parse as floats; otherwise parseFloat throws
                    // NumberFormatException on this thread, the deletions above stay applied and
                    // nothing after this point is written.
                    leaveTypeEntity.balance = Float.parseFloat(InitialSetupActivity.this.leaveCount.get(i));

                    long id = InitialSetupActivity.this.leaveIds.get(i);
                    if (id != -1) {
                        LeaveType old = db.leaveTypeDao().getById(id);
                        // The entity is built fresh, so the stored color is copied over to keep it
                        // unchanged on update.
                        leaveTypeEntity.color = old.color;
                        leaveTypeEntity.id = id;
                        db.leaveTypeDao().update(leaveTypeEntity);
                        if(!leaveTypeEntity.name.equals(old.name) || leaveTypeEntity.balance != old.balance)
                            sbLeaveType.append(old.name).append(" - ").append(old.balance).append(" - > ")
                                    .append(leaveTypeEntity.name).append(" - ").append(leaveTypeEntity.balance).append("\n");
                    }
                    else {
                        // New types get a random light color.
                        leaveTypeEntity.color = Utils.randomLightColor();
                        db.leaveTypeDao().insert(leaveTypeEntity);
                        sbLeaveType.append(leaveTypeEntity.name).append(" - ").append(leaveTypeEntity.balance).append("\n");
                    }
                }
                // The heading is added only when at least one type was added or changed.
                if(sbLeaveType.toString().length() != 0) {
                    sbAll.append("\nLeave types Added / Updated List: \n");
                    sbAll.append(sbLeaveType);
                }

                // Week offs are replaced as a whole: all rows are deleted and the new array
                // inserted, so an empty list leaves no week offs. A comma goes only between
                // entries, so three days give two commas.
                int weekOffLen = InitialSetupActivity.this.weekOffs.size();
                WeekOff[] weekOffArray = new WeekOff[weekOffLen];

                sbAll.append("\n\nWeek Off: ");
                for (int i = 0; i < weekOffLen; i++) {
                    weekOffArray[i] = new WeekOff();
                    weekOffArray[i].day = InitialSetupActivity.this.weekOffs.get(i);
                    sbAll.append(Utils.convertDay(InitialSetupActivity.this.weekOffs.get(i)));
                    if(i+1 != weekOffLen)
                        sbAll.append(",");
                }
                sbAll.append("\n");
                db.weekOffDao().deleteAll();
                db.weekOffDao().insert(weekOffArray);

                // An existing holiday is logged only if its timestamp or description changed; a
                // new one is logged only outside the initial setup.
                StringBuilder sbHoliday = new StringBuilder();
                for (int i = 0; i < InitialSetupActivity.this.holidays.size(); i++) {
                    Holidays holidays = new Holidays();
                    holidays.timestamp = InitialSetupActivity.this.holidays.get(i);
                    holidays.description = InitialSetupActivity.this.holidayDesc.get(i);

                    long id = InitialSetupActivity.this.holidayIds.get(i);
                    if (id != -1) {
                        Holidays old = db.holidaysDao().getById(id);
                        holidays.id = id;
                        db.holidaysDao().update(holidays);
                        if(holidays.timestamp != old.timestamp || !holidays.description.equals(old.description))
                            sbHoliday.append(Utils.convertTimestamp(old.timestamp)).append(" - ")
                                    .append(old.description).append(" -> ").append(Utils.convertTimestamp(holidays.timestamp))
                                    .append(" - ").append(holidays.description).append("\n");
                    }
                    else {
                        db.holidaysDao().insert(holidays);
                        if(!isInitialSetup)
                            sbHoliday.append(Utils.convertTimestamp(holidays.timestamp)).append(" - ")
                                    .append(holidays.description).append("\n");
                    }
                }
                // The heading is added only when at least one holiday line was collected.
                if(sbHoliday.toString().length() != 0) {
                    sbAll.append("\nPublic Holidays Added / Updated List: \n");
                    sbAll.append(sbHoliday);
                }

                // With no settings row yet, the chosen state is logged and inserted; otherwise the
                // first stored row's index is compared, and the row is updated and logged only
                // when the index differs. State names come from the R.array.state entry at that
                // index.
                if(db.userSettingsDao().getCount() == 0) {
                    sbAll.append("\n\nState: ").append(getResources().getStringArray(R.array.state)[userSettings.StateIndex]);
                    db.userSettingsDao().insert(userSettings);
                }
                else {
                    int previousState = db.userSettingsDao().getAll().get(0).StateIndex;
                    if(previousState != userSettings.StateIndex) {
                        sbAll.append("\n\nState: ").append("\n");
                        sbAll.append(getResources().getStringArray(R.array.state)[previousState]).append(" -> ")
                                .append(getResources().getStringArray(R.array.state)[userSettings.StateIndex]);
                        db.userSettingsDao().update(userSettings);
                    }
                }

                // Initial setup dates its history entry to January 1 of the current year; only
                // year, month and day are set, so the current time of day is kept. Later edits use
                // the current moment.
                SetupHistory setupHistory = new SetupHistory();
                if (isInitialSetup) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(cal.get(Calendar.YEAR), Calendar.JANUARY, 1);
                    setupHistory.timestamp = cal.getTimeInMillis();
                } else {
                    setupHistory.timestamp = Calendar.getInstance().getTimeInMillis();
                }
                setupHistory.description = sbAll.toString();
                db.setupHistoryDao().insert(setupHistory);

                if (isInitialSetup) {
                    // commit writes synchronously on this worker thread, so the flag is stored
                    // before the activity finishes.
                    SharedPreferences sharedPreferences = getSharedPreferences("cybappsv2", MODE_PRIVATE);
                    sharedPreferences.edit().putBoolean("initial_setup", true).commit();
                }

                // Dialog and toast work must run on the main thread; finish closes the setup after
                // the toast is queued.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(InitialSetupActivity.this, "Saved successfully!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        }).start();

    }

    /**
     * Shows a loading dialog, clears the target step's lists, refills them on a worker thread and
     * then, on the UI thread, records the section, builds that step's fragment and swaps it into
     * R.id.container, dismissing the dialog last.
     */
    private void loadData(int section) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        switch (section) {
            case 1:
                // The worker thread appends to these lists directly; they are read for the
                // fragment only inside the runOnUiThread callback, after all rows are added.
                leaveIds.clear();
                leaveType.clear();
                leaveCount.clear();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Only rows not flagged as deleted are offered, matching the soft delete
                        // saveDB applies to types that still have entries.
                        for(LeaveType leaveType : db.leaveTypeDao().getAllNonDeleted()) {
                            InitialSetupActivity.this.leaveType.add(leaveType.name);
                            InitialSetupActivity.this.leaveIds.add(leaveType.id);
                            InitialSetupActivity.this.leaveCount.add(String.valueOf(leaveType.balance));
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                InitialSetupActivity.this.section = 1;
                                // Ids are handed to the fragment as strings, so id 12 becomes "12"
                                // and a later id keeps its position in the list.
                                ArrayList<String> leaveStrIDs = new ArrayList<>();
                                for(long id : InitialSetupActivity.this.leaveIds)
                                    leaveStrIDs.add(String.valueOf(id));
                                fragment = InitialSetup1Fragment.newInstance(InitialSetupActivity.this.leaveType,
                                        leaveStrIDs, InitialSetupActivity.this.leaveCount);
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container, fragment).commit();

                                progressDialog.dismiss();
                            }
                        });
                    }
                }).start();
                break;
            case 2:
                weekOffs.clear();
                holidayDesc.clear();
                holidayIds.clear();
                holidays.clear();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Week offs are read in whatever order the DAO returns them.
                        for (WeekOff weekOff : db.weekOffDao().getAll())
                            InitialSetupActivity.this.weekOffs.add(weekOff.day);

                        // Holidays are read in the order 2021 through the current year, 2020,
                        // 2019. Each range runs from 00:00:00.000 on January 1 to 23:59:59.999 on
                        // December 31 in the default time zone.
                        Calendar startDate = Calendar.getInstance();
                        // Example: when the device year is 2021 or later, the first query spans
                        // January 1, 2021 to December 31 of that year; when it is earlier, the end
                        // year stays 2021.
                        startDate.set(2021, Calendar.JANUARY, 1, 0, 0, 0);
                        // Calendar.set with six fields leaves milliseconds as they were, so they
                        // are set separately here and for every bound below.
                        startDate.set(Calendar.MILLISECOND, 0);

                        Calendar endDate = Calendar.getInstance();
                        endDate.set(Math.max(2021, endDate.get(Calendar.YEAR)), Calendar.DECEMBER, 31, 23, 59, 59);
                        endDate.set(Calendar.MILLISECOND, 999);
                        List<Holidays> holidaysList = db.holidaysDao().getByRange(startDate.getTimeInMillis() - 1, endDate.getTimeInMillis());
                        for(Holidays holidays : holidaysList) {
                            InitialSetupActivity.this.holidayIds.add(holidays.id);
                            InitialSetupActivity.this.holidays.add(holidays.timestamp);
                            InitialSetupActivity.this.holidayDesc.add(holidays.description);
                        }

                        // The same two Calendar objects are reused for the 2020 and 2019 ranges,
                        // so their holidays are appended after the 2021-onward ones.
                        startDate.set(2020, Calendar.JANUARY, 1, 0, 0, 0);
                        startDate.set(Calendar.MILLISECOND, 0);

                        endDate.set(2020, Calendar.DECEMBER, 31, 23, 59, 59);
                        endDate.set(Calendar.MILLISECOND, 999);
                        List<Holidays> holidaysList2 = db.holidaysDao().getByRange(startDate.getTimeInMillis() - 1, endDate.getTimeInMillis());
                        for(Holidays holidays : holidaysList2) {
                            InitialSetupActivity.this.holidayIds.add(holidays.id);
                            InitialSetupActivity.this.holidays.add(holidays.timestamp);
                            InitialSetupActivity.this.holidayDesc.add(holidays.description);
                        }

                        startDate.set(2019, Calendar.JANUARY, 1, 0, 0, 0);
                        startDate.set(Calendar.MILLISECOND, 0);

                        endDate.set(2019, Calendar.DECEMBER, 31, 23, 59, 59);
                        endDate.set(Calendar.MILLISECOND, 999);
                        holidaysList = db.holidaysDao().getByRange(startDate.getTimeInMillis() - 1, endDate.getTimeInMillis());
                        for(Holidays holidays : holidaysList) {
                            InitialSetupActivity.this.holidayIds.add(holidays.id);
                            InitialSetupActivity.this.holidays.add(holidays.timestamp);
                            InitialSetupActivity.this.holidayDesc.add(holidays.description);
                        }

                        // A new settings object with StateIndex -1 is used when no row exists; it
                        // is not inserted until saveDB.
                        if(db.userSettingsDao().getCount() == 0) {
                            userSettings = new UserSettings();
                            userSettings.StateIndex = -1;
                        } else {
                            userSettings = db.userSettingsDao().getAll().get(0);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment takes holidays as a primitive long array, so the
                                // boxed list is copied element by element.
                                int holiLen = InitialSetupActivity.this.holidays.size();
                                long[] hArr = new long[holiLen];
                                for (int i = 0; i < holiLen; i++)
                                    hArr[i] = InitialSetupActivity.this.holidays.get(i);

                                InitialSetupActivity.this.section = 2;

                                ArrayList<String> holidayStrIDs = new ArrayList<>();
                                for(long id: InitialSetupActivity.this.holidayIds)
                                    holidayStrIDs.add(String.valueOf(id));
                                // StateIndex is -1 here when no settings row existed.
                                fragment = InitialSetup2Fragment.newInstance(InitialSetupActivity.this.weekOffs, hArr,
                                        holidayStrIDs, InitialSetupActivity.this.holidayDesc, InitialSetupActivity.this.userSettings.StateIndex);
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container, fragment).commit();

                                progressDialog.dismiss();
                            }
                        });
                    }
                }).start();
                break;
        }
    }


    /**
     * Records whether there are unsaved edits; onBackPressed reads it.
     */
    public void setAnyUpdate(boolean update) {
        anyUpdate = update;
    }

    @Override
    public void onBackPressed() {
        // Yes finishes without saving; No only closes the dialog and keeps the edits on screen.
        if(anyUpdate) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle("Close Confirmation");
            dialog.setMessage("You have some unsaved edits. Do you want to close?");
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });

            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            dialog.show();
        }
        else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The Up arrow goes through the same unsaved-edits check as Back.
                onBackPressed();
                return true;
            // These casts need the fragment of the matching step: Next belongs to step one's menu
            // and Save to step two's.
            case R.id.action_next:
                ((InitialSetup1Fragment)fragment).next();
                return true;
            case R.id.action_save:
                ((InitialSetup2Fragment)fragment).next();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Section 2 gets the save menu; section 1 and any other value get the step-one menu with
        // Next.
        switch (section) {
            case 1:
                getMenuInflater().inflate(R.menu.initial_setup_1, menu);
                break;
            case 2:
                getMenuInflater().inflate(R.menu.common_save, menu);
                break;
            default:
                getMenuInflater().inflate(R.menu.initial_setup_1, menu);
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }
}
