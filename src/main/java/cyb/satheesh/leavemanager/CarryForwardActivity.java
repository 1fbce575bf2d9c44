/*
 * Lets the user pick a carry-forward mode for every non-deleted leave type and set the date it
 * applies, and stores both. A mode is whole balance, max or reset, and max and reset also carry a
 * balance figure. loadData reads the leave types and their stored records on a worker thread into
 * listItems, which LeaveAdapter shows as rows of three check boxes and two number fields. The row
 * listeners write straight back into listItems, and save() later reads that list on another worker
 * thread. save() replaces each type's database record, then stores the date and a per-year done
 * flag in shared preferences.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cyb.satheesh.leavemanager.db.AppDatabase;
import cyb.satheesh.leavemanager.db.CarryForward;
import cyb.satheesh.leavemanager.db.LeaveType;
import cyb.satheesh.leavemanager.utils.AdsUtils;
import cyb.satheesh.leavemanager.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CarryForwardActivity extends AppCompatActivity {

    /**
     * Holds the chosen carry-forward date as text, plus one done flag per calendar year.
     */
    private SharedPreferences sharedPreferences;
    private TextView txt_date;
    private RecyclerView list;
    private AppDatabase db;
    /**
     * Shared by the adapter, the row listeners and save(). Adapter positions index into it, so
     * rows keep the order returned by getAllNonDeleted().
     */
    private ArrayList<ListItems> listItems;
    private LeaveAdapter leaveAdapter;
    /**
     * Made non-cancelable in onCreate, so the screen stays blocked until the worker's UI-thread
     * callback dismisses it.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carry_forward);

        sharedPreferences = getSharedPreferences("cybappsv2", MODE_PRIVATE);
        txt_date = (TextView) findViewById(R.id.txt_date);
        list = (RecyclerView) findViewById(R.id.list);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(CarryForwardActivity.this);
        list.setLayoutManager(manager);
        leaveAdapter = new LeaveAdapter();
        list.setAdapter(leaveAdapter);

        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        db = AppDatabase.getInstance(this);


        loadData();
        // Without a saved date, the default is 1 January of next year at the current time of day.
        // For example, opened during 2025 it shows 1 January 2026.
        String setDate = sharedPreferences.getString("carry_forward_date", null);
        if (setDate == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
            setDate = Utils.convertTimestamp(calendar.getTimeInMillis());
        }

        txt_date.setText(setDate);
        txt_date.setOnClickListener(new DateOnClickListener());

        // Ads are loaded only when the user is not premium.
        if (!Utils.isPremium)
            AdsUtils.showAds(this, (FrameLayout) findViewById(R.id.adView));

        //Enable Navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Carry Forward Setup");

    }

    /**
     * Shows the progress dialog, then builds one row per non-deleted leave type off the main
     * thread, because the database calls must not run on the UI thread.
     */
    private void loadData() {
        pd.setMessage("Loading...");
        pd.show();
        // The list is replaced before the worker fills a list of its own. The rows are handed to
        // the adapter's list on the UI thread, together with the notification.
        listItems = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {

                final ArrayList<ListItems> loaded = new ArrayList<>();
                List<LeaveType> lt = db.leaveTypeDao().getAllNonDeleted();
                CarryForward carryforward;
                ListItems listItem;
                for (LeaveType l : lt) {
                    // A leave type with no carry-forward record keeps all three flags false, which
                    // the adapter shows as whole balance.
                    carryforward = db.carryForwardDao().getByLeaveType(l.id);
                    listItem = new ListItems(l.id, l.name, l.balance);
                    if (carryforward != null) {
                        // The stored record maps to exactly one row flag. Neither stored flag set
                        // means whole balance, and reset wins if both are set.
                        if (!carryforward.carry_resetBalance && !carryforward.carry_maxBalance) {
                            listItem.carry_wholeBalance = true;
                        } else {
                            if (carryforward.carry_resetBalance) {
                                listItem.carry_resetBalance = true;
                            } else {
                                listItem.carry_maxBalance = true;
                            }

                            // The saved balance is copied only for max and reset. A whole-balance
                            // row keeps modified_balance at 0.
                            listItem.modified_balance = carryforward.balance;

                        }
                    }
                    loaded.add(listItem);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listItems.addAll(loaded);
                        leaveAdapter.notifyDataSetChanged();
                        pd.dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * Writes one CarryForward record per row on a worker thread. On success it saves the date and
     * this year's done flag, then closes the screen.
     */
    private void save() {

        pd.setMessage("Saving...");
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder errorMsg = new StringBuilder();
                // Builds a fresh record per row, with reset taking precedence over max. A row with
                // neither flag set is saved as whole balance.
                for (ListItems l : listItems) {
                    CarryForward carryForward = new CarryForward();
                    if (l.carry_maxBalance || l.carry_resetBalance) {

                        if (l.carry_resetBalance) {
                            carryForward.carry_resetBalance = true;
                        } else {
                            carryForward.carry_maxBalance = true;

                            //validate data
                            if (l.modified_balance <= 0) {
                                errorMsg.append("Max balance should be greater than 0 for the leave type ").append(l.name);
                                // Stops at the first invalid row and skips it and all rows after
                                // it. Rows earlier in the list have already been written by then.
                                break;
                            } else {
                                String balanceStr = String.valueOf(l.modified_balance);
                                // Only whole numbers and halves are accepted, read from the
                                // float's string form. For example, 3.0 and 2.5 pass and 2.7 is
                                // rejected, and so is 2.05.
                                if (balanceStr.contains(".") && !(balanceStr.endsWith(".00") || balanceStr.endsWith(".0") || balanceStr.endsWith(".5"))) {
                                    errorMsg.append("Leave balance for the type ").append(l.name).append(" should be either X.5 or whole number X.It should not be as X.7 or X.3.");
                                    break;
                                }
                            }
                        }

                        // Both max and reset store the entered figure, but only max is range- and
                        // format-checked.
                        carryForward.balance = l.modified_balance;
                    } else {
                        carryForward.carry_wholeBalance = true;
                    }

                    carryForward.leaveType = l.id;
                    // Deleting by leave type before inserting leaves one record per type, however
                    // many times the user saves.
                    db.carryForwardDao().deleteByLeaveType(carryForward.leaveType);
                    db.carryForwardDao().insert(carryForward);


                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // An empty message means every row passed validation, so the screen's date
                        // is persisted.
                        if (errorMsg.toString().length() == 0) {
                            String date = txt_date.getText().toString();
                            sharedPreferences.edit().putString("carry_forward_date", date).apply();
                            Calendar today = Calendar.getInstance();
                            Calendar carryForwardDate = Calendar.getInstance();
                            carryForwardDate.setTimeInMillis(Utils.convertDate(date));
                            // Only the month and day of the chosen date matter here; the year is
                            // replaced by the current one. With a saved date of 1 Jan 2026 and
                            // today 15 Mar 2025, the check uses 1 Jan 2025, which has passed, so
                            // carry_forward_done_2025 becomes true.
                            carryForwardDate.set(Calendar.YEAR, today.get(Calendar.YEAR));

                            // If the date has not yet been reached this year, the flag is cleared,
                            // so a later date can still be acted on this year.
                            if (today.getTimeInMillis() >= carryForwardDate.getTimeInMillis()) {
                                sharedPreferences.edit().putBoolean("carry_forward_done_" + carryForwardDate.get(Calendar.YEAR), true).apply();
                            } else {
                                sharedPreferences.edit().putBoolean("carry_forward_done_" + carryForwardDate.get(Calendar.YEAR), false).apply();
                            }
                            finish();
                            Toast.makeText(CarryForwardActivity.this, "Saved Successfully!", Toast.LENGTH_SHORT).show();
                        } else {
                            // On a validation error the screen stays open with the user's choices
                            // intact, so they can correct the value and save again.
                            Toast.makeText(CarryForwardActivity.this, errorMsg.toString(), Toast.LENGTH_LONG).show();
                        }

                        pd.dismiss();
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the save action that onOptionsItemSelected routes to save().
        getMenuInflater().inflate(R.menu.common_save, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow closes the screen without saving the changes in listItems.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_save:
                save();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Opens a dialog with day, month and year pickers. Confirming it writes the picked date into
     * the clicked text view, which is txt_date in this activity.
     */
    private class DateOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {

            final AlertDialog dialog = new AlertDialog.Builder(CarryForwardActivity.this).create();

            dialog.setTitle("Choose Date:");
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_date_picker, null);

            Calendar calendar = Calendar.getInstance();
            final NumberPicker date = (NumberPicker) dialogView.findViewById(R.id.date);
            // The day picker starts with a fixed range of 1 to 31. The month and year listeners
            // narrow its top value to the length of the chosen month.
            date.setMinValue(1);
            date.setMaxValue(31);

            final NumberPicker month = (NumberPicker) dialogView.findViewById(R.id.month);
            month.setMaxValue(12);
            month.setMinValue(1);

            final NumberPicker year = (NumberPicker) dialogView.findViewById(R.id.year);
            year.setMinValue(1970);
            year.setMaxValue(2099);

            date.setValue(calendar.get(Calendar.DAY_OF_MONTH));
            month.setValue(calendar.get(Calendar.MONTH) + 1);
            // The pickers start at today's day and month but next year, matching the default
            // date's year.
            year.setValue(calendar.get(Calendar.YEAR) + 1);

            month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                    Calendar calendar = Calendar.getInstance();
                    // The day is set to 1 before the month so the calendar cannot roll over. On
                    // the 31st, choosing February would otherwise normalise to early March and
                    // give 31 instead of 28 or 29.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, newVal - 1);
                    calendar.set(Calendar.YEAR, year.getValue());

                    date.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                }
            });

            year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, month.getValue() - 1);
                    calendar.set(Calendar.YEAR, newVal);

                    // For example, month 2 with year 2024 gives a maximum of 29, and with 2025 it
                    // gives 28.
                    date.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                }
            });

            dialog.setView(dialogView);
            // Only the Set button updates the date text. Dismissing the dialog any other way
            // leaves txt_date as it was.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Set", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, date.getValue());
                    calendar.set(Calendar.MONTH, month.getValue() - 1);
                    calendar.set(Calendar.YEAR, year.getValue());
                    // The time is cleared to midnight so that, once formatted and read back in
                    // save(), the date compares as the start of that day.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    ((TextView) view).setText(Utils.convertTimestamp(calendar.getTimeInMillis()));


                }
            });
            dialog.show();

        }

    }

    /**
     * Binds each ListItems row to a view. All edits flow back into listItems through the holder's
     * listeners, not through the adapter.
     */
    private class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.viewHolder> {
        @Override
        public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new viewHolder(getLayoutInflater().inflate(R.layout.carryforward_list_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(viewHolder holder, int position) {
            ListItems l = listItems.get(position);
            holder.text.setText(l.name);
            holder.txt_available.setText(String.valueOf(l.balance));
            // Checking one box fires its listener, which unchecks the other two and writes the
            // flags back to the item. The balance goes into the field that belongs to the selected
            // mode.
            if (!l.carry_maxBalance && !l.carry_resetBalance) {
                holder.cb_wholeBalance.setChecked(true);
            } else {
                if (l.carry_maxBalance) {
                    holder.cb_maxBalance.setChecked(true);
                    holder.txt_max.setText(String.valueOf(l.modified_balance));
                } else {
                    holder.cb_reset.setChecked(true);
                    holder.txt_reset.setText(String.valueOf(l.modified_balance));
                }

            }
        }

        @Override
        public int getItemCount() {
            return listItems.size();
        }

        /**
         * Listeners are attached once per view. They look up the current row through
         * getAdapterPosition() at event time, so a recycled view writes to whichever item it is
         * bound to now.
         */
        class viewHolder extends RecyclerView.ViewHolder {

            TextView text;
            TextView txt_available;
            EditText txt_max;
            EditText txt_reset;
            CheckBox cb_wholeBalance;
            CheckBox cb_maxBalance;
            CheckBox cb_reset;

            public viewHolder(View itemView) {
                super(itemView);
                itemView.setClickable(true);
                text = (TextView) itemView.findViewById(R.id.textView);
                txt_max = (EditText) itemView.findViewById(R.id.txt_max);
                txt_available = (TextView) itemView.findViewById(R.id.txt_available);

                txt_reset = (EditText) itemView.findViewById(R.id.txt_reset);
                cb_wholeBalance = (CheckBox) itemView.findViewById(R.id.cb_wholeBalance);
                cb_maxBalance = (CheckBox) itemView.findViewById(R.id.cb_maxBalance);
                cb_reset = (CheckBox) itemView.findViewById(R.id.cb_resetBalance);
                // One watcher per field for the life of the row; it writes to the item the row is
                // bound to when the text changes. Both the reset and max fields write to the same
                // modified_balance.
                txt_reset.addTextChangedListener(new TextChangeListener(this));
                txt_max.addTextChangedListener(new TextChangeListener(this));
                cb_wholeBalance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Unchecking a box only clears its own flag, so all three can end up
                        // false. save() then treats the row as whole balance.
                        listItems.get(getAdapterPosition()).carry_wholeBalance = b;
                        if (b) {
                            cb_maxBalance.setChecked(false);
                            cb_reset.setChecked(false);
                        }
                    }
                });
                cb_maxBalance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        listItems.get(getAdapterPosition()).carry_maxBalance = b;
                        if (b) {
                            cb_wholeBalance.setChecked(false);
                            cb_reset.setChecked(false);
                        }
                    }
                });
                cb_reset.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        listItems.get(getAdapterPosition()).carry_resetBalance = b;
                        if (b) {
                            cb_maxBalance.setChecked(false);
                            cb_wholeBalance.setChecked(false);
                        }

                    }
                });


            }
        }

    }

    /**
     * Holds one leave type's row state between loading and saving. Only max and reset are read by
     * save(); carry_wholeBalance is not consulted there.
     */
    private class ListItems {
        private long id;
        private String name;
        private float balance;
        private boolean carry_wholeBalance;
        private boolean carry_maxBalance;
        private boolean carry_resetBalance;
        private float modified_balance;


        ListItems(long id, String name, float balance) {
            this.id = id;
            this.name = name;
            this.balance = balance;
        }

        @Override
        public boolean equals(Object obj) {
            // Two rows are equal when they have the same leave type id, whatever their flags or
            // balances.
            return obj instanceof ListItems && ((ListItems) obj).id == id;
        }
    }

    /**
     * Parses either balance field into the bound row's modified_balance on every edit.
     */
    private class TextChangeListener implements TextWatcher {

        RecyclerView.ViewHolder holder;

        TextChangeListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text, or text that is not yet a number such as a lone ".", leaves the previous
            // value unchanged.
            if (editable.toString().length() != 0) {
                try {
                    // Whichever field was edited last sets the value. The mode flags then decide
                    // whether save() uses it.
                    listItems.get(holder.getAdapterPosition()).modified_balance = Float.parseFloat(editable.toString());
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }
}
