/*
 * Runs the second step of an initial setup flow: it collects the week-off days and a public
 * holiday list, then hands them to the hosting InitialSetupActivity when next() is called.
 * Holidays live in three parallel lists (dates in millis, descriptions, ids) that must stay
 * index-aligned, and every add or remove touches all three at the same index. An id of -1 marks an
 * entry created here, and stored ids that get removed are queued in holidaydeleteIds for the
 * activity. Entries come from the arguments bundle, from a state picked in a dialog whose resource
 * arrays are merged in, or from a manual date dialog. The RecyclerView adapter reads the lists
 * directly, and the week-off checkboxes are set from weekOffs when the view is built and read back
 * only in next().
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cyb.satheesh.leavemanager.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class InitialSetup2Fragment extends Fragment{

    /**
     * Day indexes 0 (Sunday) to 6 (Saturday), the same mapping used by checkWeekoffs and
     * toogleWeekoffs; filled from the arguments and rebuilt from the checkboxes in next().
     */
    private ArrayList<Integer> weekOffs = new ArrayList<>();
    /**
     * Holiday dates as epoch millis; index i lines up with holidayIds and holidayDesc, and
     * contains() on this list is the duplicate check for every add path.
     */
    private ArrayList<Long> holidays = new ArrayList<>();
    /**
     * Stored id for each holiday, parsed from strings in the arguments; -1 means the entry was
     * added in this fragment and has no stored id.
     */
    private ArrayList<Long> holidayIds = new ArrayList<>();
    private ArrayList<String> holidayDesc = new ArrayList<>();
    /**
     * Index into R.array.state and into the three state tables below; -1 means no state is chosen.
     */
    private int stateIndex;
    private RecyclerView list;
    private HolidayAdapter holidayAdapter;

    /**
     * Stored ids of holidays removed here, handed to the activity in next(); it is recreated in
     * each onCreateView, so it starts empty whenever the view is rebuilt.
     */
    private ArrayList<Long> holidaydeleteIds;

    //UI
    private CheckBox cb_sun, cb_mon, cb_tue, cb_wed, cb_thu, cb_fri, cb_sat;
    private TextView txt_state;
    private Button btn_add;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; state
     * comes through the arguments from newInstance.
     */
    public InitialSetup2Fragment(){

    }

    /**
     * Ids travel as strings and are parsed back to longs in onCreate; weekOffs is a raw list
     * stored as an Integer list, so it must hold Integers.
     */
    public static InitialSetup2Fragment newInstance(ArrayList weekOffs, long [] holidays, ArrayList<String> holidayIds, ArrayList<String> holidayDesc, int stateIndex) {
        InitialSetup2Fragment fragment = new InitialSetup2Fragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList("weekOffs",weekOffs);
        args.putStringArrayList("holidayIds",holidayIds);
        args.putStringArrayList("holidayDesc",holidayDesc);
        args.putLongArray("holidays", holidays);
        args.putInt("stateIndex",stateIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all lists stay empty, which makes onCreateView open the state picker.
        if (getArguments() != null) {
            Bundle arguements = getArguments();
            this.weekOffs = getArguments().getIntegerArrayList("weekOffs");
            // Each id string must parse as a long, otherwise NumberFormatException is thrown here.
            for(String id : arguements.getStringArrayList("holidayIds"))
                this.holidayIds.add(Long.parseLong(id));
            this.holidayDesc = getArguments().getStringArrayList("holidayDesc");
            for(long holiday : arguements.getLongArray("holidays"))
                this.holidays.add(holiday);
            stateIndex = arguements.getInt("stateIndex");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_initial_setup2, container, false);
        // With no holidays the user must pick a state first, so the picker opens in its
        // non-cancelable mode; its Set handler uses holidayAdapter and txt_state, which are
        // assigned later in this method, before any click can happen.
        if(holidays.size() == 0){
            showHolidayList(false);
            // Resetting to -1 keeps the state label below at its layout text until a state is
            // picked.
            stateIndex = -1;
        }
        list = (RecyclerView) view.findViewById(R.id.list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        this.holidayAdapter = new HolidayAdapter();
        list.setAdapter(holidayAdapter);
        btn_add = (Button) view.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual add dialog: three NumberPickers for day, month and year, seeded with
                // today's date.
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setTitle("Add Public Holiday:");
                final View view = getLayoutInflater().inflate(R.layout.dialog_date_desc,null);
                final Calendar calendar = Calendar.getInstance();
                final EditText txt_description = view.findViewById(R.id.txt_desc);
                final NumberPicker date = view.findViewById(R.id.date);
                date.setMinValue(1);
                // The day limit starts at the length of the current month; the month and year
                // listeners recompute it.
                date.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                final NumberPicker month = view.findViewById(R.id.month);
                month.setMaxValue(12);
                month.setMinValue(1);
                final NumberPicker year = view.findViewById(R.id.year);
                year.setMinValue(1970);
                year.setMaxValue(2099);
                date.setValue(calendar.get(Calendar.DAY_OF_MONTH));
                month.setValue(calendar.get(Calendar.MONTH) + 1);
                year.setValue(calendar.get(Calendar.YEAR));
                month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                        // Day is set to 1 before the month so the lenient Calendar cannot roll
                        // over; with today's day 31 and February chosen it would land in March,
                        // whereas day 1 keeps February and getActualMaximum gives 28 or 29.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, i1-1);
                        calendar.set(Calendar.YEAR, year.getValue());
                        date.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    }
                });
                year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                        // Same recomputation for a year change, e.g. February gives 29 in a leap
                        // year and 28 otherwise.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH,month.getValue()-1);
                        calendar.set(Calendar.YEAR, i1);
                        date.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    }
                });
                dialog.setView(view);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Time fields are zeroed so the value is local midnight; the same date
                        // picked twice then yields equal millis, which the contains() check below
                        // depends on.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.DAY_OF_MONTH,date.getValue());
                        calendar.set(Calendar.MONTH, month.getValue() - 1);
                        calendar.set(Calendar.YEAR,year.getValue());
                        calendar.set(Calendar.HOUR_OF_DAY,0);
                        calendar.set(Calendar.MINUTE,0);
                        calendar.set(Calendar.SECOND,0);
                        calendar.set(Calendar.MILLISECOND,0);
                        long timeMillis = calendar.getTimeInMillis();
                        // A date already in the list is rejected with a toast, and nothing
                        // changes, not even the update flag.
                        if(holidays.contains(timeMillis)){
                            Toast.makeText(getContext(), Utils.convertTimestamp(timeMillis)+" is already in the Public Holiday list.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ((InitialSetupActivity)getActivity()).setAnyUpdate(true);
                        holidays.add(timeMillis);
                        holidayDesc.add(txt_description.getText().toString());
                        holidayIds.add((long) -1);
                        holidayAdapter.notifyItemInserted(holidays.size() - 1);
                    }
                });
                dialog.show();
            }
        });

        txt_state = (TextView) view.findViewById(R.id.txt_state);
        // Tapping the state label reopens the picker in cancelable mode, which replaces the
        // current list.
        txt_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHolidayList(true);
            }
        });

        // The label names the state only when one is known; with -1 it keeps the layout's text.
        if(stateIndex != -1){
            txt_state.setText(getResources().getStringArray(R.array.state)[stateIndex]);
        }

        cb_sun = (CheckBox) view.findViewById(R.id.cb_sun);
        cb_mon = (CheckBox) view.findViewById(R.id.cb_mon);
        cb_tue = (CheckBox) view.findViewById(R.id.cb_tue);
        cb_wed = (CheckBox) view.findViewById(R.id.cb_wed);
        cb_thu = (CheckBox) view.findViewById(R.id.cb_thu);
        cb_fri = (CheckBox) view.findViewById(R.id.cb_fri);
        cb_sat = (CheckBox) view.findViewById(R.id.cb_sat);

        // Each listed day is toggled from the layout's default check state; a day listed twice
        // would end up toggled back.
        for(Integer i : weekOffs)
            toogleWeekoffs(i);

        holidaydeleteIds = new ArrayList<>();
        return view;
    }

    /**
     * Must run after onCreateView because it reads the checkboxes. Days are collected in index
     * order, e.g. Sunday and Saturday checked gives [0, 6], and then every list, the queued delete
     * ids and stateIndex go to the activity.
     */
    public void next(){
        weekOffs.clear();
        for(int i = 0 ; i <= 6 ; i++){
            if(checkWeekoffs(i))
                weekOffs.add(i);
        }
        ((InitialSetupActivity)getActivity()).saveSetup2Data(weekOffs,holidays,holidayIds,holidayDesc,holidaydeleteIds,stateIndex);
    }

    /**
     * Per-state holiday string arrays in the same order as R.array.state, so the spinner position
     * indexes all three tables; each item is split on commas into a date field and a description
     * field.
     */
    private int[] state_array = {R.array.holidays_andhrapradesh,R.array.holidays_arunachalpradesh,
            R.array.holidays_assam,R.array.holidays_bihar,R.array.holidays_chandigarh,R.array.holidays_chhattisgarh,
            R.array.holidays_delhi,R.array.holidays_goa,R.array.holidays_gujarat,R.array.holidays_haryana,
            R.array.holidays_himachalpradesh,R.array.holidays_jammuandkashmir,R.array.holidays_jharkhand,
            R.array.holidays_karnataka,R.array.holidays_kerala,R.array.holidays_madhyapradesh,
            R.array.holidays_maharashtra,R.array.holidays_manipur,R.array.holidays_meghalaya,
            R.array.holidays_mizoram,R.array.holidays_nagaland,R.array.holidays_odisha,R.array.holidays_puducherry,
            R.array.holidays_punjab,R.array.holidays_rajasthan,R.array.holidays_sikkim,R.array.holidays_tamilnadu,
            R.array.holidays_telangana,R.array.holidays_tripura,R.array.holidays_uttarpradesh,R.array.holidays_uttarakhand,R.array.holidays_westbengal};

    /**
     * Second table, indexed the same way; merged after state_array_21 and before state_array.
     */
    private int[] state_array_20 = {R.array.holidays20_andhrapradesh,R.array.holidays20_arunachalpradesh,
            R.array.holidays20_assam,R.array.holidays20_bihar,R.array.holidays20_chandigarh,R.array.holidays20_chhattisgarh,
            R.array.holidays20_delhi,R.array.holidays20_goa,R.array.holidays20_gujarat,R.array.holidays20_haryana,
            R.array.holidays20_himachalpradesh,R.array.holidays20_jammuandkashmir,R.array.holidays20_jharkhand,
            R.array.holidays20_karnataka,R.array.holidays20_kerala,R.array.holidays20_madhyapradesh,
            R.array.holidays20_maharashtra,R.array.holidays20_manipur,R.array.holidays20_meghalaya,
            R.array.holidays20_mizoram,R.array.holidays20_nagaland,R.array.holidays20_odisha,R.array.holidays20_puducherry,
            R.array.holidays20_punjab,R.array.holidays20_rajasthan,R.array.holidays20_sikkim,R.array.holidays20_tamilnadu,
            R.array.holidays20_telangana,R.array.holidays20_tripura,R.array.holidays20_uttarpradesh,R.array.holidays20_uttarakhand,R.array.holidays20_westbengal};

    /**
     * Third table, indexed the same way; its entries are merged first.
     */
    private int[] state_array_21 = {R.array.holidays21_andhrapradesh,R.array.holidays21_arunachalpradesh,
            R.array.holidays21_assam,R.array.holidays21_bihar,R.array.holidays21_chandigarh,R.array.holidays21_chhattisgarh,
            R.array.holidays21_delhi,R.array.holidays21_goa,R.array.holidays21_gujarat,R.array.holidays21_haryana,
            R.array.holidays21_himachalpradesh,R.array.holidays21_jammuandkashmir,R.array.holidays21_jharkhand,
            R.array.holidays21_karnataka,R.array.holidays21_kerala,R.array.holidays21_madhyapradesh,
            R.array.holidays21_maharashtra,R.array.holidays21_manipur,R.array.holidays21_meghalaya,
            R.array.holidays21_mizoram,R.array.holidays21_nagaland,R.array.holidays21_odisha,R.array.holidays21_puducherry,
            R.array.holidays21_punjab,R.array.holidays21_rajasthan,R.array.holidays21_sikkim,R.array.holidays21_tamilnadu,
            R.array.holidays21_telangana,R.array.holidays21_tripura,R.array.holidays21_uttarpradesh,R.array.holidays21_uttarakhand,R.array.holidays21_westbengal};

    /**
     * With cancelable false (first-time mode) there is no Close button, no warning and no
     * clearing; with true, picking a state discards the current list and loads that state's
     * holidays instead.
     */
    private void showHolidayList(final boolean cancelable){
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setTitle("Public Holidays");
        dialog.setCancelable(cancelable);
        View view = getLayoutInflater().inflate(R.layout.initialsetup2_dialog_state,null);
        final Spinner sp_state = view.findViewById(R.id.sp_state);
        // The warning is hidden when nothing would be cleared; otherwise the spinner starts on the
        // current state.
        if(!cancelable)
            view.findViewById(R.id.txt_warning).setVisibility(View.GONE);
        else
            sp_state.setSelection(stateIndex);
        dialog.setView(view);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Set", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Every stored id (not -1) is queued for deletion before the three lists are
                // cleared, so the chosen state's holidays fully replace the old ones.
                if(cancelable) {
                    for (Long id : holidayIds)
                        if(id != -1)
                            holidaydeleteIds.add(id);
                    ((InitialSetupActivity) getActivity()).setAnyUpdate(true);
                    holidayIds.clear();
                    holidayDesc.clear();
                    holidays.clear();
                }
                int position = sp_state.getSelectedItemPosition();
                // The label update is skipped when the fragment is no longer attached to an
                // activity.
                if(getActivity() != null)
                    txt_state.setText(getActivity().getResources().getStringArray(R.array.state)[position]);
                stateIndex = position;
                // The three tables are merged in this order and a date already present is skipped,
                // so when two tables share a date the first one's description is kept. Only the
                // text between the first and second comma becomes the description.
                String[] holidays21 = InitialSetup2Fragment.this.getResources().getStringArray(state_array_21[position]);
                for(String holiday : holidays21){
                    String [] holidayData = holiday.split(",");
                    long date = Utils.convertDate(holidayData[0]);
                    if(!holidays.contains(date)) {
                        holidays.add(date);
                        holidayDesc.add(holidayData[1]);
                        holidayIds.add((long) -1);
                    }
                }
                String[] holidays20 = InitialSetup2Fragment.this.getResources().getStringArray(state_array_20[position]);
                for(String holiday : holidays20){
                    String [] holidayData = holiday.split(",");
                    long date = Utils.convertDate(holidayData[0]);
                    if(!holidays.contains(date)) {
                        holidays.add(date);
                        holidayDesc.add(holidayData[1]);
                        holidayIds.add((long) -1);
                    }
                }
                String[] baseHolidays = InitialSetup2Fragment.this.getResources().getStringArray(state_array[position]);
                for(String holiday : baseHolidays){
                    String [] holidayData = holiday.split(",");
                    long date = Utils.convertDate(holidayData[0]);
                    if(!holidays.contains(date)) {
                        holidays.add(date);
                        holidayDesc.add(holidayData[1]);
                        holidayIds.add((long) -1);
                    }
                }
                // A full refresh, since the whole list may have been replaced.
                holidayAdapter.notifyDataSetChanged();
            }
        });
        if(cancelable)
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        dialog.show();
    }

    /**
     * Maps a day index to its checkbox; any value outside 0 to 6 counts as not checked.
     */
    private boolean checkWeekoffs(int day){
        switch (day){
            case 0: return cb_sun.isChecked();
            case 1: return cb_mon.isChecked();
            case 2: return cb_tue.isChecked();
            case 3: return cb_wed.isChecked();
            case 4: return cb_thu.isChecked();
            case 5: return cb_fri.isChecked();
            case 6: return cb_sat.isChecked();
        }
        return false;
    }

    /**
     * Flips the box instead of setting it, so the result depends on its current state; values
     * outside 0 to 6 do nothing.
     */
    private void toogleWeekoffs(int day){
        switch (day){
            case 0: cb_sun.setChecked(!cb_sun.isChecked()); break;
            case 1: cb_mon.setChecked(!cb_mon.isChecked()); break;
            case 2: cb_tue.setChecked(!cb_tue.isChecked()); break;
            case 3: cb_wed.setChecked(!cb_wed.isChecked()); break;
            case 4: cb_thu.setChecked(!cb_thu.isChecked()); break;
            case 5: cb_fri.setChecked(!cb_fri.isChecked()); break;
            case 6: cb_sat.setChecked(!cb_sat.isChecked()); break;
        }
    }

    /**
     * The adapter holds no data of its own: the row count and row contents come straight from the
     * fragment's holidays and holidayDesc lists.
     */
    private class HolidayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private boolean onBind = false;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ItemViewHolder(getLayoutInflater().inflate(R.layout.initialsetup2_list_layout,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            onBind = true;
            ItemViewHolder holder1 = (ItemViewHolder)holder;
            // The first text shows the date formatted from millis and the second shows the
            // description at the same index.
            holder1.text1.setText(Utils.convertTimestamp(holidays.get(i)));
            holder1.text2.setText(holidayDesc.get(i));
            onBind = false;
        }

        @Override
        public int getItemCount() {
            return holidays.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder{

            CardView cardView;
            TextView text1, text2;
            ImageButton btn_delete;

            public ItemViewHolder(View itemView) {
                super(itemView);
                cardView = (CardView) itemView;
                btn_delete = itemView.findViewById(R.id.btn_delete);
                btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The adapter position is read when delete is tapped and reused by the
                        // confirm handler below.
                        final int position = getAdapterPosition();
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setTitle("Confirmation:");
                        dialog.setMessage("Do you want to remove "+ Utils.convertTimestamp(holidays.get(position))+" from the public holiday list?");
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The last remaining holiday cannot be removed, so the list never
                                // becomes empty through this dialog.
                                if(holidays.size() == 1){
                                    Toast.makeText(getContext(), "At least one public holiday is required!", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // All three lists drop the same index; the id is read before its
                                // removal, so a stored id is queued for deletion and a -1 id is
                                // simply dropped.
                                holidays.remove(position);
                                holidayDesc.remove(position);
                                if(holidayIds.get(position) != -1)
                                    holidaydeleteIds.add(holidayIds.get(position));
                                holidayIds.remove(position);
                                holidayAdapter.notifyItemRemoved(position);
                                ((InitialSetupActivity)getActivity()).setAnyUpdate(true);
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
                });
                text1 = itemView.findViewById(R.id.textView1);
                text2 = itemView.findViewById(R.id.textView2);
            }
        }
    }

}
