/*
 * Loads a date-range report on a background thread, shows it in a RecyclerView, and can export the
 * same data as HTML. loadData reads the From and To texts and queries the leave types plus the
 * range's leave entries, notes and setup history. It totals days taken per live type, merges the
 * three lists into one sorted by timestamp, and swaps both result lists in on the UI thread before
 * notifying the adapter. The adapter and buildHtml read only those two lists, so an export shows
 * the last finished load. A tap on either date opens a picker whose Set reloads the report.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cyb.satheesh.leavemanager.common.LeaveTypeItem;
import cyb.satheesh.leavemanager.db.AppDatabase;
import cyb.satheesh.leavemanager.db.LeaveEntries;
import cyb.satheesh.leavemanager.db.LeaveType;
import cyb.satheesh.leavemanager.db.Notes;
import cyb.satheesh.leavemanager.db.SetupHistory;
import cyb.satheesh.leavemanager.utils.AdsUtils;
import cyb.satheesh.leavemanager.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Report for a date range: per leave type the days taken in it and the balance, then the range's
 * leave entries, notes and setup history in date order. The report menu item writes the same
 * report as report.html in the files dir and opens PDFReport on it.
 */
public class ReportFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Used from loadData's worker thread for every query, never from the UI thread here.
     */
    private AppDatabase db;
    private TextView txt_from, txt_to;
    private RecyclerView list;
    /**
     * One indeterminate dialog shared by loading and export. loadData and onMenuItemPressed show
     * it, and their UI-thread callbacks and onDestroyView dismiss it.
     */
    private ProgressDialog pd;
    private ReportAdapter reportAdapter;

    /**
     * Replaced as whole lists, never edited in place, and only on the UI thread, so the adapter
     * and buildHtml never see a half-built list. Both start empty, so a bind before the first load
     * finishes shows no rows.
     */
    private ArrayList<LeaveTypeRow> leaveTypeRows = new ArrayList<>();
    private ArrayList<EntryRow> entryRows = new ArrayList<>();

    public static ReportFragment newInstance(String param1, String param2) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so it exists before onCreateView calls loadData.
        db = AppDatabase.getInstance(getActivity());
        // MainActivity inflates this tab's menu; this makes the menu be rebuilt on tab switches.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        txt_from = (TextView) view.findViewById(R.id.txt_from);
        txt_to = (TextView) view.findViewById(R.id.txt_to);
        list = (RecyclerView) view.findViewById(R.id.list);

        // The default range is the whole of this year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Written in the same day/month/year form that the picker's Set writes back, so both texts
        // always reach Utils.convertDate in one form.
        txt_from.setText("1/1/" + year);
        txt_to.setText("31/12/" + year);
        // Two listener instances, but each one works only on the TextView passed to its onClick.
        txt_from.setOnClickListener(new DateClickListener());
        txt_to.setOnClickListener(new DateClickListener());

        list.setLayoutManager(new LinearLayoutManager(getContext()));
        reportAdapter = new ReportAdapter();
        list.setAdapter(reportAdapter);
        // Created before loadData runs, because loadData shows it at once.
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
     * Called by MainActivity with the id of the pressed item of the report menu; its one item
     * writes report.html and opens PDFReport.
     */
    public void onMenuItemPressed(int id) {
        // Other ids are ignored, so MainActivity can pass every press of this tab's menu here.
        if (id != R.id.action_pdf) {
            return;
        }
        pd.setMessage("Generating...");
        pd.show();
        // Built here on the UI thread because it reads the TextViews and the row lists; only the
        // file write runs on the worker thread.
        final String html = buildHtml();
        // The name is the same on every export, so FileWriter replaces the previous report.
        final File file = new File(getActivity().getFilesDir(), "report.html");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                    writer.write(html);
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    error = e.getMessage();
                }
                final String finalError = error;
                // If the fragment was detached while the file was being written, no dialog work or
                // toast follows.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        if (finalError != null) {
                            Toast.makeText(getContext(), "Report failed: " + finalError, Toast.LENGTH_LONG).show();
                            return;
                        }
                        Intent intent = new Intent(getActivity(), PDFReport.class);
                        // The PDFReport intent is handed to AdsUtils.showInterstitialAd instead of
                        // being started here directly.
                        AdsUtils.showInterstitialAd(getActivity(), intent, 0);
                    }
                });
            }
        }).start();
    }

    private void loadData() {
        pd.setMessage("Loading...");
        pd.show();
        // From the first moment of the From day to the last of the To day.
        final long from = Utils.convertDate(txt_from.getText().toString());
        // 24 * 60 * 60 * 1000L is 86,400,000 ms, one day. Adding it minus 1 puts the end
        // 86,399,999 ms after the start of the To day, so an entry at any time that day is in
        // range. The L suffix keeps the product in long arithmetic.
        final long to = Utils.convertDate(txt_to.getText().toString()) + 24 * 60 * 60 * 1000L - 1;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // All types, deleted ones included, so an entry of a deleted type still shows that
                // type's name.
                ArrayList<LeaveTypeItem> types = new ArrayList<>();
                for (LeaveType leaveType : db.leaveTypeDao().getAll()) {
                    types.add(new LeaveTypeItem(leaveType.id, leaveType.name, leaveType.balance, leaveType.color, leaveType.isDeleted));
                }
                final ArrayList<LeaveTypeRow> typeRows = new ArrayList<>();
                for (LeaveTypeItem type : types) {
                    // A deleted type gets no summary row and so no taken count.
                    if (!type.isDeleted) {
                        typeRows.add(new LeaveTypeRow(type.id, type.name, type.balance));
                    }
                }

                final ArrayList<EntryRow> rows = new ArrayList<>();
                for (LeaveEntries entry : db.leaveEntriesDao().getByRange(from, to)) {
                    String name = "";
                    // indexOf finds the type through LeaveTypeItem.equals, using an item built
                    // from the entry's leaveType. With no match the row's type text stays empty,
                    // or holds only the half-day suffix.
                    int index = types.indexOf(new LeaveTypeItem(entry.leaveType));
                    if (index != -1) {
                        name = types.get(index).name;
                    }
                    // Days taken per type in the range, a half day counting 0.5 as when applied.
                    for (LeaveTypeRow typeRow : typeRows) {
                        if (typeRow.id == entry.leaveType) {
                            // Example: two full days and one half day of one type in range give 1
                            // + 1 + 0.5 = 2.5. An entry whose type has no summary row adds
                            // nothing.
                            typeRow.taken = typeRow.taken + (entry.halfday ? 0.5f : 1);
                        }
                    }
                    if (entry.halfday) {
                        // Appended after the name lookup, so a first-half entry of a type named
                        // Casual reads "Casual - Half Day - First Half".
                        name = name + " - " + (entry.isfirsthalf ? "Half Day - First Half" : "Half Day - Second Half");
                    }
                    rows.add(new EntryRow(entry.timestamp, name, entry.description));
                }
                for (Notes note : db.notesDao().getByRange(from, to)) {
                    rows.add(new EntryRow(note.timestamp, "Notes", note.description));
                }
                for (SetupHistory history : db.setupHistoryDao().getByRange(from, to)) {
                    rows.add(new EntryRow(history.timestamp, "Setup History", history.description));
                }
                // Collections.sort is stable, so rows with equal timestamps keep the order they
                // were added in: leave entries, then notes, then setup history.
                Collections.sort(rows);

                // Without an activity the fragment is gone, so the results are dropped and the
                // lists stay as they were.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        leaveTypeRows = typeRows;
                        entryRows = rows;
                        // A full refresh, because both lists were swapped and the item count can
                        // change at any position.
                        reportAdapter.notifyDataSetChanged();
                        pd.dismiss();
                    }
                });
            }
        }).start();
    }

    private String buildHtml() {
        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta charset=\"utf-8\"><title>Leave Report</title></head><body>");
        html.append("<h2>Leave Report</h2>");
        // The From and To texts go in unencoded; they only ever hold the digits and slashes this
        // class writes into them.
        html.append("<p>From: ").append(txt_from.getText()).append(" To: ").append(txt_to.getText()).append("</p>");
        html.append("<table border=\"1\" cellpadding=\"4\" cellspacing=\"0\"><tr><th>Leave Type</th><th>Taken</th><th>Balance</th></tr>");
        for (LeaveTypeRow row : leaveTypeRows) {
            // Names are HTML-encoded so characters such as < or & show as text and don't break the
            // table.
            html.append("<tr><td>").append(TextUtils.htmlEncode(row.name)).append("</td><td>")
                    .append(format(row.taken)).append("</td><td>").append(format(row.balance)).append("</td></tr>");
        }
        html.append("</table><br>");
        html.append("<table border=\"1\" cellpadding=\"4\" cellspacing=\"0\"><tr><th>Date</th><th>Type</th><th>Description</th></tr>");
        for (EntryRow row : entryRows) {
            html.append("<tr><td>").append(Utils.convertTimestamp(row.timestamp)).append("</td><td>")
                    .append(TextUtils.htmlEncode(row.type)).append("</td><td>")
                    .append(TextUtils.htmlEncode(row.description == null ? "" : row.description).replace("\n", "<br>"))
                    .append("</td></tr>");
        }
        html.append("</table></body></html>");
        return html.toString();
    }

    /**
     * A trailing ".0" is removed, so 12.0 shows as "12" while 3.5 stays "3.5".
     */
    private static String format(float value) {
        String s = String.valueOf(value);
        if (s.endsWith(".0"))
            s = s.substring(0, s.length() - 2);
        return s;
    }

    /**
     * Opens the dialog_date_picker for the tapped From or To text and reloads the report on Set.
     */
    private class DateClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            // A new dialog on each tap, seeded from the tapped text, so the picker opens on the
            // date shown.
            final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setTitle("Choose Date:");
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_date_picker, null);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Utils.convertDate(((TextView) view).getText().toString()));
            final NumberPicker date = (NumberPicker) dialogView.findViewById(R.id.date);
            date.setMinValue(1);
            // The day range is the length of the month shown in the tapped text, for example 30
            // for a date in April.
            date.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            final NumberPicker month = (NumberPicker) dialogView.findViewById(R.id.month);
            month.setMinValue(1);
            month.setMaxValue(12);
            final NumberPicker year = (NumberPicker) dialogView.findViewById(R.id.year);
            year.setMinValue(1970);
            year.setMaxValue(2099);
            // Values are set after the ranges because NumberPicker keeps its value between its min
            // and max.
            date.setValue(calendar.get(Calendar.DAY_OF_MONTH));
            month.setValue(calendar.get(Calendar.MONTH) + 1);
            year.setValue(calendar.get(Calendar.YEAR));

            NumberPicker.OnValueChangeListener maxDay = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Day 1 first, so a day past the chosen month's length can't roll it over.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, month.getValue() - 1);
                    calendar.set(Calendar.YEAR, year.getValue());
                    // Example: day 31 with the month changed to 2 gives a max of 28 or 29
                    // depending on the year, and NumberPicker lowers the shown day to fit.
                    date.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            };
            // Changing the day needs no listener; only month and year change the month's length.
            month.setOnValueChangedListener(maxDay);
            year.setOnValueChangedListener(maxDay);

            dialog.setView(dialogView);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Set", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    ((TextView) view).setText(date.getValue() + "/" + month.getValue() + "/" + year.getValue());
                    loadData();
                }
            });
            dialog.show();
        }
    }

    /**
     * Summary for one leave type that is not deleted; taken starts at 0 and loadData raises it per
     * matching entry.
     */
    private static class LeaveTypeRow {
        long id;
        String name;
        float balance;
        float taken = 0;

        LeaveTypeRow(long id, String name, float balance) {
            this.id = id;
            this.name = name;
            this.balance = balance;
        }
    }

    /**
     * One row of the merged date list, whichever table it came from. type holds the leave type
     * text, "Notes" or "Setup History".
     */
    private static class EntryRow implements Comparable<EntryRow> {
        long timestamp;
        String type, description;

        EntryRow(long timestamp, String type, String description) {
            this.timestamp = timestamp;
            this.type = type;
            this.description = description;
        }

        @Override
        public int compareTo(EntryRow o) {
            // Long.compare avoids the overflow that subtracting two timestamps and casting to int
            // could give.
            return Long.compare(timestamp, o.timestamp);
        }
    }

    /**
     * Leave type rows first (name, taken, balance), then the entry rows (date, type, description),
     * all in the calendar_list_layout row.
     */
    private class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.viewHolder> {

        class viewHolder extends RecyclerView.ViewHolder {
            TextView text, subtext, txt_desc;

            public viewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.text);
                subtext = (TextView) itemView.findViewById(R.id.subtext);
                txt_desc = (TextView) itemView.findViewById(R.id.txt_description);
            }
        }

        @Override
        public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.calendar_list_layout, parent, false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(viewHolder holder, int position) {
            // Set on every bind, so a reused row always shows its third line whatever the layout's
            // default is.
            holder.txt_desc.setVisibility(View.VISIBLE);
            // Positions below leaveTypeRows.size() are summary rows, and later ones are entry rows
            // shifted by that count. Example: with 3 types, position 5 binds entryRows.get(2).
            if (position < leaveTypeRows.size()) {
                LeaveTypeRow row = leaveTypeRows.get(position);
                holder.text.setText(row.name);
                holder.subtext.setText("Taken: " + format(row.taken));
                holder.txt_desc.setText("Balance: " + format(row.balance));
            } else {
                EntryRow row = entryRows.get(position - leaveTypeRows.size());
                holder.text.setText(Utils.convertTimestamp(row.timestamp));
                holder.subtext.setText(row.type);
                holder.txt_desc.setText(row.description);
            }
        }

        @Override
        public int getItemCount() {
            // This sum must match the split in onBindViewHolder, or a position would index past
            // one of the lists.
            return leaveTypeRows.size() + entryRows.size();
        }
    }
}
