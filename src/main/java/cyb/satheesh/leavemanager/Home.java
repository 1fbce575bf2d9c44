/*
 * Shows, for each leave type that is not deleted, how much leave has been taken against its
 * balance. Before the list can load, it pushes the user through initial setup or restore. On first
 * use it asks for a state and imports that state's public holidays, and once a year it offers to
 * carry leave balances forward. Database work runs on plain worker threads, which post back
 * through runOnUiThread to update the views and adapters. State is shared through the "cybappsv2"
 * preferences: the flags initial_setup, holidays_<year> and carry_forward_done_<year>, and the
 * string carry_forward_date. The fields leaveTypes, carryForward and carryForwardLeaveName are
 * filled by workers and read by the adapters.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cyb.satheesh.leavemanager.common.LeaveTypeItem;
import cyb.satheesh.leavemanager.db.AppDatabase;
import cyb.satheesh.leavemanager.db.CarryForward;
import cyb.satheesh.leavemanager.db.Holidays;
import cyb.satheesh.leavemanager.db.LeaveEntries;
import cyb.satheesh.leavemanager.db.LeaveType;
import cyb.satheesh.leavemanager.db.SetupHistory;
import cyb.satheesh.leavemanager.db.UserSettings;
import cyb.satheesh.leavemanager.utils.AdsUtils;
import cyb.satheesh.leavemanager.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * onCreate must run before onCreateView, because onCreateView relies on db, sharedPreferences and
 * isInitialSetupDone, which onCreate sets.
 */
public class Home extends Fragment {
    private SharedPreferences sharedPreferences;
    private AppDatabase db;
    /**
     * Cached copy of the initial_setup preference. It is read in onCreate and re-read only in
     * refresh(), and it gates list loading, the add button and the holiday import.
     */
    private boolean isInitialSetupDone;
    /**
     * Rows of the balance list. loadData clears them on the UI thread and refills them on a worker
     * thread, and LeaveBalanceAdapter reads them by position.
     */
    private ArrayList<LeaveTypes> leaveTypes = new ArrayList<>();
    /**
     * Parallel lists where index i pairs a leave type name with its carry forward description.
     * loadData rebuilds them only when a carry forward is due, and the dialog and its confirm step
     * read them.
     */
    private ArrayList<String> carryForward, carryForwardLeaveName;
    private RecyclerView list;
    private LeaveBalanceAdapter leaveBalanceAdapter;
    private ProgressBar pb;
    private Button btn_setup;
    private Button btn_restore;

