/*
 * Lets the user pick days on a month calendar grid and turn them into leave entries, or attach a
 * dated note that can also change leave balances. loadData reads leave types, the shown month's
 * leaves and holidays, and week offs on a worker thread. Back on the UI thread it builds the
 * leave-type spinner and calls refresh, which lays out the day labels for CalendarAdapter. Grid
 * taps add or remove ListItems in listItems, which LeaveAdapter shows and lets the user edit. save
 * checks those items against the balances and writes them. The ProgressDialog pd must exist before
 * loadData runs, because loadData shows it at once.
 */
package cyb.satheesh.leavemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cyb.satheesh.leavemanager.common.LeaveTypeItem;
import cyb.satheesh.leavemanager.db.AppDatabase;
import cyb.satheesh.leavemanager.db.Holidays;
import cyb.satheesh.leavemanager.db.LeaveEntries;
import cyb.satheesh.leavemanager.db.LeaveType;
import cyb.satheesh.leavemanager.db.Notes;
import cyb.satheesh.leavemanager.db.NotesChanges;
import cyb.satheesh.leavemanager.db.WeekOff;
import cyb.satheesh.leavemanager.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Keeps two month pairs. cur_month, cur_date and cur_year hold today's date and are set only in
 * onCreateView. d_month and d_year hold the month on screen and are moved by the arrows and by the
 * picker. Months use Calendar's zero-based numbering, with JANUARY as 0, which is why every date
 * string adds one to d_month.
 */
public class ApplyLeaveStep1Fragment extends Fragment {
    private GridView grid;
    private RecyclerView list;
    private TextView txt_no_leave, txt_description, txt_month_year, btn_previous, btn_next;
    private Spinner spin_leavetype;
    private AppDatabase db;
    private int cur_month, cur_year, cur_date, d_month, d_year;
    private Calendar calendar;
    private ProgressDialog pd;
    private long range_from, range_to; //holds the month range for calendar
    /**
     * Month names indexed by the zero-based Calendar month. The title and the month picker's
     * displayed values both read this array.
     */
    private String[] month = {"JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"};
    private LeaveAdapter leaveAdapter;
    /**
     * Count of days in listItems. It goes up on each add and down on each remove in the tap
     * handler, so it follows listItems.size() and feeds the "No of Leave" label.
     */
    private int no_of_leave = 0;
    private SharedPreferences sharedPreferences;
    private boolean isAnyUpdate = false;

    /**
     * Days picked but not yet saved, kept sorted by timestamp. Equality is on the date string, so
     * a day can appear only once. The list is not cleared when the month changes, so picks from
     * several months are saved together.
     */
    private ArrayList<ListItems> listItems = new ArrayList<>();
    /**
     * Leaves and holidays of the shown month only. It is cleared at the start of each loadData and
     * refilled by its worker thread.
     */
    private ArrayList<AppliedLeave> appliedLeaves = new ArrayList<>();
    /**
     * Leave types read from the database once. save checks requested days against the balances
     * held here, and the notes dialog copies them.
     */
    private ArrayList<LeaveTypeItem> leaveTypeItems = new ArrayList<>();
    /**
     * Holds every leave type that is not deleted, followed by exactly one Notes entry with id -1.
     * Because Notes is always last, SpinnerAdapter(false) can hide it by dropping the last
     * element.
     */
    private ArrayList<SpinnerItem> spinnerItems = new ArrayList<>();
    /**
     * Type given to each newly tapped day. The spinner listener sets it whenever a leave type, not
     * Notes, is chosen.
     */
    private long defaultSelectedLeaveTypeId;
    private String defaultSelectedLeaveType;
    /**
     * Header labels for the first grid row, starting with Sunday. This order matches the offset
     * refresh gets from Calendar.DAY_OF_WEEK minus one.
     */
    private String[] week = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private SpinnerAdapter spinnerAdapter;
    /**
     * One slot per day cell of the shown month. Slots before the 1st stay null, and the grid hides
     * those cells.
     */
    private String[] values;
    /**
     * TextView of each grid position, the seven headers included. CalendarAdapter.getView fills
     * it.
     */
    private TextView[] text;
    private ArrayList<Integer> weekOffs = new ArrayList<>(); // each number between 1 to 7 (Sunday to Saturday) For Saturday,Sunday - 7,1
    //tour guide
    private TourGuide mTourGuideHandler;
    /**
     * Tour step to show on the next nextTourGuide call: 0 is the spinner step, 1 is the month/year
     * step, and anything higher ends the tour.
     */
    private int tourIndex = 0;

    private static final String ARG_MODE = "MODE";
    /**
     * Taken from the fragment arguments in onCreate.
     */
    private int mode;
    /**
     * True while Notes is chosen in the spinner. The next grid tap then opens the notes dialog
     * instead of toggling the day. It is reset after a note is added, on Close, or when a leave
     * type is picked.
     */
    private boolean isAddingNotes;


