/*
 * Lets the user recolour each leave type returned by getAllNonDeleted and write the new colours
 * back to the database. onCreate wires a RecyclerView to listItems, and loadData fills that list
 * on a worker thread before handing the rows to the UI thread. Tapping a row opens a dialog with
 * three seek bars, each driving a ColorBar listener that rebuilds a shared preview colour. Set or
 * Random Colour changes only the in-memory item, and only the save menu action persists the
 * colours, updating each row by id on a worker thread.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cyb.satheesh.leavemanager.common.LeaveTypeItem;
import cyb.satheesh.leavemanager.db.AppDatabase;
import cyb.satheesh.leavemanager.db.LeaveType;
import cyb.satheesh.leavemanager.utils.AdsUtils;
import cyb.satheesh.leavemanager.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LeaveTypeColor extends AppCompatActivity {

    /**
     * Shared by the adapter, the row dialogs and save, so colour edits stay in memory here until
     * save runs.
     */
    private ArrayList<LeaveTypeItem> listItems = new ArrayList<>();
    private LeaveAdapter leaveAdapter;
    private AppDatabase db;
    private RecyclerView list;
    private ContentLoadingProgressBar contentLoadingProgressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_type_color);
        contentLoadingProgressBar = findViewById(R.id.loadingbar);
        // The database is only queried from the worker threads started in loadData and save.
        db = AppDatabase.getInstance(this);
        list = findViewById(R.id.list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(mLayoutManager);
        leaveAdapter = new LeaveAdapter();
        list.setAdapter(leaveAdapter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadData();
        // Ads are shown only when the user is not premium.
        if (!Utils.isPremium) {
            AdsUtils.showAds(this,(FrameLayout) findViewById(R.id.adView));
        }
    }

    private void loadData() {
        contentLoadingProgressBar.show();
        // The list is cleared here on the UI thread. The worker fills a list of its own, which is
        // added to the adapter's list on the UI thread, where the adapter is notified.
        listItems.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LeaveType> leaveTypes= db.leaveTypeDao().getAllNonDeleted();
                final ArrayList<LeaveTypeItem> loaded = new ArrayList<>();
                for (LeaveType x:leaveTypes) {
                    loaded.add(new LeaveTypeItem(x.id,x.name,x.balance,x.color,x.isDeleted));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listItems.addAll(loaded);
                        // The progress bar is hidden only once the loaded rows are in listItems,
                        // just before the adapter redraws.
                        contentLoadingProgressBar.hide();
                        leaveAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

    }

    private class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.viewHolder>{

        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new viewHolder(getLayoutInflater().inflate(R.layout.leavetypecolor_list_layout,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {
            // Position indexes listItems directly, so the list must change only on the UI thread
            // and be followed by an adapter notification.
            LeaveTypeItem item = listItems.get(position);
            holder.text.setText(item.name);
            holder.color_bg.setBackgroundColor(item.color);
        }

        @Override
        public int getItemCount() {
            return listItems.size();
        }

        class viewHolder extends RecyclerView.ViewHolder{

            View color_bg;
            TextView text;

            public viewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setClickable(true);
                color_bg = itemView.findViewById(R.id.color_bg);
                text = itemView.findViewById(R.id.textView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position and item are captured once, so both dialog buttons update
                        // this same row even after the dialog is dismissed.
                        final int position = getAdapterPosition();
                        final LeaveTypeItem listItem = listItems.get(position);
                        final AlertDialog dialog = new AlertDialog.Builder(LeaveTypeColor.this).create();
                        View dialogView = getLayoutInflater().inflate(R.layout.color_picker,null);
                        dialog.setTitle("Color Picker");
                        dialog.setView(dialogView);
                        View colorBg = dialogView.findViewById(R.id.color_bg);
                        final SeekBar sb_red = dialogView.findViewById(R.id.seekbar_red);
                        final SeekBar sb_blue = dialogView.findViewById(R.id.seekbar_blue);
                        final SeekBar sb_green = dialogView.findViewById(R.id.seekbar_green);
                        // The progress values are set before any ColorBar is attached, so these
                        // calls do not trigger preview updates.
                        sb_blue.setProgress(Color.blue(listItem.color));
                        sb_red.setProgress(Color.red(listItem.color));
                        sb_green.setProgress(Color.green(listItem.color));
                        // The preview must get a colour background before a ColorBar reads it,
                        // because onProgressChanged casts the background to ColorDrawable.
                        colorBg.setBackgroundColor(listItem.color);
                        // Each bar gets its own ColorBar, but all three share one preview view, so
                        // the preview's background holds the combined colour.
                        sb_red.setOnSeekBarChangeListener(new ColorBar(colorBg));
                        sb_blue.setOnSeekBarChangeListener(new ColorBar(colorBg));
                        sb_green.setOnSeekBarChangeListener(new ColorBar(colorBg));
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE,"Set", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Alpha is forced to opaque. For example, red 200, green 100 and
                                // blue 50 give 0xFFC86432.
                                listItem.color = Color.argb(0xff,sb_red.getProgress(),sb_green.getProgress(),sb_blue.getProgress());
                                leaveAdapter.notifyItemChanged(position);
                            }
                        });
                        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Random Colour", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The random colour ignores the slider positions and replaces the
                                // item's colour directly.
                                listItem.color = Utils.randomLightColor();
                                leaveAdapter.notifyItemChanged(position);
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }
    }

    /**
     * Keeps no channel values of its own. Each change reads the preview's current colour and
     * replaces only the channel that belongs to the moved bar.
     */
    private class ColorBar implements SeekBar.OnSeekBarChangeListener {
        View  colorView;
        ColorBar(View colorView){
            this.colorView = colorView;
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // For example, if the preview is 0xFF102030 and the green bar moves to 128, the new
            // colour is 0xFF108030.
            int color = ((ColorDrawable)colorView.getBackground()).getColor();
            int red,green,blue;
            if(seekBar.getId()==R.id.seekbar_blue){
                red = Color.red(color);
                green = Color.green(color);
                blue = progress;
            }else if(seekBar.getId()==R.id.seekbar_green){
                red = Color.red(color);
                green = progress;
                blue = Color.blue(color);
            }else {
                red = progress;
                green = Color.green(color);
                blue = Color.blue(color);
            }
            colorView.setBackgroundColor(Color.argb(0xff,red,green,blue));
        }

        /**
         * Only progress changes matter, so the touch start and stop hooks do nothing.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The common_save menu supplies the action_save item handled below.
        getMenuInflater().inflate(R.menu.common_save,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_save:{
                save();
                return true;
            }
            // The up arrow finishes the activity without saving, so unsaved colour edits are
            // dropped.
            case android.R.id.home:{
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs one read and one write per list item on a worker thread. The toast appears only after
     * every item has been processed, and rows not in listItems are left untouched.
     */
    private void save(){
        contentLoadingProgressBar.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (LeaveTypeItem x:listItems) {
                    // The full row is reloaded so that only its colour changes and every other
                    // column keeps its stored value.
                    LeaveType leaveType = db.leaveTypeDao().getById(x.id);
                    leaveType.color = x.color;
                    db.leaveTypeDao().update(leaveType);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contentLoadingProgressBar.hide();
                        Toast.makeText(getApplicationContext(),"Colours updated!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
