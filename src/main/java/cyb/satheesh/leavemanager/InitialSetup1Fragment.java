/*
 * Lets the user edit a list of leave types. Each type has a name, a balance and an id, held in
 * three parallel lists that must stay index-aligned. onCreate fills the lists from the newInstance
 * arguments, and onCreateView seeds two default types when no ids arrived. A RecyclerView shows
 * one editable row per type, followed by a footer with add and remove buttons. Row text watchers
 * write edits straight back into the lists, the context menu removes a type, and next validates
 * everything before handing the lists to the hosting InitialSetupActivity.
 */
package cyb.satheesh.leavemanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link InitialSetup1Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class InitialSetup1Fragment extends Fragment {
	private ArrayList<String> leaveType;
	/**
	 * Parallel to leaveType and leaveCount by index; -1 marks a type that has no stored id yet.
	 */
	private ArrayList<Long> leaveIds = new ArrayList<>();
	private ArrayList<String> leaveCount;
	/**
	 * Collects the ids of removed types that had a real id (not -1). It is created in
	 * onCreateView, so removal and next expect the view to exist first.
	 */
	private ArrayList<Long> deleteIds;
	private String[] defaultStrings = new String[]{"Earned Leave", "Privilege Leave", "Casual Leave",
			"Sick Leave", "Medical Leave", "Maternity Leave", "Quarantine Leave",
			"Half Pay Leave", "Study Leave", "Sabbatical Leave", "Special Leave",
			"Optional Leave", "Comoff Leave"};
	
	private RecyclerView list;
	private LeaveTypeAdapter leaveTypeAdapter;
	
	/**
	 * Use this factory method to create a new instance of
	 * this fragment
	 *
	 * @return A new instance of fragment InitialSetup1Fragment.
	 */
	public static InitialSetup1Fragment newInstance(ArrayList<String> leavetype,
						 ArrayList<String> leaveids,
						 ArrayList<String> leavecount) {
		// Ids travel as strings in the Bundle and are parsed back to longs in onCreate.
		InitialSetup1Fragment fragment = new InitialSetup1Fragment();
		Bundle args = new Bundle();
		args.putStringArrayList("leaveType", leavetype);
		args.putStringArrayList("leaveIds", leaveids);
		args.putStringArrayList("leaveCount", leavecount);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			leaveType = getArguments().getStringArrayList("leaveType");
			// Every id string must parse as a long, or Long.parseLong throws
			// NumberFormatException.
			for(String leaveid: getArguments().getStringArrayList("leaveIds")) {
				leaveIds.add(Long.parseLong(leaveid));
			}
			leaveCount = getArguments().getStringArrayList("leaveCount");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_initial_setup1, container, false);
		// With no ids supplied, two rows are seeded from defaultStrings indexes 2 and 3, each with
		// balance "10" and id -1. This relies on leaveType and leaveCount having been supplied as
		// non-null lists.
		if (leaveIds.size() == 0) {
			//First Time user
			leaveType.add(defaultStrings[2]);
			leaveIds.add(-1L);
			leaveCount.add("10");
			
			leaveType.add(defaultStrings[3]);
			leaveIds.add(-1L);
			leaveCount.add("10");
		}
		
		list = v.findViewById(R.id.list);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		list.setLayoutManager(linearLayoutManager);
		leaveTypeAdapter = new LeaveTypeAdapter();
		list.setAdapter(leaveTypeAdapter);
		// Registering the list lets the footer's remove button open the menu built in
		// onCreateContextMenu.
		this.registerForContextMenu(list);
		deleteIds = new ArrayList<>();
		return v;
	}
	
	public void next() {
		String error = null;
		if (leaveCount.size() == 0) {
			error = "At least one Leave type is needed!";
		}
		// The outer loop stops as soon as an error is set. The inner duplicate scan compares only
		// later entries, so each pair of names is checked once.
		for(int i=0; i < leaveCount.size() && error == null; i++) {
			String leaveT = leaveType.get(i);
			if (leaveT.length() == 0) {
				error = "Leave type name should not be empty!";
				break;
			} else if (leaveT.contains("-")) {
				error = "Leave type name should not contain dash(-) character!";
				break;
			} else if (leaveT.equals("Notes")) {
				error = "Leave type name should not be Reserved Words like Notes. Try different Names.";
				break;
			}
			
			for(int j=i+1; j < leaveCount.size(); j++) {
				if (leaveT.equals(leaveType.get(j))) {
					error = "Duplicate Leave Type: " + leaveT + ". All the Leave Type names should be unique.";
					break;
				}
			}
			
			// A balance passes only if it is whole or a half, trailing zeros allowed. For example,
			// "3", "3.0", "2.5" and "2.50" pass, but "2.7" and "2.05" are rejected.
			String balance = leaveCount.get(i);
			// If the duplicate scan just set an error, a failing balance here replaces that
			// message, because the outer loop only checks for an error at its next pass.
			if (!balance.matches("\\d*(\\.0+|\\.50*)?")) {
				error = "Leave balance for the type " + leaveT + " should be either X.5 or whole number X." +
				"It should not be as X.7 or X.3.";
			}
		}
		
		// Only the single message found last is shown, and nothing is passed to the activity.
		if (error != null) {
			Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
			return;
		}
		
		((InitialSetupActivity)getActivity()).saveSetup1Data(leaveType, leaveCount, leaveIds, deleteIds);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		for(int i=0; i < leaveType.size(); i++) {
			String leaveT = leaveType.get(i);
			if (leaveT.equals("")) {
				leaveT = "(Empty!)";
			}
			// Both the item id and the order are the list index, which onContextItemSelected uses
			// to pick the entry. An empty name shows as "(Empty!)", so the first row reads like
			// "1.Casual Leave".
			menu.add(0, i, i, (i+1)+"." + leaveT);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int i = item.getItemId();
		// The same index is removed from all three lists to keep them aligned. Only ids other than
		// -1 are queued for deletion.
		leaveType.remove(i);
		leaveCount.remove(i);
		if (leaveIds.get(i) != -1) {
			deleteIds.add(leaveIds.get(i));
		}
		leaveIds.remove(i);
		leaveTypeAdapter.notifyItemRemoved(i);
		// Rebinds the rows after the removed one, so their one-based number labels shift down. For
		// example, removing index 0 of three renumbers the remaining two as 1 and 2.
		leaveTypeAdapter.notifyItemRangeChanged(i, leaveType.size());
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Reports leaveType.size()+1 positions, and the last one is the footer.
	 */
	private class LeaveTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private static final int TYPE_ITEM = 2;
		private static final int TYPE_FOOTER = 1;
		/**
		 * Set only while onBindViewHolder calls setText, so the watchers that setText triggers
		 * still update the lists but do not report a user change.
		 */
		private boolean onBind = false;
		
		class FooterViewHolder extends RecyclerView.ViewHolder {
			Button btn_add;
			Button btn_remove;
			
			public FooterViewHolder(View itemView) {
				super(itemView);
				btn_add = itemView.findViewById(R.id.btn_add);
				btn_remove = itemView.findViewById(R.id.btn_remove);
				btn_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The footer sits at position leaveType.size(), so a new row goes at the
						// end. With two types, curpos is 2 and the check reads leaveType.get(1);
						// the add is refused while that name is empty.
						int curpos= getAdapterPosition();
						if (leaveType.size() == 0 || !leaveType.get(curpos-1).equals("")) {
							leaveType.add(curpos, "");
							leaveCount.add(curpos, "0");
							leaveIds.add(curpos, -1L);
							notifyItemInserted(curpos);
							((InitialSetupActivity)getActivity()).setAnyUpdate(true);
						} else {
							Toast.makeText(getActivity(), "Please fill the last one.", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				btn_remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						list.showContextMenu();
					}
				});
			}
		}
		
		class ItemViewHolder extends RecyclerView.ViewHolder {
			EditText balance;
			AutoCompleteTextView leave_type;
			TextView text;
			
			public ItemViewHolder(View itemView) {
				super(itemView);
				itemView.setClickable(true);
				text = itemView.findViewById(R.id.textView);
				// Suggests names from defaultStrings after one typed character.
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, defaultStrings);
				leave_type = itemView.findViewById(R.id.leave_type);
				leave_type.setAdapter(arrayAdapter);
				leave_type.setThreshold(1);
				leave_type.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						// Replaces the name at the holder's current adapter position, so edits
						// land on the right entry even after rows are inserted or removed.
						int pos = getAdapterPosition();
						leaveType.remove(pos);
						leaveType.add(pos, s.toString());
						if (!onBind) {
							((InitialSetupActivity)getActivity()).setAnyUpdate(true);
						}
					}
				});
				balance = itemView.findViewById(R.id.txt_balance);
				balance.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						int pos = getAdapterPosition();
						leaveCount.remove(pos);
						// An empty balance field is stored as "0", so next always validates a
						// number.
						if (s.toString().length() == 0) {
							leaveCount.add(pos, "0");
						} else {
							leaveCount.add(pos, s.toString());
						}
						if (!onBind) {
							((InitialSetupActivity)getActivity()).setAnyUpdate(true);
						}
					}
				});
			}
		}
		
		/** Overriding To add a footer to this list  */
		@Override
		public int getItemViewType(int position) {
			//If last position then footer else normal item
			return position == leaveType.size() ? TYPE_FOOTER: TYPE_ITEM;
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if(viewType == TYPE_ITEM) {
				View v = getLayoutInflater().inflate(R.layout.initialsetup1_list_layout, parent, false);
				return new ItemViewHolder(v);
			} else if(viewType == TYPE_FOOTER) {
				View v = getLayoutInflater().inflate(R.layout.initialsetup1_list_footer_layout,
						parent, false);
				return new FooterViewHolder(v);
			}
			
			// Not reached, because getItemViewType only yields TYPE_ITEM or TYPE_FOOTER.
			return null;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
			onBind = true;
			int viewType = getItemViewType(position);
			if (viewType == TYPE_FOOTER) {
				FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
			} else if (viewType == TYPE_ITEM) {
				ItemViewHolder ih = (ItemViewHolder) holder;
				// The label shows the one-based row number.
				ih.text.setText((position + 1)+" ");
				ih.leave_type.setText(leaveType.get(position));
				ih.balance.setText(leaveCount.get(position));
			}
			onBind = false;
		}
		
		@Override
		public int getItemCount() {
			return leaveType.size() + 1;
		}
	}
}
