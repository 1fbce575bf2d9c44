/*
 * Shows one month at a time. d_month and d_year pick the month, and every change to them (next,
 * previous, the month-year picker, the today menu item) goes through loadData. loadData reads the
 * leave types, leave entries, holidays and notes of the month's range on a background thread, then
 * on the UI thread swaps in the new lists and calls refresh to rebuild the day grid. The grid
 * adapter styles each day cell by scanning listItems for matching dates, and the list below shows
 * the same items, where a tap opens a delete or edit dialog. Edits and deletions write to the
 * database on a background thread, adjust leave type balances and then reload, with the one
 * ProgressDialog pd shown for each job.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cyb.satheesh.leavemanager.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Monthly calendar: the month's leave entries, holidays and notes on a grid and in a list below
 * it. A leave entry can be edited or deleted (its days go back to its type's balance), a note
 * deleted.
 */
public class CalendarFragment extends Fragment {
    /**
     * Its adapter is replaced by a new one on each refresh rather than notified.
     */
    private GridView grid;
    private RecyclerView list;
    /**
     * txt_month_year shows the month name and year and opens the picker; the two buttons step one
     * month back or forward.
     */
    private TextView txt_month_year, btn_previous, btn_next;
    private AppDatabase db;
    private ProgressDialog pd;
    /**
     * The cur_ fields hold today's date, read once when the view is created. d_month and d_year
     * are the month on screen, with months 0-based as in Calendar.
     */
    private int cur_month, cur_year, cur_date, d_month, d_year;
    private long range_from, range_to; //holds the month range for calendar
    /**
     * Indexed by the 0-based month, and also used as the picker's displayed values.
     */
    private String[] month = {"JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"};
    /**
     * Sunday first, matching DAY_OF_WEEK minus one as used by refresh.
     */
    private String[] week = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * Day labels for the grid, with null in the blank slots before day 1.
     */
    private String[] values;

    /**
     * Only ever replaced whole by loadData on the UI thread. Both ListAdapter and CalendarAdapter
     * read it.
     */
    private ArrayList<ListItems> listItems = new ArrayList<>();
    /**
     * Every leave type, including deleted ones, used to fill the edit dialog's spinner.
     */
    private ArrayList<LeaveTypeItem> leaveTypeItems = new ArrayList<>();
    private ListAdapter listAdapter;

    private static final String ARG_MODE = "MODE";
    /**
     * Read from the arguments in onCreate. It stays 0 when there are none.
     */
    private int mode;