    public static Home newInstance(String param1, String param2) {
        Home fragment = new Home();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = AppDatabase.getInstance(getActivity());
        // All flags this fragment keeps between runs live in this private preferences file.
        sharedPreferences = getContext().getSharedPreferences("cybappsv2", Context.MODE_PRIVATE);
        isInitialSetupDone = sharedPreferences.getBoolean("initial_setup", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        btn_setup = (Button)root.findViewById(R.id.btn_setup);
        btn_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), InitialSetupActivity.class);
                intent.putExtra("initial_setup", true);
                // Setup and restore share request code 2, so onActivityResult handles both returns
                // with refresh(), which re-reads initial_setup.
                startActivityForResult(intent, 2);
            }
        });
        btn_restore = (Button)root.findViewById(R.id.btn_restore);
        btn_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BackupRestore.class);
                startActivityForResult(intent, 2);
            }
        });

        FloatingActionButton fab = (FloatingActionButton) root.findViewById(R.id.fab_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding entries is blocked until setup is done. Request code 1 is handed on, so
                // the list is reloaded when the result returns.
                if (isInitialSetupDone) {
                    Intent intent = new Intent(getActivity(), ApplyLeaveActivity.class);
                    AdsUtils.showInterstitialAd(Home.this, intent, 1);
                } else
                    Toast.makeText(getContext(), "Please follow through initial setup. So you can add leave entries.", Toast.LENGTH_LONG).show();
            }
        });

        list = (RecyclerView) root.findViewById(R.id.list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        leaveBalanceAdapter = new LeaveBalanceAdapter();
        list.setAdapter(leaveBalanceAdapter);
        pb = (ProgressBar) root.findViewById(R.id.progressBar);

        // Without setup, the setup and restore buttons are shown; refresh() hides them again once
        // initial_setup becomes true.
        if (isInitialSetupDone)
            loadData();
        else {
            btn_setup.setVisibility(View.VISIBLE);
            btn_restore.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), "Please follow through Initial Setup or Restore Process.", Toast.LENGTH_LONG).show();
        }

        if (!Utils.isPremium)
            AdsUtils.showAds(getActivity(), (FrameLayout) root.findViewById(R.id.adView));

        // The holiday import runs only after setup. An empty UserSettings table means no state has
        // been stored yet, so the state dialog is shown; otherwise only the 2021 import is
        // attempted.
        if (isInitialSetupDone) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (db.userSettingsDao().getAll().size() == 0) {
                        // No state chosen yet: ask for it and add the 2020 holidays
                        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog cannot be cancelled and has a single "Set" button, so
                                // it closes only by storing a state.
                                AlertDialog d = new AlertDialog.Builder(getContext()).create();
                                d.setTitle("Public Holidays 2020");
                                d.setCancelable(false);
                                final View v = getLayoutInflater().inflate(R.layout.initialsetup2_dialog_state, null);
                                final Spinner sp_state = (Spinner) v.findViewById(R.id.sp_state);
                                v.findViewById(R.id.txt_warning).setVisibility(View.GONE);
                                d.setView(v);
                                d.setButton(DialogInterface.BUTTON_POSITIVE, "Set", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The insert and the holiday reads run on their own
                                        // thread, not on the UI thread that runs the click
                                        // handler.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                final UserSettings userSettings = new UserSettings();
                                                userSettings.StateIndex = sp_state.getSelectedItemPosition();
                                                db.userSettingsDao().insert(userSettings);
                                                // The spinner's position picks the resource array,
                                                // so the order of these ids must match the order of
                                                // the states the spinner lists.
                                                String[] holidaysArr = getResources().getStringArray(new int[]{
                                                        R.array.holidays20_andhrapradesh, R.array.holidays20_arunachalpradesh,
                                                        R.array.holidays20_assam, R.array.holidays20_bihar,
                                                        R.array.holidays20_chandigarh, R.array.holidays20_chhattisgarh,
                                                        R.array.holidays20_delhi, R.array.holidays20_goa, R.array.holidays20_gujarat,
                                                        R.array.holidays20_haryana, R.array.holidays20_himachalpradesh,
                                                        R.array.holidays20_jammuandkashmir, R.array.holidays20_jharkhand,
                                                        R.array.holidays20_karnataka, R.array.holidays20_kerala, R.array.holidays20_madhyapradesh,
                                                        R.array.holidays20_maharashtra, R.array.holidays20_manipur,
                                                        R.array.holidays20_meghalaya, R.array.holidays20_mizoram,
                                                        R.array.holidays20_nagaland, R.array.holidays20_odisha,
                                                        R.array.holidays20_puducherry, R.array.holidays20_punjab,
                                                        R.array.holidays20_rajasthan, R.array.holidays20_sikkim,
                                                        R.array.holidays20_tamilnadu, R.array.holidays20_telangana,
                                                        R.array.holidays20_tripura, R.array.holidays20_uttarpradesh,
                                                        R.array.holidays20_uttarakhand, R.array.holidays20_westbengal
                                                }[userSettings.StateIndex]);
                                                // Each entry is split on commas: the first part is
                                                // parsed by Utils.convertDate into a timestamp, and
                                                // the second part becomes the description, so text
                                                // after a further comma is dropped.
                                                for (String h : holidaysArr) {
                                                    String[] items = h.split(",");
                                                    Holidays holidays = new Holidays();
                                                    holidays.timestamp = Utils.convertDate(items[0]);
                                                    holidays.description = items[1];
                                                    db.holidaysDao().insert(holidays);
                                                }
                                                // addHolidays reads the first UserSettings row, so
                                                // the insert above has to happen before this call.
                                                addHolidays(2021);
                                            }
                                        }).start();
                                        // The toast appears at once on the UI thread, before the
                                        // worker has finished inserting.
                                        Toast.makeText(getContext(), "Public holidays are added!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                d.show();
                            }
                        });
                    } else
                        addHolidays(2021);
                }
            }).start();
        }

        return root;
    }

    /**
     * Imports one year's holidays for the stored state at most once, guarded by the
     * holidays_<year> flag. If setup is not done, the year is only marked as added and nothing is
     * inserted.
     */
    private void addHolidays(final int year) {
        boolean isAdded = sharedPreferences.getBoolean("holidays_" + year, false);
        if (isInitialSetupDone && !isAdded) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Resources resources = getResources();
                    // get(0) needs at least one UserSettings row; both call sites are reached only
                    // after a row was inserted or found.
                    UserSettings userSettings = db.userSettingsDao().getAll().get(0);
                    String[] holidaysArr = resources.getStringArray(new int[]{
                            R.array.holidays21_andhrapradesh, R.array.holidays21_arunachalpradesh,
                            R.array.holidays21_assam, R.array.holidays21_bihar,
                            R.array.holidays21_chandigarh, R.array.holidays21_chhattisgarh,
                            R.array.holidays21_delhi, R.array.holidays21_goa, R.array.holidays21_gujarat,
                            R.array.holidays21_haryana, R.array.holidays21_himachalpradesh,
                            R.array.holidays21_jammuandkashmir, R.array.holidays21_jharkhand,
                            R.array.holidays21_karnataka, R.array.holidays21_kerala, R.array.holidays21_madhyapradesh,
                            R.array.holidays21_maharashtra, R.array.holidays21_manipur,
                            R.array.holidays21_meghalaya, R.array.holidays21_mizoram,
                            R.array.holidays21_nagaland, R.array.holidays21_odisha,
                            R.array.holidays21_puducherry, R.array.holidays21_punjab,
                            R.array.holidays21_rajasthan, R.array.holidays21_sikkim,
                            R.array.holidays21_tamilnadu, R.array.holidays21_telangana,
                            R.array.holidays21_tripura, R.array.holidays21_uttarpradesh,
                            R.array.holidays21_uttarakhand, R.array.holidays21_westbengal
                    }[userSettings.StateIndex]);
                    for (String h : holidaysArr) {
                        String[] items = h.split(",");
                        Holidays holidays = new Holidays();
                        holidays.timestamp = Utils.convertDate(items[0]);
                        holidays.description = items[1];
                        db.holidaysDao().insert(holidays);
                    }
                }
            }).start();
            // The flag is written on the calling thread right after the worker starts, not when
            // the worker finishes.
            sharedPreferences.edit().putBoolean("holidays_" + year, true).apply();
        } else if (!isAdded)
            sharedPreferences.edit().putBoolean("holidays_" + year, true).apply();
    }

    /**
     * Shows the carry forward plan built by loadData for confirmation. Confirming rewrites the
     * balances and records a history entry; skipping only marks the current year as done.
     */
    private void carryForward(long carryForwardDate) {
        AlertDialog d = new AlertDialog.Builder(getContext()).create();
        d.setTitle("Carry Forward Confirmation");
        final View v = getLayoutInflater().inflate(R.layout.carryforward_dialog_layout, null);
        TextView txt_date = (TextView) v.findViewById(R.id.textView);
        RecyclerView list = (RecyclerView) v.findViewById(R.id.list);

        // carryForwardDate is this year's carry forward moment in milliseconds, formatted by
        // Utils.convertTimestamp.
        txt_date.setText("Date: " + Utils.convertTimestamp(carryForwardDate));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        // Reads carryForwardLeaveName and carryForward at the same position, so both lists must
        // have the same length; getItemCount uses carryForward.
        list.setAdapter(new RecyclerView.Adapter() {

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ItemViewHolder(getLayoutInflater().inflate(R.layout.carryforward_dialog_list_layout, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ItemViewHolder h = (ItemViewHolder) holder;
                h.txt_name.setText(carryForwardLeaveName.get(position));
                h.subtext.setText(carryForward.get(position));
            }

            @Override
            public int getItemCount() {
                return carryForward.size();
            }

            class ItemViewHolder extends RecyclerView.ViewHolder {
                TextView subtext;
                TextView txt_name;

                public ItemViewHolder(View itemView) {
                    super(itemView);

                    subtext = (TextView) itemView.findViewById(R.id.subtext);
                    txt_name = (TextView) itemView.findViewById(R.id.textView);
                }
            }
        });

        d.setView(v);
        d.setButton(DialogInterface.BUTTON_POSITIVE, "Carry Forward", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //carryforward changes
                pb.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<CarryForward> lc = db.carryForwardDao().getAll();
                        for (CarryForward c : lc) {
                            // Types with neither option keep their balance unchanged. Example:
                            // with a stored balance of 8, a balance of 12 becomes 8 under either
                            // option; a balance of 5 becomes 8 under reset but stays 5 under max.
                            if (c.carry_resetBalance || c.carry_maxBalance) {
                                LeaveType leaveType = db.leaveTypeDao().getById(c.leaveType);
                                // Reset takes priority when both options are set.
                                if (c.carry_resetBalance)
                                    leaveType.balance = c.balance;
                                else if (leaveType.balance > c.balance)
                                    leaveType.balance = c.balance;
                                db.leaveTypeDao().update(leaveType);
                            }
                        }

                        // The summary reuses the same lines the dialog showed and is stored as a
                        // SetupHistory entry stamped with the current time.
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("Carry Forward Changes: \n\n");
                        for (int i = 0; i < carryForward.size(); i++) {
                            stringBuilder.append(carryForwardLeaveName.get(i)).append("\n");
                            stringBuilder.append(carryForward.get(i));
                            stringBuilder.append("\n\n");
                        }
                        SetupHistory setupHistory = new SetupHistory();
                        setupHistory.timestamp = Calendar.getInstance().getTimeInMillis();
                        setupHistory.description = stringBuilder.toString();
                        db.setupHistoryDao().insert(setupHistory);
                        // The flag is keyed by the current year and set before loadData, so the
                        // reload does not prompt again this year. It is set here, so it is kept
                        // even when Home has been left meanwhile.
                        sharedPreferences.edit().putBoolean("carry_forward_done_" + Calendar.getInstance().get(Calendar.YEAR), true).commit();

                        // When the fragment is no longer attached, the progress bar, toast and
                        // reload are skipped, while the database changes and the flag above
                        // remain.
                        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pb.setVisibility(View.GONE);
                                Toast.makeText(getContext(), "Leave balance updated!", Toast.LENGTH_SHORT).show();
                                loadData();
                            }
                        });
                    }
                }).start();
            }
        });
        d.setButton(DialogInterface.BUTTON_NEGATIVE, "Skip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Skip leaves every balance as it is; it only stops the prompt for the rest of
                // this calendar year.
                sharedPreferences.edit().putBoolean("carry_forward_done_" + Calendar.getInstance().get(Calendar.YEAR), true).apply();
            }
        });
        d.show();
    }

    /**
     * Rebuilds leaveTypes with the days taken per type on a worker thread. It then checks whether
     * the yearly carry forward prompt is due, and finally shows the list on the UI thread.
     */
    private void loadData() {
        pb.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
        // Cleared here on the UI thread, so the list is empty until the worker refills it and
        // notifies the adapter.
        leaveTypes.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LeaveType> leaveTypeList = db.leaveTypeDao().getAllNonDeleted();
                for (LeaveType l : leaveTypeList) {
                    LeaveTypes lt = new LeaveTypes(l.id, l.name, l.balance, l.color, l.isDeleted);
                    float leaveTaken = 0;
                    // A half-day entry counts 0.5 and any other entry counts 1, so two full days
                    // and one half day give 2.5.
                    for (LeaveEntries le : db.leaveEntriesDao().getByLeaveTypeId(l.id)) {
                        if (le.halfday)
                            leaveTaken += 0.5f;
                        else
                            leaveTaken = leaveTaken + 1;
                    }
                    lt.setLeaveTaken(leaveTaken);
                    leaveTypes.add(lt);
                }

                //carry forward
                String carry_forward_date = sharedPreferences.getString("carry_forward_date", null);
                if (carry_forward_date != null) {
                    Calendar today = Calendar.getInstance();
                    final Calendar carryForwardDate = Calendar.getInstance();
                    // The stored date is parsed, and its year is replaced with the current one, so
                    // the prompt recurs every year on the same day. Example: a date stored with an
                    // earlier year becomes that day in this year.
                    carryForwardDate.setTimeInMillis(Utils.convertDate(carry_forward_date));
                    carryForwardDate.set(Calendar.YEAR, today.get(Calendar.YEAR));
                    // The prompt is due once today has reached that moment and no
                    // carry_forward_done_<current year> flag exists; confirming or skipping sets
                    // that flag.
                    if (today.getTimeInMillis() >= carryForwardDate.getTimeInMillis() && !sharedPreferences.getBoolean("carry_forward_done_" + today.get(Calendar.YEAR), false)) {
                        //show carry forward info
                        carryForward = new ArrayList<>();
                        carryForwardLeaveName = new ArrayList<>();
                        for (int i = 0; i < leaveTypes.size(); i++) {
                            // Leave types without a CarryForward row are left out, so these lists
                            // can be shorter than leaveTypes.
                            CarryForward c = db.carryForwardDao().getByLeaveType(leaveTypes.get(i).id);
                            if (c != null) {
                                carryForwardLeaveName.add(leaveTypes.get(i).name);
                                String desc;
                                // The description shows the balance before and after. Reset is
                                // checked first, matching the order in which the confirm step
                                // applies the options.
                                if (c.carry_maxBalance || c.carry_resetBalance) {
                                    if (c.carry_resetBalance)
                                        desc = "Reset leave balance from " + leaveTypes.get(i).balance + " to " + c.balance;
                                    else
                                        desc = "Carry forward max leave balance of " + c.balance + " from " + leaveTypes.get(i).balance;
                                } else
                                    desc = "Carry forward whole available balance:" + leaveTypes.get(i).balance;
                                carryForward.add(desc);
                            }
                        }

                        // The dialog is posted before the list-refresh runnable below, so both run
                        // on the UI thread in that order.
                        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                carryForward(carryForwardDate.getTimeInMillis());
                            }
                        });
                    }
                }

                // Runs whether or not a carry forward was due, hiding the progress bar and showing
                // the refilled list.
                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        leaveBalanceAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Called after setup or restore returns. It re-reads initial_setup, and only when setup is now
     * done does it load the list, hide both buttons and advance the host's tour guide, which
     * requires the host to be a MainActivity.
     */
    public void refresh() {
        isInitialSetupDone = sharedPreferences.getBoolean("initial_setup", false);
        if (isInitialSetupDone) {
            loadData();
            btn_setup.setVisibility(View.GONE);
            btn_restore.setVisibility(View.GONE);
            ((MainActivity) getActivity()).nextTourGuide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from the add-leave flow and only reloads; request code 2 comes from
        // setup or restore and goes through refresh().
        if (requestCode == 1)
            loadData();
        else if (requestCode == 2)
            refresh();
    }

    /**
     * A LeaveTypeItem plus the count of days taken, which loadData computes from the leave
     * entries.
     */
    private class LeaveTypes extends LeaveTypeItem {
        float leaveTaken;

        public LeaveTypes(long id, String name, float balance, int color, boolean isDeleted) {
            super(id, name, balance, color, isDeleted);
        }

        public void setLeaveTaken(float leaveTaken) {
            this.leaveTaken = leaveTaken;
        }
    }

    /**
     * Binds one row per entry in leaveTypes, showing the name and the text taken/balance.
     */
    private class LeaveBalanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        boolean onBind = false;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(getLayoutInflater().inflate(R.layout.home_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            onBind = true;
            ItemViewHolder h = (ItemViewHolder) holder;
            h.txt_name.setText(leaveTypes.get(position).name);
            String balance = String.valueOf(leaveTypes.get(position).balance);
            // Whole numbers lose the trailing ".0", so 12.0 shows as 12 while 2.5 stays 2.5.
            if (balance.endsWith(".0"))
                balance = balance.substring(0, balance.length() - 2);
            String leaveTaken = String.valueOf(leaveTypes.get(position).leaveTaken);
            if (leaveTaken.endsWith(".0"))
                leaveTaken = leaveTaken.substring(0, leaveTaken.length() - 2);
            // Example: 2.5 days taken against a balance of 12 shows as "2.5/12".
            h.txt_balance.setText(leaveTaken + "/" + balance);
            onBind = false;
        }

        @Override
        public int getItemCount() {
            return leaveTypes.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView txt_name;
            TextView txt_balance;

            public ItemViewHolder(@NonNull View v) {
                super(v);
                txt_balance = (TextView) v.findViewById(R.id.txt_balance);
                txt_name = (TextView) v.findViewById(R.id.txt_leave_type);
            }
        }
    }
}