    /**
     * Puts mode in the arguments bundle, which the framework keeps when it re-creates the
     * fragment. onCreate reads it back.
     */
    public static ApplyLeaveStep1Fragment newInstance(int mode) {
        ApplyLeaveStep1Fragment fragment = new ApplyLeaveStep1Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    public ApplyLeaveStep1Fragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getInt(ARG_MODE);
        }
        // Both are set here, before onCreateView. loadData's worker thread uses db, and the tour
        // flag is read from sharedPreferences when the view is built.
        db = AppDatabase.getInstance(getActivity());
        sharedPreferences = getActivity().getSharedPreferences("cybappsv2", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_calendar_apply_leave, container, false);
        grid = (GridView) view.findViewById(R.id.grid);
        list = (RecyclerView) view.findViewById(R.id.list);
        btn_previous = (TextView) view.findViewById(R.id.btn_previous);
        btn_next = (TextView) view.findViewById(R.id.btn_next);
        txt_no_leave = (TextView) view.findViewById(R.id.txt_no_leave);
        txt_month_year = (TextView) view.findViewById(R.id.txt_month_year);
        txt_description = (TextView) view.findViewById(R.id.txt_description);
        //set grid height from the calendar grid dimension
        int grid_height = getResources().getDimensionPixelSize(R.dimen.calendar_grid);
        // The grid gets a fixed height of ten times the calendar_grid dimension instead of
        // wrapping its content.
        grid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, grid_height * 10));

        //Title bar will show current month and year
        calendar = Calendar.getInstance();
        cur_month = calendar.get(Calendar.MONTH);
        cur_date = calendar.get(Calendar.DATE);
        cur_year = calendar.get(Calendar.YEAR);
        d_month = cur_month;
        d_year = cur_year;

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps across the year end: with d_month 11 (DECEMBER), the next tap gives
                // d_month 0 and d_year plus one. loadData(false) then reloads leaves for the new
                // range, and picks in listItems are kept.
                if (d_month == Calendar.DECEMBER) {
                    d_month = Calendar.JANUARY;
                    d_year++;
                } else {
                    d_month++;
                }
                loadData(false);
            }
        });

        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the next button: JANUARY (0) steps back to DECEMBER (11) of the
                // previous year.
                if (d_month == Calendar.JANUARY) {
                    d_month = Calendar.DECEMBER;
                    d_year--;
                } else {
                    d_month--;
                }
                loadData(false);
            }
        });

        //Monthly year picker
        txt_month_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberPicker years, months;
                View convertView = getLayoutInflater().inflate(R.layout.calendar_month_year, null);
                years = (NumberPicker) convertView.findViewById(R.id.years);
                // The year picker is limited to 1970–2099. The month picker shows names from the
                // month array, but its values stay 0–11, so they can go straight into d_month.
                years.setMinValue(1970);
                years.setMaxValue(2099);
                years.setValue(d_year);
                months = (NumberPicker) convertView.findViewById(R.id.months);
                months.setMinValue(Calendar.JANUARY);
                months.setMaxValue(Calendar.DECEMBER);
                months.setDisplayedValues(month);
                months.setValue(d_month);
                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getContext()).create();
                alertDialog.setView(convertView);
                alertDialog.setTitle("Set Month & Year:");


                // Only Set changes the shown month and reloads it. Leaving the dialog any other
                // way keeps d_month and d_year as they were.
                alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "Set", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        d_month = months.getValue();
                        d_year = years.getValue();
                        loadData(false);
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position < 7) return; //ignore first 1 row heading
                // Turns a grid position into an index into values. For example, position 10 maps
                // to values[3], which is the 1st when the month starts on a Wednesday.
                final int index = position - 7;
                // Builds an unpadded day/month/year string with the month shifted to 1–12. For
                // example, values[index] "5" with d_month 0 gives "5/1/" followed by the year.
                // CalendarAdapter builds the same string, and the appliedLeaves lookups match only
                // if Utils.convertTimestamp writes dates in this same form.
                final String showDate = values[index] + "/" + (d_month + 1) + "/" + d_year;

                // Points the shared calendar field at the tapped day. The week-off check below
                // reads it, and so does the notes worker when Add is pressed.
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Utils.convertDate(showDate));


                if (isAddingNotes) {
                    final Context context = getContext();
                    final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    View dialog_view = getLayoutInflater().inflate(R.layout.dialog_apply_notes, null);
                    TextView txt_date = (TextView) dialog_view.findViewById(R.id.txt_date);
                    final EditText txt_description = (EditText) dialog_view.findViewById(R.id.txt_description);
                    final RecyclerView list = (RecyclerView) dialog_view.findViewById(R.id.list);
                    // The dialog edits its own copies of the items, so balances typed here leave
                    // the fragment's items as they are and are stored only by Add.
                    final ArrayList<LeaveTypeItem> leaveTypeItems = new ArrayList<>();
                    for (LeaveTypeItem item : ApplyLeaveStep1Fragment.this.leaveTypeItems)
                        leaveTypeItems.add(new LeaveTypeItem(item.id, item.name, item.balance, item.color, item.isDeleted));

                    //set recyclerview inside dialog to change balance manually
                    final LayoutInflater inflater = getLayoutInflater();
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    list.setLayoutManager(layoutManager);

                    list.setAdapter(new RecyclerView.Adapter() {
                        //recycler view holder
                        class Holder extends RecyclerView.ViewHolder {
                            TextView txt_type;
                            EditText txt_balance;

                            public Holder(View itemView) {
                                super(itemView);
                                txt_type = (TextView) itemView.findViewById(R.id.txt_leave_type);
                                txt_balance = (EditText) itemView.findViewById(R.id.txt_balance);
                                txt_balance.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        if (s.length() != 0) {
                                            // Each row writes into the item at its own adapter
                                            // position; an empty field, or text that is not a
                                            // number such as a lone ".", counts as 0.
                                            try {
                                                leaveTypeItems.get(getAdapterPosition()).balance = Float.parseFloat(s.toString());
                                            } catch (NumberFormatException e) {
                                                leaveTypeItems.get(getAdapterPosition()).balance = 0f;
                                            }
                                        } else {
                                            leaveTypeItems.get(getAdapterPosition()).balance = 0f;
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            View itemView = inflater.inflate(R.layout.list_apply_notes, parent, false);
                            Holder holder = new Holder(itemView);
                            return holder;
                        }

                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                            Holder holder1 = (Holder) holder;
                            LeaveTypeItem leaveType = leaveTypeItems.get(position);
                            // Float to text: 2.5f shows as "2.5" and 3f as "3.0". setText also
                            // fires the holder's afterTextChanged, which parses the same value
                            // back into the copy.
                            holder1.txt_balance.setText(leaveType.balance + ""); //convert float to string
                            holder1.txt_type.setText(leaveType.name);

                        }

                        @Override
                        public int getItemCount() {
                            return leaveTypeItems.size();
                        }
                    });
                    final CheckBox cb_update = (CheckBox) dialog_view.findViewById(R.id.cb_update);
                    alertDialog.setTitle("Notes");
                    alertDialog.setCancelable(false);
                    txt_date.setText("Date: " + showDate);
                    // Only toggles visibility here. The checkbox state itself is read again when
                    // Add runs.
                    cb_update.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                list.setVisibility(View.VISIBLE);
                            } else {
                                list.setVisibility(View.GONE);
                            }
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Add", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Replaced below after the dialog is shown
                        }
                    });
                    // Close leaves notes mode and sets the spinner back to its first entry.
                    // Balances typed in the dialog are dropped, because they lived only in the
                    // dialog's copies.
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isAddingNotes = false;
                            spin_leavetype.setSelection(0); //leave type
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setView(dialog_view);
                    alertDialog.show();

                    // getButton returns the button only after show(). Giving the button its own
                    // click listener replaces the dialog's handler that would dismiss it, so the
                    // dialog stays open when a check fails.
                    final Button btn_add = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn_add.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The checks and database writes run on a new thread. The outcome is
                            // posted back to the UI thread through runOnUiThread.
                            pd.setMessage("Adding...");
                            pd.show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Waits 800 ms before checking, so the "Adding..."
                                        // progress dialog stays on screen at least that long.
                                        Thread.sleep(800);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // String.valueOf on a float prints whole numbers as "X.0" and
                                    // halves as "X.5". For example, 2.5 passes, 3.0 passes, and
                                    // 2.7 adds the message. The loop stops at the first type that
                                    // fails.
                                    StringBuilder msg = new StringBuilder();
                                    for (LeaveTypeItem item : leaveTypeItems) {
                                        String value = String.valueOf(item.balance);
                                        if (value.contains(".")) {
                                            if (!value.endsWith(".00")&&!value.endsWith(".0")&&!value.endsWith(".5")) {
                                                msg.append("Leave balance for the type " + item.name + " should be either X.5 or whole number X." +
                                                        "It should not be as X.7 or X.3.");
                                                break;
                                            }

                                        }
                                    }
                                    // The empty-description check runs only when the balances
                                    // passed. The existing-note check below always runs and
                                    // appends, so its message can follow an earlier one in the
                                    // same toast.
                                    if (msg.toString().isEmpty()) {
                                        if (txt_description.getText().toString().isEmpty()) {
                                            msg.append("Description is empty!");
                                        }
                                    }
                                    // Allows one note per day. It looks up a note stored at the
                                    // tapped day's exact timestamp.
                                    Notes notes = db.notesDao().getByTimestamp(calendar.getTimeInMillis());
                                    if (notes != null) {
                                        msg.append("A Note was added already on this date.Remove old one from Calendar view and add new one.");
                                    }
                                    if (msg.toString().isEmpty()) {
                                        Notes note = new Notes();
                                        note.timestamp = calendar.getTimeInMillis();
                                        note.description = txt_description.getText().toString();
                                        // The id of the new note links each NotesChanges row
                                        // written below to this note.
                                        long noteId = db.notesDao().insert(note);
                                        //check if changes to leavetypes should be updated
                                        if (cb_update.isChecked()) {
                                            for (LeaveTypeItem item : leaveTypeItems) { //update balance in DB
                                                LeaveType leaveType = db.leaveTypeDao().getById(item.id);
                                                if (leaveType.balance != item.balance) {
                                                    NotesChanges notesChanges = new NotesChanges();
                                                    notesChanges.oldBalance = leaveType.balance;
                                                    notesChanges.newBalance = item.balance;
                                                    notesChanges.leaveTypeId = item.id;
                                                    notesChanges.noteId = noteId;
                                                    db.notesChangesDao().insert(notesChanges);
                                                    //update
                                                    leaveType.balance = item.balance;
                                                    db.leaveTypeDao().update(leaveType);
                                                }

                                            }
                                        }

                                    }

                                    final StringBuilder finalMsg = msg;
                                    // On failure the toast shows all collected messages and the
                                    // notes dialog stays open. On success the dialog closes, notes
                                    // mode ends, and the hosting activity finishes.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!finalMsg.toString().isEmpty()) {
                                                Toast.makeText(getActivity(), finalMsg, Toast.LENGTH_LONG).show();
                                                pd.dismiss();
                                            } else {
                                                alertDialog.dismiss();
                                                isAddingNotes = false;
                                                spin_leavetype.setSelection(0); //leave type
                                                pd.dismiss();
                                                Toast.makeText(getActivity(), "Note added! You can view it from Monthly Calendar or Report", Toast.LENGTH_SHORT).show();
                                                getActivity().finish();
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }
                    });


                    return;
                } else {
                    // A normal tap has three outcomes. A day that already holds a leave or holiday
                    // only shows a toast. A day not yet picked is added. A day already picked is
                    // removed.
                    int index1;
                    // The probe uses the holiday constructor, but AppliedLeave equality compares
                    // only the date strings. It therefore finds leaves and holidays alike.
                    index1 = appliedLeaves.indexOf(new AppliedLeave(showDate, calendar.getTimeInMillis(), ""));
                    if (index1 != -1) { // is applied leave
                        AppliedLeave appliedLeave = appliedLeaves.get(index1);
                        if (appliedLeave.is_holiday) { //show Holiday name
                            Toast.makeText(getContext(), "You can't apply leave on Public Holidays! Details: " + appliedLeave.description, Toast.LENGTH_LONG).show();
                        } else { //show applied leave
                            Toast.makeText(getContext(), "You applied leave on this day already! Details: " + appliedLeave.leaveType + " - " + appliedLeave.description, Toast.LENGTH_LONG).show();
                        }
                        //check if the date is already selected
                    } else if (!listItems.contains(new ListItems(showDate, calendar.getTimeInMillis()))) { //add it
                        final ListItems item;
                        item = new ListItems(showDate, Utils.convertDate(showDate));
                        // Week offs are checked only when adding. Calendar.DAY_OF_WEEK runs from 1
                        // for Sunday to 7 for Saturday, the same scale weekOffs holds.
                        if (weekOffs.contains(calendar.get(Calendar.DAY_OF_WEEK))) {
                            Toast.makeText(getContext(), "You can't apply leave on Week offs!", Toast.LENGTH_LONG).show();
                            return;
                        }
                        v.setBackgroundResource(R.drawable.calendar_bg_selected);
                        item.leaveTypeId = defaultSelectedLeaveTypeId;
                        item.leaveType = defaultSelectedLeaveType;
                        item.is_half = false; //default
                        // Copies the description field's text at the moment of the tap. Later
                        // edits to that field leave already-picked days unchanged; a day's text
                        // can be changed in the list's Update dialog.
                        item.description = txt_description.getText().toString();
                        listItems.add(item);
                        no_of_leave++;

                        // Sorting by timestamp can place the new item anywhere, including before
                        // items from later months. That is why the whole adapter is notified
                        // instead of one insert.
                        Collections.sort(listItems); //sort values

                        leaveAdapter.notifyDataSetChanged();

                    } else {  // removing it
                        // Restores the cell background: today's cell gets the today drawable back
                        // and any other cell is cleared.
                        if (values[index].equals(cur_date + "") && cur_month == d_month && cur_year == d_year) {
                            v.setBackgroundResource(R.drawable.calendar_bg_today);
                        } else {
                            v.setBackgroundResource(0);
                        }
                        // The position is found before removing, so the list adapter can animate
                        // the removal at that same index.
                        index1 = listItems.indexOf(new ListItems(showDate, calendar.getTimeInMillis()));
                        no_of_leave--;
                        listItems.remove(index1);
                        leaveAdapter.notifyItemRemoved(index1);
                    }
                }
                // Reached after an add, a remove, or the toast for an applied leave; in the last
                // case the count is unchanged. The notes path and the week-off path return before
                // this line and skip it.
                txt_no_leave.setText("No of Leave: " + no_of_leave);
            }
        });


        // The list adapter and pd are created before loadData is called below. loadData shows pd
        // at once, and its UI step calls refresh.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        leaveAdapter = new LeaveAdapter();
        list.setAdapter(leaveAdapter);
        pd = new ProgressDialog(getActivity());
        pd.setIndeterminate(true);
        spin_leavetype = (Spinner) view.findViewById(R.id.spinner_leavetype);


        // id -1 is the Notes entry: picking it turns on notes mode and leaves the default type as
        // it was. Any other entry becomes the type for later taps and turns notes mode off.
        spin_leavetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem item = spinnerItems.get(position);
                if (item.id == -1) { //notes selected, next date tap opens the notes dialog
                    isAddingNotes = true;
                    Toast.makeText(getContext(), "Please select date and enter your Note!", Toast.LENGTH_SHORT).show();
                } else {
                    defaultSelectedLeaveType = item.name;
                    defaultSelectedLeaveTypeId = item.id;
                    isAddingNotes = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // First load, for the month containing today.
        loadData(false);

        //Tour Guide code
        if (sharedPreferences.getBoolean("showTourGuide_applyLeave", true)) {
            mTourGuideHandler = TourGuide.init(getActivity())
                    .setToolTip(new ToolTip()
                            .setTitle("Leave Description")
                            .setDescription("Enter your leave description here.")
                            .setGravity(Gravity.BOTTOM))
                    .setOverlay(new Overlay()
                            .disableClick(false)
                            .disableClickThroughHole(true)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    nextTourGuide();
                                }
                            }));
            mTourGuideHandler.playOn(txt_description);
            isTourGuideOn = true;
        }
        return view;
    }

    /**
     * Checks run on the UI thread first and may return early, each time dismissing pd. Only when
     * every check passes does a worker write the entries and deduct the balances, then finish the
     * activity with RESULT_OK.
     */
    public void save() {
        // With nothing picked, save shows a toast and never shows the progress dialog.
        if (listItems.size() == 0) {
            Toast.makeText(getContext(), "No Leave entries to add.", Toast.LENGTH_SHORT).show();
            return;
        }
        pd.setMessage("Saving...");
        pd.show();

        //check leave type balances which have balance already and if entries count is more than that then don't add.
        final ArrayList<LeaveTypeItem> tempLeaveTypeBalance = new ArrayList<>();
        for (int i = 0; i < listItems.size(); i++) {
            ListItems item = listItems.get(i);

            // The first picked day without a description stops the whole save, and nothing is
            // written.
            if (item.description.length() == 0) {
                Toast.makeText(getContext(), "Leave Entry " + item.date + " don't have leave description!", Toast.LENGTH_LONG).show();
                pd.dismiss();
                return;
            }

            //sum up the requested days per leave type
            LeaveTypeItem leaveTypeItem = new LeaveTypeItem(item.leaveTypeId);
            int j = tempLeaveTypeBalance.indexOf(leaveTypeItem);
            if (j != -1) {
                leaveTypeItem = tempLeaveTypeBalance.get(j);
            } else {
                tempLeaveTypeBalance.add(leaveTypeItem);
            }
            if (item.is_half) {
                leaveTypeItem.balance = leaveTypeItem.balance + 0.5f;
            } else {
                leaveTypeItem.balance = leaveTypeItem.balance + 1;
            }
        }

        // Compares each total with the in-memory balance. Requesting exactly the balance is
        // allowed. For example, 2.5 days against a balance of 2.0 shows the toast and aborts.
        for (LeaveTypeItem item : leaveTypeItems) {
            int index = tempLeaveTypeBalance.indexOf(new LeaveTypeItem(item.id));
            if (index == -1) {
                continue; //no leave entry for this leave type
            }
            final LeaveTypeItem item1 = tempLeaveTypeBalance.get(index);
            if (item1.balance > item.balance) {
                Toast.makeText(getActivity(), "You are trying to add more leave entry for the type  '" + item.name + "' than available balance:" + item.balance, Toast.LENGTH_LONG).show();
                pd.dismiss();
                return;
            }
        }
        //everything fine. Now start adding leaves to database
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listItems.size(); i++) {
                    //add all leave entries
                    ListItems item = listItems.get(i);
                    LeaveEntries leaveEntries = new LeaveEntries();
                    leaveEntries.halfday = item.is_half;
                    leaveEntries.leaveType = item.leaveTypeId;
                    leaveEntries.description = item.description;
                    leaveEntries.timestamp = item.timestamp;
                    leaveEntries.isfirsthalf = item.is_firsthalf;
                    // Each picked day becomes one LeaveEntries row carrying its type id, half-day
                    // flags, description and timestamp.
                    db.leaveEntriesDao().insert(leaveEntries);
                }


                //reduce leave balance in LeaveType table
                for (LeaveTypeItem item : leaveTypeItems) { //update balance in DB
                    int index = tempLeaveTypeBalance.indexOf(new LeaveTypeItem(item.id));
                    if (index == -1) {
                        continue; //no leave entry for this leave type
                    }
                    LeaveTypeItem item1 = tempLeaveTypeBalance.get(index);

                    if (item1.balance == 0) { //no entries added for this item, no need to deduct balance
                        continue;
                    }
                    // The deduction starts from the row just read from the database, not from
                    // leaveTypeItems. For example, a stored 10 with 2.5 requested becomes 7.5.
                    LeaveType leaveType = db.leaveTypeDao().getById(item.id);
                    leaveType.balance = leaveType.balance - item1.balance; //reduce leave count
                    db.leaveTypeDao().update(leaveType);
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "Leave Entries has been added successfully!", Toast.LENGTH_LONG).show();
                        pd.dismiss();
                        // RESULT_OK tells the calling activity that entries were written.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                });
            }
        }).start();

    }


    /**
     * Computes the shown month's millisecond range on the UI thread, then reads the database on a
     * worker. The UI step at the end rebuilds the spinner when needed and redraws the grid.
     */
    private void loadData(final boolean forceUpdate) {
        pd.setMessage("Loading...");
        pd.show();
        Calendar calendar = Calendar.getInstance();
        // Month bounds: the 1st at 00:00:00.000 through the last day at 23:59:59. getActualMaximum
        // gives that last day, for example 28 or 29 for February.
        calendar.set(d_year, d_month, 1, 0, 0, 0); //set to beginning of month
        calendar.set(Calendar.MILLISECOND, 0);
        Calendar calendar1 = Calendar.getInstance(); //end of month
        calendar1.set(d_year, d_month, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
        range_to = calendar1.getTimeInMillis();
        range_from = calendar.getTimeInMillis();
        // Cleared here, before the worker starts, so the shown month never keeps entries from the
        // previous one.
        appliedLeaves.clear();

        //load from database
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (leaveTypeItems.size() == 0 || forceUpdate) { //add only when there is no items so that it won't be duplicated
                    ArrayList<LeaveType> leaveTypes = new ArrayList<LeaveType>(db.leaveTypeDao().getAll());
                    for (LeaveType leaveType : leaveTypes) {
                        leaveTypeItems.add(new LeaveTypeItem(leaveType.id, leaveType.name, leaveType.balance, leaveType.color, leaveType.isDeleted));
                    }
                }

                // Reads the leaves and holidays falling inside the range just computed.
                ArrayList<LeaveEntries> leaveEntries = new ArrayList<LeaveEntries>(db.leaveEntriesDao().getByRange(range_from, range_to));
                ArrayList<Holidays> holidays = new ArrayList<>(db.holidaysDao().getByRange(range_from - 1, range_to));

                for (LeaveEntries entry : leaveEntries) {

                    // Finds the entry's type in leaveTypeItems with a LeaveTypeItem built from the
                    // id alone. That type's name and colour then go to the grid cell.
                    LeaveTypeItem leaveTypeItem = leaveTypeItems.get(leaveTypeItems.indexOf(new LeaveTypeItem(entry.leaveType)));
                    appliedLeaves.add(new AppliedLeave(Utils.convertTimestamp(entry.timestamp), entry.timestamp, leaveTypeItem.name, leaveTypeItem.color, entry.description));

                }
                for (Holidays holiday : holidays) {
                    appliedLeaves.add(new AppliedLeave(Utils.convertTimestamp(holiday.timestamp), holiday.timestamp, holiday.description));

                }
                // Orders leaves and holidays together by timestamp.
                Collections.sort(appliedLeaves); //sort values

                 //load week offs.
                if (weekOffs.size() == 0) {
                    ArrayList<WeekOff> weekOffsDb = new ArrayList<>();
                    weekOffsDb.addAll(db.weekOffDao().getAll());
                    for (WeekOff weekOff : weekOffsDb) {
                        weekOffs.add(weekOff.day + 1);
                    }

                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (spinnerAdapter == null || forceUpdate) {  // dont' remove it otherwise selected item in spinner changes
                            spinnerItems.clear();
                            for (LeaveTypeItem item : leaveTypeItems) {
                                if (!item.isDeleted) {
                                    SpinnerItem spinnerItem = new SpinnerItem(item.id);
                                    spinnerItem.balance = item.balance;
                                    spinnerItem.name = item.name;
                                    spinnerItems.add(spinnerItem);
                                }

                            }
                            //Add for Notes
                            SpinnerItem notesItem = new SpinnerItem(-1);
                            notesItem.balance = -1;
                            notesItem.name = "Notes";
                            spinnerItems.add(notesItem);
                            spinnerAdapter = new SpinnerAdapter(true);
                            spin_leavetype.setAdapter(spinnerAdapter);
                        }
                        pd.dismiss();
                        // Runs after the worker has refilled appliedLeaves, so the redrawn grid
                        // shows this month's leaves and holidays.
                        refresh(d_month, d_year);
                    }
                });
            }
        }).start();
    }


    /**
     * Fills values with the day labels of the given month and sets a new CalendarAdapter. For a
     * 30-day month starting on Wednesday: DAY_OF_WEEK is 4, the offset is 3, and there are 33
     * slots. values[0..2] stay null, values[3] is "1" and values[32] is "30". The grid has 40
     * cells once the 7 headers are added.
     */
    public void refresh(int selectedMonth, int selectedYear) {
        calendar.set(Calendar.MONTH, selectedMonth);
        calendar.set(Calendar.YEAR, selectedYear);
        calendar.set(Calendar.DATE, 1);

        txt_month_year.setText(month[selectedMonth] + "," + selectedYear);
        int totalDaysThisMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Sunday (DAY_OF_WEEK 1) gives offset 0, so the 1st sits directly under the "Sun" header.
        int firstDayOfTheMonth = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        int totalSlots = totalDaysThisMonth + firstDayOfTheMonth;
        values = new String[totalSlots];
        // Seven more entries than values, to hold the header cells at grid positions 0–6.
        text = new TextView[totalSlots + 7];
        int day = 1;
        for (int i = firstDayOfTheMonth; i < totalSlots; i++) {
            values[i] = day + "";
            day++;
        }
        CalendarAdapter calendarAdapter = new CalendarAdapter(values);

        grid.setAdapter(calendarAdapter);
    }

    //Tour guide shown until it has been completed once
    private boolean isTourGuideOn;
    private boolean showTourGuide;

    /**
     * Moves the tour one step on each overlay tap: first to the spinner, then to the month/year
     * title. The step after that ends the tour.
     */
    public void nextTourGuide() {
        // Removes the current overlay before the next one is attached.
        mTourGuideHandler.cleanUp(); //remove previous
        if (tourIndex == 0) {
            tourIndex++;
            mTourGuideHandler = TourGuide.init(getActivity())
                    .setToolTip(new ToolTip()
                            .setTitle("Leave Type")
                            .setDescription("Choose the type of leave you want to add. Also you can choose Note to add extra notes."
                            )
                            .setGravity(Gravity.BOTTOM))
                    .setOverlay(new Overlay()
                            .disableClick(false)
                            .disableClickThroughHole(true)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    nextTourGuide();
                                }
                            }));
            mTourGuideHandler.playOn(spin_leavetype);
        } else if (tourIndex == 1) {
            tourIndex++;
            mTourGuideHandler = TourGuide.init(getActivity())
                    .setToolTip(new ToolTip()
                            .setTitle("Select Day")
                            .setDescription("Tap on day of month to add leave on that day.")
                            .setGravity(Gravity.BOTTOM))
                    .setOverlay(new Overlay()
                            .disableClick(false)
                            .disableClickThroughHole(true)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    nextTourGuide();
                                }
                            }));

            mTourGuideHandler.playOn(txt_month_year);

        } else {
            // Ending the tour stores false in the preference, so later calls to onCreateView do
            // not start it again.
            isTourGuideOn = false;
            showTourGuide = false;
            sharedPreferences.edit().putBoolean("showTourGuide_applyLeave", false).apply();
        }
    }

    /**
     * Lets the host ask whether a tour overlay is still running.
     */
    public boolean isTourGuideOn() {
        return isTourGuideOn;
    }


    //List view ListItems shown below the Calendar view
    private class ListItems implements Comparable {
        private String date, description;
        private boolean is_half;
        private boolean is_firsthalf;
        private String leaveType;
        private long timestamp;
        private long leaveTypeId;

        /**
         * Sets only the date and timestamp. The tap handler fills the type, half-day flags and
         * description afterwards.
         */
        ListItems(String date, long timestamp) {
            this.date = date;
            this.timestamp = timestamp;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ListItems) {
                ListItems item = (ListItems) obj;
                if (item.date.equals(this.date)) {
                    return true;
                }
                return false;
            }
            return false;
        }

        @Override
        public int compareTo(Object o) {
            ListItems listItems = (ListItems) o;
            if (this.timestamp == listItems.timestamp) {
                return 0;
            } else if (this.timestamp < listItems.timestamp) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Shows listItems below the grid. Tapping a row opens an Update dialog that edits that
     * ListItems in place.
     */
    private class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.viewHolder> {

        class viewHolder extends RecyclerView.ViewHolder {
            TextView text, subtext, txt_desc;

            public viewHolder(View itemView) {
                super(itemView);
                itemView.setClickable(true);
                text = (TextView) itemView.findViewById(R.id.text);
                subtext = (TextView) itemView.findViewById(R.id.subtext);
                txt_desc = (TextView) itemView.findViewById(R.id.txt_description);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is taken when the row is tapped, and the Update button
                        // later notifies this same index.
                        final int position = getAdapterPosition();
                        ListItems listItem = listItems.get(position);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.setTitle("Update");
                        View dialog_view = getLayoutInflater().inflate(R.layout.apply_dialog, null, false);
                        Spinner sp_leaveType = (Spinner) dialog_view.findViewById(R.id.spinner_leavetype);
                        final EditText txt = (EditText) dialog_view.findViewById(R.id.txt_description);
                        txt.setText(listItem.description);

                        // Notes is hidden from this spinner. The current type is preselected by
                        // looking it up in spinnerItems, where SpinnerItem equality is on id.
                        sp_leaveType.setAdapter(new SpinnerAdapter(false)); //disable notes
                        sp_leaveType.setSelection(spinnerItems.indexOf(new SpinnerItem(listItem.leaveTypeId)));
                        final CheckBox cb_nohalf = (CheckBox) dialog_view.findViewById(R.id.cb_nohalf);
                        final CheckBox cb_firsthalf = (CheckBox) dialog_view.findViewById(R.id.cb_firsthalf);
                        final CheckBox cb_secondhalf = (CheckBox) dialog_view.findViewById(R.id.cb_secondhalf);
                        // Ticks exactly one of the three boxes to match the item's current
                        // half-day state.
                        if (listItem.is_half) {
                            if (listItem.is_firsthalf) {
                                cb_firsthalf.setChecked(true);
                            } else {
                                cb_secondhalf.setChecked(true);
                            }
                        } else {
                            cb_nohalf.setChecked(true);
                        }
                        // The three boxes act like a radio group in which one box always stays
                        // ticked. For example, with no-half ticked, ticking first-half unticks
                        // no-half, and no-half's listener then finds first-half ticked and does
                        // nothing. Unticking first-half when it is the only ticked box ticks
                        // no-half again.
                        cb_firsthalf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked && !cb_nohalf.isChecked()) { //firsthalf is checked
                                    if (cb_secondhalf.isChecked()) { // remove second half if it is selected
                                        cb_secondhalf.setChecked(false);
                                    }
                                } else if (isChecked) { //firsthalf + nohalf is checked then check firsthalf and uncheck nohalf
                                    cb_nohalf.setChecked(false);
                                    if (cb_secondhalf.isChecked()) { // remove second half if it is selected
                                        cb_secondhalf.setChecked(false);
                                    }
                                } else if (!cb_firsthalf.isChecked() && !cb_secondhalf.isChecked()) { //firsthalf is unchecked and second half is also unchecked then select nohalf
                                    cb_nohalf.setChecked(true);
                                }
                            }
                        });
                        cb_secondhalf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked && !cb_nohalf.isChecked()) { //second half is checked
                                    if (cb_firsthalf.isChecked()) { // remove first half if it is selected
                                        cb_firsthalf.setChecked(false);
                                    }
                                } else if (isChecked) { //second half + nohalf is checked then check second half and uncheck nohalf
                                    cb_nohalf.setChecked(false);
                                    if (cb_firsthalf.isChecked()) { // remove fisrt half half if it is selected
                                        cb_firsthalf.setChecked(false);
                                    }
                                } else if (!cb_firsthalf.isChecked() && !cb_secondhalf.isChecked()) { //second is unchecked and first half is also unchecked then select nohalf
                                    cb_nohalf.setChecked(true);
                                }
                            }
                        });
                        // Ticking no-half clears both halves. Unticking it while neither half is
                        // ticked falls back to ticking first-half, so the dialog never ends up
                        // with no box ticked.
                        cb_nohalf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    if (cb_firsthalf.isChecked()) {
                                        cb_firsthalf.setChecked(false);
                                    }
                                    if (cb_secondhalf.isChecked()) {
                                        cb_secondhalf.setChecked(false);
                                    }
                                } else { // when no half is unchecked and firsthalf and second half is also unchecked. In this case firsthalf is selected
                                    if (!cb_firsthalf.isChecked() && !cb_secondhalf.isChecked()) {
                                        cb_firsthalf.setChecked(true);
                                    }
                                }
                            }
                        });

                        alertDialog.setView(dialog_view);
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Update", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // A ticked half sets is_half and records which half. With no-half,
                                // is_firsthalf keeps its old value, which is harmless because it
                                // is read only when is_half is true.
                                if (cb_firsthalf.isChecked() || cb_secondhalf.isChecked()) {
                                    listItem.is_half = true;
                                    if (cb_firsthalf.isChecked()) {
                                        listItem.is_firsthalf = true;
                                    } else {
                                        listItem.is_firsthalf = false;
                                    }
                                } else {
                                    listItem.is_half = false;
                                }
                                listItem.description = txt.getText().toString();
                                // The dialog's spinner positions map straight onto spinnerItems,
                                // because its adapter reads that same list.
                                SpinnerItem item = spinnerItems.get(sp_leaveType.getSelectedItemPosition()); //leave type
                                listItem.leaveType = item.name;
                                listItem.leaveTypeId = item.id;
                                // Only the list row is redrawn. The grid cell stays marked as
                                // selected, since the date did not change.
                                notifyItemChanged(position);

                            }
                        });
                        alertDialog.show();
                    }
                });
            }
        }

        @Override
        public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.calendar_list_layout, parent, false);
            viewHolder holder = new viewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(viewHolder holder, int position) {
            ListItems item = listItems.get(position);
            String date = item.date;
            StringBuilder builder = new StringBuilder();
            holder.text.setText(date);
            builder.append(item.leaveType);
            if (item.is_half) {
                builder.append(" - ");
                if (item.is_firsthalf) {
                    builder.append("Half Day - First Half");
                } else {
                    builder.append("Half Day - Second Half");
                }
            }
            holder.txt_desc.setVisibility(View.VISIBLE);
            holder.txt_desc.setText(item.description);
            holder.subtext.setText(builder);
        }

        @Override
        public int getItemCount() {
            return listItems.size();
        }

    }

    //applied leave
    private class AppliedLeave implements Comparable {
        private String date;
        private String leaveType;
        private int color;
        private boolean is_holiday;
        private long timestamp;
        private String description;

        AppliedLeave(String date, long timestamp, String leaveType, int color, String description) {
            this.date = date;
            this.timestamp = timestamp;
            this.leaveType = leaveType;
            this.color = color;
            this.description = description;
        }

        /**
         * Leaves leaveType null and color 0. The tap handler and CalendarAdapter also build this
         * form as a lookup probe with an empty description.
         */
        AppliedLeave(String date, long timestamp, String description) { //for holiday
            this.timestamp = timestamp;
            this.date = date;
            is_holiday = true;
            this.description = description;

        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof AppliedLeave) {
                AppliedLeave item = (AppliedLeave) obj;
                if (item.date.equals(this.date)) {
                    return true;
                }
                return false;
            }
            return false;
        }

        @Override
        public int compareTo(Object o) {
            AppliedLeave appliedLeave = (AppliedLeave) o;
            if (this.timestamp == appliedLeave.timestamp) {
                return 0;
            } else if (this.timestamp < appliedLeave.timestamp) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Spinner row data. equals compares only id, which is what lets indexOf find a type from an
     * id-only probe.
     */
    private class SpinnerItem {
        public String name;
        public long id;
        public float balance;

        public SpinnerItem(long id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof SpinnerItem) {
                SpinnerItem item = (SpinnerItem) obj;
                return item.id == this.id;
            }
            return false;
        }
    }

    /**
     * Reads spinnerItems live rather than keeping a copy. With includeNotes false, getCount drops
     * the last element, which is always the Notes entry.
     */
    private class SpinnerAdapter extends BaseAdapter {

        boolean includeNotes;

        public SpinnerAdapter(boolean includeNotes) {
            this.includeNotes = includeNotes;
        }

        @Override
        public int getCount() {
            if (includeNotes) {
                return spinnerItems.size();
            } else {
                return spinnerItems.size() - 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return spinnerItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            SpinnerItem spinnerItem = spinnerItems.get(position);
            return spinnerItem.id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call and shows "name - balance" for leave types, or the
            // name alone for Notes.
            View view = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.textView);

            SpinnerItem item = spinnerItems.get(position);
            if (item.id != -1) { //no notes
                textView.setText(item.name + " - " + item.balance);
            } else {
                textView.setText(item.name);
            }
            return view;
        }
    }

    /**
     * Draws the grid: seven header cells, then one cell per entry of values. Each cell's
     * background marks today, a holiday, an existing leave in its type colour, or a day picked in
     * listItems.
     */
    public class CalendarAdapter extends BaseAdapter {
        String[] values;

        public CalendarAdapter(String values[]) {
            this.values = values;
        }

        @Override
        public int getCount() {
            // Seven header cells come before the day cells. For example, 33 values give 40 cells.
            return values.length + 7; //total values length with first 7 elements being Sun to Sat to show header day
        }

        @Override
        public Object getItem(int position) {
            return values[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.calendar_grid_layout, parent, false);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.grid_layout);
            // Stores this cell's TextView in text at its grid position.
            text[position] = (TextView) view.findViewById(R.id.grid_text);
            if (position <= 6) { //display weekdays
                text[position].setText(week[position]);
                text[position].setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 0;
                text[position].setLayoutParams(params);
                layout.setBackgroundResource(0);
            } else {
                // Day cells are offset by the seven headers. A null value, which is a slot before
                // the 1st, hides the cell.
                String value = values[position - 7]; //skip for first weekday lines
                if (value != null) {
                    text[position].setText(value);
                    text[position].setSelected(true); // for marquee animation
                    String showDate = values[position - 7] + "/" + (d_month + 1) + "/" + d_year;
                    long timestamp = Utils.convertDate(showDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(timestamp);

                    //showing week offds text color in green
                    for (int offDay : weekOffs) {
                        if (calendar.get(Calendar.DAY_OF_WEEK) == offDay) {
                            text[position].setTextColor(Color.GREEN);
                        }
                    }

                    if (value.equals(cur_date + "") && cur_month == d_month && cur_year == d_year) {
                        layout.setBackgroundResource(R.drawable.calendar_bg_today);
                        text[position].setTextColor(Color.WHITE);
                    } else if (value.contains("-")) { //difference month values needs no color but border shown
                        layout.setBackgroundResource(0);
                    }

                    // An existing leave or holiday takes priority over a pending pick when
                    // colouring the cell, which matches the tap handler refusing to pick such
                    // days.
                    int index1 = appliedLeaves.indexOf(new AppliedLeave(showDate, timestamp, ""));
                    if (index1 != -1) {
                        if (appliedLeaves.get(index1).is_holiday) { //show Holiday name
                            layout.setBackgroundResource(R.drawable.calendar_bg_holiday);
                        } else { //show applied leave
                            // mutate gives this cell its own drawable state, so setting the leave
                            // colour does not recolour other cells built from the same resource.
                            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.calendar_bg).mutate();
                            drawable.setColor(appliedLeaves.get(index1).color);
                            layout.setBackground(drawable);
                        }
                    } else if (listItems.indexOf(new ListItems(showDate, timestamp)) != -1) { //check if the date is already selected
                        layout.setBackgroundResource(R.drawable.calendar_bg_selected);
                    }


                } else {
                    view.setVisibility(View.GONE);
                    view.setClickable(false);
                }

            }

            return view;
        }
    }


    /**
     * Only forwards to the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