    /**
     * The mode travels in the fragment arguments so it is restored when the fragment is recreated.
     */
    public static CalendarFragment newInstance(int mode) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    public CalendarFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getInt(ARG_MODE);
        }
        db = AppDatabase.getInstance(getActivity());
        // MainActivity inflates this tab's menu; this makes the menu be rebuilt on tab switches.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        grid = (GridView) view.findViewById(R.id.grid);
        list = (RecyclerView) view.findViewById(R.id.list);
        btn_previous = (TextView) view.findViewById(R.id.btn_previous);
        btn_next = (TextView) view.findViewById(R.id.btn_next);
        txt_month_year = (TextView) view.findViewById(R.id.txt_month_year);
        //set grid height from the calendar grid dimension
        int grid_height = getResources().getDimensionPixelSize(R.dimen.calendar_grid);
        // The grid gets a fixed height of ten times the dimension; for example, a 40 px dimension
        // gives 400 px.
        grid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, grid_height * 10));

        Calendar calendar = Calendar.getInstance();
        cur_month = calendar.get(Calendar.MONTH);
        cur_date = calendar.get(Calendar.DATE);
        cur_year = calendar.get(Calendar.YEAR);
        // The display starts at the current month.
        d_month = cur_month;
        d_year = cur_year;

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // December wraps to January of the next year. The months are Calendar constants 0
                // to 11, the same values the picker uses.
                if (d_month == Calendar.DECEMBER) {
                    d_month = Calendar.JANUARY;
                    d_year++;
                } else {
                    d_month++;
                }
                loadData();
            }
        });

        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // January wraps back to December of the previous year.
                if (d_month == Calendar.JANUARY) {
                    d_month = Calendar.DECEMBER;
                    d_year--;
                } else {
                    d_month--;
                }
                loadData();
            }
        });

        //Monthly year picker
        txt_month_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View convertView = getLayoutInflater().inflate(R.layout.calendar_month_year, null);
                final NumberPicker years = (NumberPicker) convertView.findViewById(R.id.years);
                years.setMinValue(1970);
                years.setMaxValue(2099);
                // Both pickers open on the month shown now.
                years.setValue(d_year);
                final NumberPicker months = (NumberPicker) convertView.findViewById(R.id.months);
                months.setMinValue(Calendar.JANUARY);
                months.setMaxValue(Calendar.DECEMBER);
                // Month names replace the numbers 0 to 11. The array's length must equal max minus
                // min plus one, which is twelve here.
                months.setDisplayedValues(month);
                months.setValue(d_month);
                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setView(convertView);
                alertDialog.setTitle("Set Month & Year:");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Set", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        d_month = months.getValue();
                        d_year = years.getValue();
                        loadData();
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        list.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = new ListAdapter();
        list.setAdapter(listAdapter);
        // pd is created before the first loadData, which shows it at once.
        pd = new ProgressDialog(getActivity());
        pd.setIndeterminate(true);

        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // A load still running when the tab is switched away would otherwise leave the dialog up.
        pd.dismiss();
        super.onDestroyView();
    }

    /**
     * Called by MainActivity with the id of the pressed item of the calendar menu; its one item
     * goes back to the current month.
     */
    public void onMenuItemPressed(int id) {
        // Any other id is ignored.
        if (id == R.id.action_today) {
            d_month = cur_month;
            d_year = cur_year;
            loadData();
        }
    }

    /**
     * Shows pd, fixes range_from and range_to for the shown month, then loads its items in the
     * background.
     */
    private void loadData() {
        pd.setMessage("Loading...");
        pd.show();
        Calendar calendar = Calendar.getInstance();
        // set() leaves the milliseconds untouched, so they are zeroed separately and range_from is
        // exactly midnight of the 1st.
        calendar.set(d_year, d_month, 1, 0, 0, 0); //set to beginning of month
        calendar.set(Calendar.MILLISECOND, 0);
        Calendar calendar1 = Calendar.getInstance(); //end of month
        // The last day comes from calendar, already set to the shown month; for example, a 30-day
        // month ends on day 30 at 23:59:59.
        calendar1.set(d_year, d_month, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
        range_to = calendar1.getTimeInMillis();
        range_from = calendar.getTimeInMillis();

        // The database is read off the UI thread. Results go into local lists and are handed to
        // the fields only on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deleted leave types are read too, since their old entries still show.
                final ArrayList<LeaveTypeItem> types = new ArrayList<>();
                for (LeaveType leaveType : db.leaveTypeDao().getAll()) {
                    types.add(new LeaveTypeItem(leaveType.id, leaveType.name, leaveType.balance, leaveType.color, leaveType.isDeleted));
                }

                final ArrayList<ListItems> items = new ArrayList<>();
                // Each entry takes its type's name and colour. An entry whose type is not found
                // keeps an empty name and colour 0.
                for (LeaveEntries entry : db.leaveEntriesDao().getByRange(range_from, range_to)) {
                    ListItems item = new ListItems(ListItems.LEAVE, entry.timestamp, entry.description);
                    item.leaveEntry = entry;
                    // indexOf matches through LeaveTypeItem.equals, using a probe built from the
                    // type id alone.
                    int index = types.indexOf(new LeaveTypeItem(entry.leaveType));
                    if (index != -1) {
                        item.leaveType = types.get(index).name;
                        item.color = types.get(index).color;
                    }
                    items.add(item);
                }
                // HolidaysDao.getByRange excludes both bounds and holidays sit at midnight, so the
                // range starts 1 ms early to keep a holiday on the 1st.
                for (Holidays holiday : db.holidaysDao().getByRange(range_from - 1, range_to)) {
                    items.add(new ListItems(ListItems.HOLIDAY, holiday.timestamp, holiday.description));
                }
                for (Notes note : db.notesDao().getByRange(range_from, range_to)) {
                    ListItems item = new ListItems(ListItems.NOTE, note.timestamp, note.description);
                    item.note = note;
                    items.add(item);
                }
                // Sorted by timestamp through compareTo, so the three kinds mix in date order.
                Collections.sort(items);

                // If the fragment is detached by now, the results are dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        leaveTypeItems = types;
                        listItems = items;
                        listAdapter.notifyDataSetChanged();
                        pd.dismiss();
                        // refresh runs after listItems is set, so the new grid adapter styles the
                        // cells from this month's items.
                        refresh(d_month, d_year);
                    }
                });
            }
        }).start();
    }

    private void refresh(int selectedMonth, int selectedYear) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set so that today's day of the month, for example the 31st, cannot push a
        // 30-day month into the next one when the fields are resolved.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, selectedMonth);
        calendar.set(Calendar.YEAR, selectedYear);

        txt_month_year.setText(month[selectedMonth] + "," + selectedYear);
        int totalDaysThisMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Empty slots before day 1, in the same Sun..Sat order as the week[] header.
        int firstDayOfTheMonth = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Example: a 30-day month starting on a Wednesday has DAY_OF_WEEK 4, giving 3 blanks and
        // 33 slots, with values[3] = "1" through values[32] = "30".
        int totalSlots = totalDaysThisMonth + firstDayOfTheMonth;
        values = new String[totalSlots];
        int day = 1;
        for (int i = firstDayOfTheMonth; i < totalSlots; i++) {
            values[i] = day + "";
            day++;
        }
        grid.setAdapter(new CalendarAdapter(values));
    }

    /**
     * Edit dialog of a leave entry: type, half day and description. The entry's old days go back
     * to its old type and the new days come off the new type, refused when the balance is short.
     */
    private void editLeaveEntry(final LeaveEntries entry) {
        // Deleted types are left out of the spinner, except the entry's own, so its current type
        // can still be shown and kept.
        final ArrayList<LeaveTypeItem> spinnerItems = new ArrayList<>();
        for (LeaveTypeItem item : leaveTypeItems) {
            if (!item.isDeleted || item.id == entry.leaveType) {
                spinnerItems.add(item);
            }
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setTitle("Update");
        View dialog_view = getLayoutInflater().inflate(R.layout.apply_dialog, null, false);
        final Spinner sp_leaveType = (Spinner) dialog_view.findViewById(R.id.spinner_leavetype);
        final EditText txt = (EditText) dialog_view.findViewById(R.id.txt_description);
        txt.setText(entry.description);
        sp_leaveType.setAdapter(new SpinnerAdapter(spinnerItems));
        // Finds the entry's type in the spinner list through LeaveTypeItem.equals, as loadData
        // does.
        sp_leaveType.setSelection(spinnerItems.indexOf(new LeaveTypeItem(entry.leaveType)));
        final CheckBox cb_nohalf = (CheckBox) dialog_view.findViewById(R.id.cb_nohalf);
        final CheckBox cb_firsthalf = (CheckBox) dialog_view.findViewById(R.id.cb_firsthalf);
        final CheckBox cb_secondhalf = (CheckBox) dialog_view.findViewById(R.id.cb_secondhalf);
        // Pre-checks the box that matches the entry's current state.
        if (entry.halfday) {
            if (entry.isfirsthalf) {
                cb_firsthalf.setChecked(true);
            } else {
                cb_secondhalf.setChecked(true);
            }
        } else {
            cb_nohalf.setChecked(true);
        }
        // The three boxes act as one choice: after any change exactly one stays checked.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (CheckBox cb : new CheckBox[]{cb_nohalf, cb_firsthalf, cb_secondhalf}) {
                        if (cb != buttonView && cb.isChecked()) {
                            cb.setChecked(false);
                        }
                    }
                } else if (!cb_nohalf.isChecked() && !cb_firsthalf.isChecked() && !cb_secondhalf.isChecked()) {
                    // Unchecking the only checked box checks it again, so the choice can never
                    // become empty.
                    buttonView.setChecked(true);
                }
            }
        };
        cb_nohalf.setOnCheckedChangeListener(listener);
        cb_firsthalf.setOnCheckedChangeListener(listener);
        cb_secondhalf.setOnCheckedChangeListener(listener);

        alertDialog.setView(dialog_view);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // A positive button must exist here for getButton to return one after show().
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Replaced below after the dialog is shown
            }
        });
        alertDialog.show();

        // Replaced after show() so that a refused update keeps the dialog open.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String description = txt.getText().toString();
                if (description.isEmpty()) {
                    Toast.makeText(getContext(), "Description is empty!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The spinner position indexes spinnerItems, the same list its adapter was given.
                final long newTypeId = spinnerItems.get(sp_leaveType.getSelectedItemPosition()).id;
                // halfday is false only when the no-half box is checked. isfirsthalf is read as it
                // is and cleared below for a full day.
                final boolean halfday = !cb_nohalf.isChecked();
                final boolean isfirsthalf = cb_firsthalf.isChecked();
                pd.setMessage("Updating...");
                pd.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A full day counts 1 and a half day 0.5, the same weights
                        // deleteLeaveEntry uses.
                        float oldDays = entry.halfday ? 0.5f : 1;
                        float newDays = halfday ? 0.5f : 1;
                        LeaveType oldType = db.leaveTypeDao().getById(entry.leaveType);
                        // When the type is unchanged, the same object is reused, so both balance
                        // changes below land on one object.
                        LeaveType newType = oldType != null && oldType.id == newTypeId ? oldType : db.leaveTypeDao().getById(newTypeId);
                        // The old days count as available again when the type stays the same.
                        float available = newType == oldType ? newType.balance + oldDays : newType.balance;
                        String msg = "";
                        // Example: same type, balance 0, a full day changed to a half day gives
                        // available 0 + 1 = 1, and 0.5 fits. A different type with balance 0.25
                        // refuses a half day.
                        if (newDays > available) {
                            msg = "You are trying to add more leave entry for the type  '" + newType.name + "' than available balance:" + available;
                        } else {
                            // With one shared object, balance 2 and a full day changed to a half
                            // day give 2 + 1 - 0.5 = 2.5, saved by the single update below.
                            if (oldType != null) {
                                oldType.balance = oldType.balance + oldDays; //old days back to the old type
                            }
                            newType.balance = newType.balance - newDays; //new days off the new type
                            // The old type is saved separately only when it is a different type,
                            // so a same-type edit writes the balance once.
                            if (oldType != null && oldType != newType) {
                                db.leaveTypeDao().update(oldType);
                            }
                            db.leaveTypeDao().update(newType);
                            entry.leaveType = newTypeId;
                            entry.halfday = halfday;
                            // A full-day entry always ends with isfirsthalf false.
                            entry.isfirsthalf = halfday && isfirsthalf;
                            entry.description = description;
                            db.leaveEntriesDao().update(entry);
                        }
                        final String finalMsg = msg;
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                // An empty message means the update went through. Otherwise the
                                // dialog stays open so the choice can be changed.
                                if (!finalMsg.isEmpty()) {
                                    Toast.makeText(getContext(), finalMsg, Toast.LENGTH_LONG).show();
                                } else {
                                    alertDialog.dismiss();
                                    Toast.makeText(getContext(), "Leave entry updated!", Toast.LENGTH_SHORT).show();
                                    loadData();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Deletes the leave entry and gives its days (half day 0.5) back to its type's balance.
     */
    private void deleteLeaveEntry(final LeaveEntries entry) {
        pd.setMessage("Deleting...");
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The days go back to the type before the row is deleted. A type that is no longer
                // found is skipped, and the entry is still deleted.
                LeaveType leaveType = db.leaveTypeDao().getById(entry.leaveType);
                if (leaveType != null) {
                    leaveType.balance = leaveType.balance + (entry.halfday ? 0.5f : 1);
                    db.leaveTypeDao().update(leaveType);
                }
                db.leaveEntriesDao().delete(entry);
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        Toast.makeText(getContext(), "Leave entry deleted!", Toast.LENGTH_SHORT).show();
                        loadData();
                    }
                });
            }
        }).start();
    }

    /**
     * Notes carry no balance, so only the row is removed before the reload.
     */
    private void deleteNote(final Notes note) {
        pd.setMessage("Deleting...");
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                db.notesDao().delete(note);
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        Toast.makeText(getContext(), "Note deleted!", Toast.LENGTH_SHORT).show();
                        loadData();
                    }
                });
            }
        }).start();
    }

    //List items shown below the calendar: leave entries, holidays and notes
    private static class ListItems implements Comparable<ListItems> {
        /**
         * kind decides how the list and grid show the item: LEAVE carries leaveEntry, NOTE carries
         * note, and HOLIDAY carries neither.
         */
        static final int LEAVE = 0, HOLIDAY = 1, NOTE = 2;
        int kind;
        long timestamp;
        String date, description;
        /**
         * Stays empty unless loadData finds the entry's leave type.
         */
        String leaveType = "";
        int color;
        LeaveEntries leaveEntry;
        Notes note;

        ListItems(int kind, long timestamp, String description) {
            this.kind = kind;
            this.timestamp = timestamp;
            // date is the formatted day that CalendarAdapter compares against each cell's string.
            this.date = Utils.convertTimestamp(timestamp);
            this.description = description;
        }

        @Override
        public int compareTo(ListItems o) {
            // Long.compare avoids overflowing an int subtraction. Collections.sort is stable, so
            // items with equal timestamps keep their insertion order: leaves, then holidays, then
            // notes.
            return Long.compare(timestamp, o.timestamp);
        }
    }

    /**
     * Binds listItems by position, so positions always refer to the list that loadData last set.
     */
    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.viewHolder> {

        class viewHolder extends RecyclerView.ViewHolder {
            TextView text, subtext, txt_desc;

            public viewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.text);
                subtext = (TextView) itemView.findViewById(R.id.subtext);
                txt_desc = (TextView) itemView.findViewById(R.id.txt_description);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        // The position is NO_POSITION while the list is changing, and a tap then
                        // does nothing.
                        if (position == RecyclerView.NO_POSITION) return;
                        final ListItems item = listItems.get(position);
                        // Holidays open no dialog, so they can be neither edited nor deleted here.
                        if (item.kind == ListItems.HOLIDAY) return;
                        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                        dialog.setTitle(item.kind == ListItems.LEAVE ? "Leave Entry" : "Notes");
                        dialog.setMessage(item.date + "\n" + item.description);
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only LEAVE and NOTE items reach this point, so every other item
                                // is a note.
                                if (item.kind == ListItems.LEAVE) {
                                    deleteLeaveEntry(item.leaveEntry);
                                } else {
                                    deleteNote(item.note);
                                }
                            }
                        });
                        // Edit is offered only for leave entries.
                        if (item.kind == ListItems.LEAVE) {
                            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Edit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    editLeaveEntry(item.leaveEntry);
                                }
                            });
                        }
                        dialog.show();
                    }
                });
            }
        }

        @Override
        public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.calendar_list_layout, parent, false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(viewHolder holder, int position) {
            ListItems item = listItems.get(position);
            holder.text.setText(item.date);
            StringBuilder builder = new StringBuilder();
            if (item.kind == ListItems.LEAVE) {
                builder.append(item.leaveType);
                // loadData sets leaveEntry on every LEAVE item, so it is present here.
                if (item.leaveEntry.halfday) {
                    builder.append(" - ");
                    if (item.leaveEntry.isfirsthalf) {
                        builder.append("Half Day - First Half");
                    } else {
                        builder.append("Half Day - Second Half");
                    }
                }
            } else if (item.kind == ListItems.HOLIDAY) {
                builder.append("Public Holiday");
            } else {
                builder.append("Notes");
            }
            holder.subtext.setText(builder);
            holder.txt_desc.setVisibility(View.VISIBLE);
            holder.txt_desc.setText(item.description);
        }

        @Override
        public int getItemCount() {
            return listItems.size();
        }
    }

    /**
     * Spinner rows for the edit dialog. The row id is the leave type id.
     */
    private class SpinnerAdapter extends BaseAdapter {
        ArrayList<LeaveTypeItem> items;

        SpinnerAdapter(ArrayList<LeaveTypeItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            LeaveTypeItem item = items.get(position);
            // Shows the name and current balance; for example, a type with balance 2.5 reads "name
            // - 2.5".
            textView.setText(item.name + " - " + item.balance);
            return view;
        }
    }

    public class CalendarAdapter extends BaseAdapter {
        String[] values;

        public CalendarAdapter(String values[]) {
            this.values = values;
        }

        @Override
        public int getCount() {
            // Example: 33 day slots give 40 cells.
            return values.length + 7; //first 7 cells are the Sun to Sat header
        }

        @Override
        public Object getItem(int position) {
            return position < 7 ? week[position] : values[position - 7];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every cell instead of reusing convertView, so an
            // underline or background from another day cannot carry over.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.calendar_grid_layout, parent, false);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.grid_layout);
            TextView text = (TextView) view.findViewById(R.id.grid_text);
            if (position <= 6) { //display weekdays
                text.setText(week[position]);
                text.setGravity(Gravity.CENTER);
                layout.setBackgroundResource(0);
                return view;
            }
            String value = values[position - 7];
            if (value == null) {
                // Slots before day 1 are hidden.
                view.setVisibility(View.GONE);
                return view;
            }
            text.setText(value);
            // Today is highlighted only while the shown month and year are today's.
            if (value.equals(cur_date + "") && cur_month == d_month && cur_year == d_year) {
                layout.setBackgroundResource(R.drawable.calendar_bg_today);
                text.setTextColor(Color.WHITE);
            }
            // Built as day/month/year with a 1-based month and no padding, for example "5/3/" plus
            // the year for day 5 of month index 2. A cell matches an item only when
            // Utils.convertTimestamp produces the same form.
            String showDate = value + "/" + (d_month + 1) + "/" + d_year;
            for (ListItems item : listItems) {
                // Every matching item is applied in list order, so later items replace the
                // background set by earlier ones. A note only adds an underline.
                if (!item.date.equals(showDate)) continue;
                if (item.kind == ListItems.HOLIDAY) {
                    layout.setBackgroundResource(R.drawable.calendar_bg_holiday);
                } else if (item.kind == ListItems.LEAVE) {
                    // mutate() so each cell gets its own colour rather than the shared state's.
                    GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.calendar_bg).mutate();
                    drawable.setColor(item.color);
                    layout.setBackground(drawable);
                } else { //notes are underlined
                    text.setPaintFlags(text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            }
            return view;
        }
    }
}
