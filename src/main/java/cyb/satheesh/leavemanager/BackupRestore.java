/*
 * Backs up the app's database tables to Firebase Storage as JSON files under a folder named by the
 * signed-in user's uid, and restores them from there, after a Google sign-in through Firebase Auth
 * UI. A backup is a chain of uploads: backup() sends leaveType.json, then each UploadSuccess picks
 * the next table from the name of the object just stored, and info.json is written last. A restore
 * is a matching chain of downloads through DownloadSuccess that fills the activity's list fields
 * and, at the leaveEntries step, inserts them all on a worker thread. checkBackupFiles reads
 * info.json's metadata and loads leaveType.json into leaveTypes, which both fills the on-screen
 * list and supplies the leave types a later restore inserts. Two flags decide what the shared
 * status button does, and one non-cancelable progress dialog covers every network step.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import cyb.satheesh.leavemanager.db.AppDatabase;
import cyb.satheesh.leavemanager.db.CarryForward;
import cyb.satheesh.leavemanager.db.Holidays;
import cyb.satheesh.leavemanager.db.LeaveEntries;
import cyb.satheesh.leavemanager.db.LeaveType;
import cyb.satheesh.leavemanager.db.Notes;
import cyb.satheesh.leavemanager.db.NotesChanges;
import cyb.satheesh.leavemanager.db.SetupHistory;
import cyb.satheesh.leavemanager.db.UserSettings;
import cyb.satheesh.leavemanager.db.WeekOff;
import cyb.satheesh.leavemanager.utils.AdsUtils;
import cyb.satheesh.leavemanager.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupRestore extends AppCompatActivity {
    /**
     * Renders leaveTypes; any change to that list must be followed by notifyDataSetChanged on the
     * UI thread.
     */
    private LeaveBalanceAdapter leaveBalanceAdapter;
    /**
     * Filled from the backup's leaveType.json by checkBackupFiles, shown by the adapter, and
     * inserted into the database at the end of a restore; cleared at the start of each check and
     * after a restore.
     */
    private ArrayList<LeaveType> leaveTypes = new ArrayList<>();
    private TextView txt_status, txt_date;
    /**
     * btn_common is the single button in the status area: it starts sign-in when both flags are
     * false, takes a backup when isButtonBackup is set, and re-runs the backup check when
     * isButtonRetry is set.
     */
    private Button btn_backup, btn_restore, btn_common;
    /**
     * status_layout holds the message and btn_common for the not-signed-in, no-backup and retry
     * states; main_layout is revealed only once a backup's leave types have been loaded.
     */
    private LinearLayout status_layout, main_layout;
    private AppDatabase db;
    private SharedPreferences sharedPreferences;
    /**
     * Set true (and isButtonRetry false) when the info.json metadata lookup fails, so btn_common
     * takes a first backup.
     */
    private boolean isButtonBackup;
    /**
     * Set true (and isButtonBackup false) when info.json exists but leaveType.json could not be
     * downloaded, so btn_common repeats the check.
     */
    private boolean isButtonRetry;
    /**
     * Every storage path is built from this user's uid, so checkBackupFiles, backup and restore
     * all need it non-null; it stays null until sign-in succeeds.
     */
    private FirebaseUser user;
    /**
     * Shared by login, check, backup and restore; each chain dismisses it on its success and
     * failure listeners.
     */
    private ProgressDialog pd;

    /**
     * Restore accumulators: each DownloadSuccess step appends the rows of one file, the final step
     * inserts them all and then clears them on the worker thread.
     */
    private ArrayList<LeaveEntries> leaveEntries = new ArrayList<>();
    private ArrayList<SetupHistory> setupHistories = new ArrayList<>();
    private ArrayList<Notes> notes = new ArrayList<>();
    private ArrayList<NotesChanges> notesChanges = new ArrayList<>();
    private ArrayList<Holidays> holidays = new ArrayList<>();
    private ArrayList<WeekOff> weekOffs = new ArrayList<>();
    private ArrayList<UserSettings> userSettings = new ArrayList<>();
    private ArrayList<CarryForward> carryForwards = new ArrayList<>();
    /**
     * Creation time in milliseconds of the backup's info.json, shown through
     * Utils.convertTimestamp once the check succeeds.
     */
    private long backupDate;

    /**
     * Wires the views and the progress dialog, opens the database and the "cybappsv2" preferences,
     * then either runs the backup check for an already signed-in user or leaves the status area
     * visible so btn_common can start sign-in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore);
        txt_status = findViewById(R.id.txt_status);
        txt_date = findViewById(R.id.txt_date);
        btn_backup = findViewById(R.id.btn_backup);
        btn_restore = findViewById(R.id.btn_restore);
        btn_common = findViewById(R.id.btn_common);
        status_layout = findViewById(R.id.status_layout);
        main_layout = findViewById(R.id.main_layout);
        pd = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it while a Firebase task is pending; it only
        // goes away through the dismiss calls in the listeners.
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        db = AppDatabase.getInstance(getApplicationContext());
        // The same preferences file is read again in backup, restore and the restore insert step
        // for the "initial_setup" flag.
        sharedPreferences = getSharedPreferences("cybappsv2", MODE_PRIVATE);

        user = FirebaseAuth.getInstance().getCurrentUser();
        // With no user both flags keep their default false, so the first tap on btn_common starts
        // sign-in.
        if (user == null) {
            status_layout.setVisibility(View.VISIBLE);
        } else {
            checkBackupFiles();
        }

        btn_common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags false is the state before any check has run; the order of the checks
                // matters only there, since the check listeners never set both flags true.
                if (!isButtonBackup && !isButtonRetry) {
                    pd.setMessage("Logging in...");
                    pd.show();
                    // Google is the only sign-in provider offered.
                    List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.GoogleBuilder().build());

                    Intent signInIntent = AuthUI.getInstance()
                            .createSignInIntentBuilder()
                            .setAvailableProviders(providers)
                            .build();
                    // Request code 3 is matched in onActivityResult; the "Logging in..." dialog
                    // stays up until that result dismisses it or the following check replaces its
                    // message.
                    startActivityForResult(signInIntent, 3);
                } else if (isButtonBackup) {
                    // Unlike btn_backup, this path starts the backup without a confirmation
                    // dialog.
                    backup();
                } else if (isButtonRetry) {
                    checkBackupFiles();
                }
            }
        });

        btn_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(BackupRestore.this).create();
                alertDialog.setTitle("Backup Confirmation");
                alertDialog.setMessage("Are you sure want to take Backup?");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmation only gates the call; backup still checks the
                        // initial_setup flag itself.
                        backup();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        btn_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false lets restore show its confirmation dialog first when setup has
                // been completed.
                restore(false);
            }
        });

        // Ads are loaded only for non-premium users.
        if (!Utils.isPremium) {
            FrameLayout adContainerView = findViewById(R.id.adView);
            AdsUtils.showAds(this, adContainerView);
        }

        RecyclerView list = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        // The adapter reads leaveTypes directly rather than holding its own copy.
        leaveBalanceAdapter = new LeaveBalanceAdapter();
        list.setAdapter(leaveBalanceAdapter);

        // The up arrow is handled in onOptionsItemSelected by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Backup / Restore");
    }

    /**
     * Decides whether a backup exists by looking up info.json's metadata, since info.json is the
     * last object a backup writes, then downloads leaveType.json into the app's files directory,
     * parses it into leaveTypes and reveals the list, the date and the backup/restore buttons.
     * Needs a signed-in user.
     */
    private void checkBackupFiles() {
        // Cleared first so repeated checks (after a backup or a retry) do not append the same
        // leave types twice.
        leaveTypes.clear();
        pd.setMessage("Checking for Backup files...");
        pd.show();
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference(user.getUid() + "/info.json");
        // Any failure of this lookup, not only a missing object, takes the no-backup branch below.
        storageRef.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {
                // Kept in a field because the inner listener shows it only after leaveType.json
                // has been parsed.
                backupDate = storageMetadata.getCreationTimeMillis();
                StorageReference leaveTypesReference = FirebaseStorage.getInstance().getReference(user.getUid() + "/leaveType.json");
                // The download overwrites any leaveType.json left in the files directory by an
                // earlier check.
                final File fileLeaveTypes = new File(getFilesDir(), "leaveType.json");
                leaveTypesReference.getFile(fileLeaveTypes).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        try {
                            // The whole file is one JSON array; each element becomes a LeaveType
                            // with the same five keys that getJsonOfLeavetypes writes.
                            JSONArray jsonArray = getJSONFromFile(fileLeaveTypes);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                LeaveType leaveType = new LeaveType();
                                // Balance is stored as a JSON number and narrowed back to float,
                                // e.g. 2.5 becomes 2.5f.
                                leaveType.balance = (float) item.getDouble("balance");
                                leaveType.color = item.getInt("color");
                                leaveType.name = item.getString("name");
                                leaveType.id = item.getLong("id");
                                leaveType.isDeleted = item.getBoolean("isDeleted");
                                leaveTypes.add(leaveType);
                            }
                            // The list is redrawn before the main layout is shown, so it appears
                            // already filled.
                            leaveBalanceAdapter.notifyDataSetChanged();
                            pd.dismiss();
                            status_layout.setVisibility(View.GONE);
                            main_layout.setVisibility(View.VISIBLE);
                            btn_backup.setVisibility(View.VISIBLE);
                            btn_restore.setVisibility(View.VISIBLE);
                            txt_date.setText(Utils.convertTimestamp(backupDate));
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        pd.dismiss();
                        // The metadata lookup succeeded but the leave types did not arrive, so the
                        // button offers a retry of the whole check.
                        txt_status.setText("Failed to retrieve the backup files.Try again!");
                        isButtonBackup = false;
                        isButtonRetry = true;
                        btn_common.setText("Retry");
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                pd.dismiss();
                // Turns btn_common into the backup trigger, which skips the confirmation dialog.
                txt_status.setText("No Backup on your Google Account to restore. Tap to take Backup!");
                isButtonBackup = true;
                isButtonRetry = false;
                btn_common.setText("Backup");
            }
        });
    }

    /**
     * Refuses to run until the "initial_setup" preference is true; otherwise shows the progress
     * dialog and, on a new thread, serializes the leave types and starts the first upload, leaving
     * the rest of the chain to UploadSuccess.
     */
    private void backup() {
        boolean initialSetup = getSharedPreferences("cybappsv2", MODE_PRIVATE).getBoolean("initial_setup", false);
        if (!initialSetup) {
            Toast.makeText(this, "Please complete the Initial Setup to take Backup.", Toast.LENGTH_LONG).show();
            return;
        }
        pd.setMessage("Backing Up...");
        pd.show();
        // The database read happens on a separate thread; the upload listeners themselves are
        // delivered on the main thread, where they touch the dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                StorageReference storageReference = FirebaseStorage.getInstance().getReference(user.getUid() + "/leaveType.json");
                // String.getBytes uses the platform default charset, which is UTF-8 on Android.
                byte[] data = getJsonOfLeavetypes(db).getBytes();
                UploadTask uploadTask = storageReference.putBytes(data);
                // A failure ends the chain with a toast; a success hands off to UploadSuccess,
                // which chooses the next table from this object's name.
                uploadTask.addOnFailureListener(new UploadFailed()).addOnSuccessListener(new UploadSuccess());
            }
        }).start();
    }

    /**
     * Runs in two passes: with proceed false and setup done it only shows the confirmation, whose
     * Yes calls back with true; with proceed true it starts the download chain at holidays.json.
     * When initial_setup is false it recurses with true at once, so no confirmation is shown.
     */
    private void restore(boolean proceed) {
        boolean initialSetup = getSharedPreferences("cybappsv2", MODE_PRIVATE).getBoolean("initial_setup", false);
        // Cases: setup done and proceed false shows the dialog; proceed true downloads; setup not
        // done and proceed false reaches the else branch, which re-enters with true.
        if (initialSetup || proceed) {
            final AlertDialog alertDialog = new AlertDialog.Builder(BackupRestore.this).create();
            alertDialog.setTitle("Confirmation");
            alertDialog.setMessage("Note: It will replace the current data if there is any conflict.\n\nAre you sure want to restore?");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restore(true);
                }
            });
            // The No button needs no body, since an AlertDialog button dismisses the dialog after
            // its listener runs.
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            if (!proceed) {
                alertDialog.show();
                return;
            }

            // Leave types are not downloaded in this chain; the restore inserts whatever
            // checkBackupFiles placed in leaveTypes.
            pd.setMessage("Restoring...");
            pd.show();
            StorageReference holidaysReference = FirebaseStorage.getInstance().getReference(user.getUid() + "/holidays.json");
            final File fileHolidays = new File(getFilesDir(), "holidays.json");
            // Each DownloadSuccess carries its File so that the file's name selects how it is
            // parsed and which download follows.
            holidaysReference.getFile(fileHolidays).addOnSuccessListener(new DownloadSuccess(fileHolidays)).addOnFailureListener(new DownloadFailed());
        } else {
            restore(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3) {
            IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {
                    checkBackupFiles();
                }
            } else {
                // A cancelled or failed sign-in closes the "Logging in..." dialog and leaves the
                // status area as it was.
                pd.dismiss();
                // Sign in failed. Ask to login again
                Toast.makeText(this, "Sorry, You have to Sign in with Google Account to Backup or Restore.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.backup_restore, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.menu_user) {
            if (user != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(BackupRestore.this).create();
                alertDialog.setTitle("User Details");
                alertDialog.setMessage("Name: " + user.getDisplayName() + "\nEmail: " + user.getEmail() + "\n\nDo you want to logout?");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Logout", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The screen is finished right after signing out, so it never keeps
                        // showing the signed-out user's backup.
                        FirebaseAuth.getInstance().signOut();
                        Toast.makeText(BackupRestore.this, "Logged out successfully!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                Toast.makeText(this, "Not logged in!", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows one row per entry of the activity's leaveTypes with its name and balance, using the
     * home_list layout.
     */
    private class LeaveBalanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private boolean onBind = false;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new ItemViewHolder(getLayoutInflater().inflate(R.layout.home_list, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBind = true;
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            LeaveType leaveType = leaveTypes.get(position);
            viewHolder.txt_name.setText(leaveType.name);
            // The float balance is printed as Java formats it, e.g. 2.5f shows "2.5" and 3f shows
            // "3.0".
            viewHolder.txt_balance.setText(String.valueOf(leaveType.balance));
            onBind = false;
        }

        @Override
        public int getItemCount() {
            return leaveTypes.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView txt_balance, txt_name;

            public ItemViewHolder(View itemView) {
                super(itemView);
                txt_balance = itemView.findViewById(R.id.txt_balance);
                txt_name = itemView.findViewById(R.id.txt_leave_type);
            }
        }
    }

    /**
     * One instance per downloaded file; its name selects the parser and the next download, giving
     * the order holidays, carryForward, notes, notesChanges, setupHistory, weekOff, userSettings
     * when present, leaveEntries, then the database insert. Parsing runs on the main thread where
     * the task delivers its result.
     */
    private class DownloadSuccess implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {
        File file;

        DownloadSuccess(File file) {
            this.file = file;
        }

        @Override
        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
            // Kept final so the anonymous listeners in the weekOff case can reach it.
            final FirebaseStorage storage = FirebaseStorage.getInstance();
            JSONArray jsonArray = getJSONFromFile(file);
            try {
                // The case labels must match the local File names created for each step, since
                // those names, not the storage paths, drive the switch.
                switch (file.getName()) {
                    case "holidays.json":
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            Holidays holiday = new Holidays();
                            holiday.id = item.getLong("id");
                            holiday.description = item.getString("description");
                            holiday.timestamp = item.getLong("timestamp");
                            holidays.add(holiday);
                        }
                        // The next download is started only after the loop, so a parse error in
                        // this case stops the chain here.
                        File fileCf = new File(getFilesDir(), "carryForward.json");
                        storage.getReference(user.getUid() + "/carryForward.json").getFile(fileCf).addOnSuccessListener(new DownloadSuccess(fileCf)).addOnFailureListener(new DownloadFailed());
                        break;
                    case "carryForward.json":
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            CarryForward carryForward = new CarryForward();
                            carryForward.id = item.getLong("id");
                            carryForward.balance = (float) item.getDouble("balance");
                            // The three carry options are copied as separate booleans, exactly as
                            // getJsonOfCarryForward wrote them.
                            carryForward.carry_maxBalance = item.getBoolean("carry_maxBalance");
                            carryForward.carry_resetBalance = item.getBoolean("carry_resetBalance");
                            carryForward.carry_wholeBalance = item.getBoolean("carry_wholeBalance");
                            carryForward.leaveType = item.getLong("leaveType");
                            carryForwards.add(carryForward);
                        }
                        File fileNotes = new File(getFilesDir(), "notes.json");
                        storage.getReference(user.getUid() + "/notes.json").getFile(fileNotes).addOnSuccessListener(new DownloadSuccess(fileNotes)).addOnFailureListener(new DownloadFailed());
                        break;
                    case "notes.json":
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            Notes note = new Notes();
                            note.id = item.getLong("id");
                            note.timestamp = item.getLong("timestamp");
                            note.description = item.getString("description");
                            notes.add(note);
                        }
                        File fileNotesChanges = new File(getFilesDir(), "notesChanges.json");
                        storage.getReference(user.getUid() + "/notesChanges.json").getFile(fileNotesChanges).addOnSuccessListener(new DownloadSuccess(fileNotesChanges)).addOnFailureListener(new DownloadFailed());
                        break;
                    case "notesChanges.json":
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            NotesChanges notesChange = new NotesChanges();
                            notesChange.id = item.getLong("id");
                            notesChange.leaveTypeId = item.getLong("leaveTypeId");
                            // Both balances are narrowed back to float, matching the float fields
                            // they were written from.
                            notesChange.newBalance = (float) item.getDouble("newBalance");
                            notesChange.oldBalance = (float) item.getDouble("oldBalance");
                            notesChange.noteId = item.getLong("noteId");
                            notesChanges.add(notesChange);
                        }
                        File fileSetupHistory = new File(getFilesDir(), "setupHistory.json");
                        storage.getReference(user.getUid() + "/setupHistory.json").getFile(fileSetupHistory).addOnSuccessListener(new DownloadSuccess(fileSetupHistory)).addOnFailureListener(new DownloadFailed());
                        break;
                    case "setupHistory.json":
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            SetupHistory setupHistory = new SetupHistory();
                            setupHistory.id = item.getLong("id");
                            setupHistory.timestamp = item.getLong("timestamp");
                            setupHistory.description = item.getString("description");
                            setupHistories.add(setupHistory);
                        }
                        File fileWeekOff = new File(getFilesDir(), "weekOff.json");
                        storage.getReference(user.getUid() + "/weekOff.json").getFile(fileWeekOff).addOnSuccessListener(new DownloadSuccess(fileWeekOff)).addOnFailureListener(new DownloadFailed());
                        break;
                    case "weekOff.json":
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            WeekOff weekOff = new WeekOff();
                            weekOff.id = item.getLong("id");
                            // The day is restored as the int written by getJsonOfWeekOff.
                            weekOff.day = item.getInt("day");
                            weekOffs.add(weekOff);
                        }
                        // userSettings.json may be absent; skip to leaveEntries.json when it is
                        storage.getReference(user.getUid() + "/userSettings.json").getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                // getDownloadUrl serves only as an existence probe here; the
                                // actual data is fetched by the getFile call below.
                                File fileUserSettings = new File(getFilesDir(), "userSettings.json");
                                storage.getReference(user.getUid() + "/userSettings.json").getFile(fileUserSettings).addOnSuccessListener(new DownloadSuccess(fileUserSettings)).addOnFailureListener(new DownloadFailed());
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // With no userSettings.json the userSettings list stays empty, and
                                // the later insert receives an empty list.
                                File fileLeaveEntries = new File(getFilesDir(), "leaveEntries.json");
                                storage.getReference(user.getUid() + "/leaveEntries.json").getFile(fileLeaveEntries).addOnSuccessListener(new DownloadSuccess(fileLeaveEntries)).addOnFailureListener(new DownloadFailed());
                            }
                        });
                        break;
                    case "userSettings.json":
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            UserSettings userSetting = new UserSettings();
                            // Only StateIndex is read back; the id that getJsonOfUserSettings also
                            // writes is not restored.
                            userSetting.StateIndex = item.getInt("StateIndex");
                            userSettings.add(userSetting);
                        }
                        File fileLeaveEntries = new File(getFilesDir(), "leaveEntries.json");
                        storage.getReference(user.getUid() + "/leaveEntries.json").getFile(fileLeaveEntries).addOnSuccessListener(new DownloadSuccess(fileLeaveEntries)).addOnFailureListener(new DownloadFailed());
                        break;
                    case "leaveEntries.json":
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            LeaveEntries leaveEntry = new LeaveEntries();
                            leaveEntry.id = item.getLong("id");
                            leaveEntry.timestamp = item.getLong("timestamp");
                            leaveEntry.description = item.getString("description");
                            leaveEntry.leaveType = item.getLong("leaveType");
                            leaveEntry.halfday = item.getBoolean("halfday");
                            leaveEntry.isfirsthalf = item.getBoolean("isfirsthalf");
                            leaveEntries.add(leaveEntry);
                        }
                        //Last one. Downloaded all files, insert into database
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                                db.carryForwardDao().insertAll(carryForwards);
                                db.holidaysDao().insertAll(holidays);
                                db.leaveEntriesDao().insertAll(leaveEntries);
                                // leaveTypes is the list loaded by checkBackupFiles, so the leave
                                // types restored are the ones shown on screen.
                                db.leaveTypeDao().insertAll(leaveTypes);
                                db.notesChangesDao().insertAll(notesChanges);
                                db.notesDao().insertAll(notes);
                                db.setupHistoryDao().insertAll(setupHistories);
                                db.weekOffDao().insertAll(weekOffs);
                                db.userSettingsDao().insertAll(userSettings);
                                // Posted to the UI thread and may run while this worker continues
                                // with the setup and clearing steps below.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pd.dismiss();
                                        Toast.makeText(BackupRestore.this, "Restore Successful!", Toast.LENGTH_LONG).show();
                                        // The shown list is the adapter's, so it is emptied here on
                                        // the UI thread, with the adapter told.
                                        leaveTypes.clear();
                                        leaveBalanceAdapter.notifyDataSetChanged();
                                    }
                                });
                                // A false flag here means the restore ran without the initial
                                // setup having been completed; it is set to true before holidays
                                // are added.
                                SharedPreferences sharedPreferences = getSharedPreferences("cybappsv2", MODE_PRIVATE);
                                boolean initialSetup = sharedPreferences.getBoolean("initial_setup", false);
                                if (!initialSetup) {
                                    //If there is data to restore, just insert holidays for the next year(2021).
                                    //If there is no data to restore, ask for the StateIndex, set it and then insert holidays.
                                    sharedPreferences.edit().putBoolean("initial_setup", true).apply();
                                    // Reads the settings back after the insert; zero rows means
                                    // the backup had no userSettings.json or an empty one, so the
                                    // state must be asked for.
                                    List<UserSettings> userSettings = db.userSettingsDao().getAll();
                                    if (userSettings.size() == 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                final AlertDialog alertDialog = new AlertDialog.Builder(BackupRestore.this).create();
                                                alertDialog.setTitle("Public Holidays 2020");
                                                // Not cancelable, so a state has to be chosen before
                                                // the dialog can close.
                                                alertDialog.setCancelable(false);
                                                View stateView = getLayoutInflater().inflate(R.layout.initialsetup2_dialog_state, null);
                                                Spinner sp_state = stateView.findViewById(R.id.sp_state);
                                                // The warning text of the shared state layout is
                                                // hidden in this dialog.
                                                stateView.findViewById(R.id.txt_warning).setVisibility(View.GONE);
                                                alertDialog.setView(stateView);
                                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Set", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                                                                UserSettings userSetting = new UserSettings();
                                                                // The spinner position is used directly as the index
                                                                // into stateIds, so position n selects the nth array
                                                                // in that list.
                                                                userSetting.StateIndex = sp_state.getSelectedItemPosition();
                                                                db.userSettingsDao().insert(userSetting);

                                                                Resources res = getResources();
                                                                int[] stateIds = new int[]{R.array.holidays20_andhrapradesh, R.array.holidays20_arunachalpradesh, R.array.holidays20_assam, R.array.holidays20_bihar, R.array.holidays20_chandigarh, R.array.holidays20_chhattisgarh, R.array.holidays20_delhi, R.array.holidays20_goa, R.array.holidays20_gujarat, R.array.holidays20_haryana, R.array.holidays20_himachalpradesh, R.array.holidays20_jammuandkashmir, R.array.holidays20_jharkhand, R.array.holidays20_karnataka, R.array.holidays20_kerala, R.array.holidays20_madhyapradesh, R.array.holidays20_maharashtra, R.array.holidays20_manipur, R.array.holidays20_meghalaya, R.array.holidays20_mizoram, R.array.holidays20_nagaland, R.array.holidays20_odisha, R.array.holidays20_puducherry, R.array.holidays20_punjab, R.array.holidays20_rajasthan, R.array.holidays20_sikkim, R.array.holidays20_tamilnadu, R.array.holidays20_telangana, R.array.holidays20_tripura, R.array.holidays20_uttarpradesh, R.array.holidays20_uttarakhand, R.array.holidays20_westbengal};
                                                                // Each entry is "date,description": the first part
                                                                // goes through Utils.convertDate into a timestamp
                                                                // and the second becomes the description, e.g.
                                                                // "a,b,c" gives description "b", dropping anything
                                                                // after a second comma.
                                                                String[] holidays = res.getStringArray(stateIds[userSetting.StateIndex]);
                                                                for (String s : holidays) {
                                                                    String[] splitted = s.split(",");
                                                                    Holidays holiday = new Holidays();
                                                                    holiday.timestamp = Utils.convertDate(splitted[0]);
                                                                    holiday.description = splitted[1];
                                                                    db.holidaysDao().insert(holiday);
                                                                }
                                                                // addHolidays then reads the first settings row,
                                                                // which is the one just inserted when the table was
                                                                // empty.
                                                                addHolidays(2021);
                                                            }
                                                        }).start();
                                                        // Shown as soon as Set is tapped, before the worker
                                                        // thread has finished inserting.
                                                        Toast.makeText(BackupRestore.this, "Public holidays are added!", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                alertDialog.show();
                                            }
                                        });
                                    } else {
                                        // Settings came from the backup, so only the holidays
                                        // added by addHolidays are inserted, using the restored
                                        // state index.
                                        addHolidays(2021);
                                    }
                                }
                                // Emptied after the inserts so that a second restore in the same
                                // screen does not insert these rows again.
                                carryForwards.clear();
                                holidays.clear();
                                leaveEntries.clear();
                                notesChanges.clear();
                                notes.clear();
                                setupHistories.clear();
                                weekOffs.clear();
                                userSettings.clear();
                            }
                        }).start();
                        break;
                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

        }
    }

    /**
     * Continues the backup chain: the name of the object just uploaded picks the next table, in
     * the order leaveType, holidays, carryForward, notes, notesChanges, setupHistory, weekOff,
     * leaveEntries, userSettings, and finally info.json, whose presence is what checkBackupFiles
     * tests for.
     */
    private class UploadSuccess implements OnSuccessListener<UploadTask.TaskSnapshot> {
        @Override
        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
            final AppDatabase db = AppDatabase.getInstance(getApplicationContext());
            // Each table read runs on a fresh thread; the next upload's listeners are again called
            // on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StorageReference storageReference;
                    UploadTask uploadTask;
                    byte[] data;
                    FirebaseStorage instance = FirebaseStorage.getInstance();
                    // The metadata name is the object's last path segment, e.g. "<uid>/notes.json"
                    // gives "notes.json", which is why the case labels carry no folder.
                    switch (taskSnapshot.getMetadata().getName()) {
                        case "leaveType.json":
                            storageReference = instance.getReference(user.getUid() + "/holidays.json");
                            data = getJsonOfHolidays(db).getBytes();
                            uploadTask = storageReference.putBytes(data);
                            uploadTask.addOnFailureListener(new UploadFailed()).addOnSuccessListener(new UploadSuccess());
                            break;
                        case "holidays.json":
                            storageReference = instance.getReference(user.getUid() + "/carryForward.json");
                            data = getJsonOfCarryForward(db).getBytes();
                            uploadTask = storageReference.putBytes(data);
                            uploadTask.addOnFailureListener(new UploadFailed()).addOnSuccessListener(new UploadSuccess());
                            break;
                        case "carryForward.json":
                            storageReference = instance.getReference(user.getUid() + "/notes.json");
                            data = getJsonOfNotes(db).getBytes();
                            uploadTask = storageReference.putBytes(data);
                            uploadTask.addOnFailureListener(new UploadFailed()).addOnSuccessListener(new UploadSuccess());
                            break;
                        case "notes.json":
                            storageReference = instance.getReference(user.getUid() + "/notesChanges.json");
                            data = getJsonOfNotesChanges(db).getBytes();
                            uploadTask = storageReference.putBytes(data);
                            uploadTask.addOnFailureListener(new UploadFailed()).addOnSuccessListener(new UploadSuccess());
                            break;
                        case "notesChanges.json":
                            storageReference = instance.getReference(user.getUid() + "/setupHistory.json");
                            data = getJsonOfSetupHistory(db).getBytes();
                            uploadTask = storageReference.putBytes(data);
                            uploadTask.addOnFailureListener(new UploadFailed()).addOnSuccessListener(new UploadSuccess());
                            break;
                        case "setupHistory.json":
                            storageReference = instance.getReference(user.getUid() + "/weekOff.json");
                            data = getJsonOfWeekOff(db).getBytes();
                            uploadTask = storageReference.putBytes(data);
                            uploadTask.addOnFailureListener(new UploadFailed()).addOnSuccessListener(new UploadSuccess());
                            break;
                        case "weekOff.json":
                            storageReference = instance.getReference(user.getUid() + "/leaveEntries.json");
                            data = getJsonOfLeaveEntries(db).getBytes();
                            uploadTask = storageReference.putBytes(data);
                            uploadTask.addOnFailureListener(new UploadFailed()).addOnSuccessListener(new UploadSuccess());
                            break;
                        case "leaveEntries.json":
                            storageReference = instance.getReference(user.getUid() + "/userSettings.json");
                            data = getJsonOfUserSettings(db).getBytes();
                            uploadTask = storageReference.putBytes(data);
                            uploadTask.addOnFailureListener(new UploadFailed()).addOnSuccessListener(new UploadSuccess());
                            break;
                        case "userSettings.json":
                            // info.json holds {"date": <current millis>}; checkBackupFiles uses
                            // the object's creation time rather than this field.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("date", Calendar.getInstance().getTimeInMillis());
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                            byte[] dataInfo = jsonObject.toString().getBytes();
                            final UploadTask uploadTaskInfo = instance.getReference(user.getUid() + "/info.json").putBytes(dataInfo);
                            // Last step, on the main thread: confirms, closes the dialog and
                            // re-runs the check so the list and date reflect the new backup.
                            uploadTaskInfo.addOnFailureListener(new UploadFailed()).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    Toast.makeText(BackupRestore.this, "Backup Successful!", Toast.LENGTH_LONG).show();
                                    pd.dismiss();
                                    checkBackupFiles();
                                }
                            });
                            break;
                    }
                }
            }).start();
        }
    }

    /**
     * Any failed upload ends the chain; because info.json is written only after every table, a
     * chain that stops midway leaves an earlier info.json as it was.
     */
    private class UploadFailed implements OnFailureListener {
        @Override
        public void onFailure(@NonNull Exception e) {
            pd.dismiss();
            Toast.makeText(BackupRestore.this, "Backup Failed.Try Again!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ends the restore chain at whatever step failed; nothing has been inserted yet, since inserts
     * happen only after leaveEntries.json.
     */
    private class DownloadFailed implements OnFailureListener {
        @Override
        public void onFailure(@NonNull Exception e) {
            pd.dismiss();
            Toast.makeText(BackupRestore.this, "Restore Failed.Try Again!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the whole file into a string and parses it as one JSON array; on an I/O or parse error
     * it records the exception with Crashlytics and returns null.
     */
    private JSONArray getJSONFromFile(File file) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            FileInputStream fis = new FileInputStream(file);
            // 1024 * 1024 = 1048576 bytes are read per call.
            byte[] buffer = new byte[1024 * 1024];
            int counter;
            while ((counter = fis.read(buffer)) != -1) {
                // copyOf trims the buffer to the bytes actually read, e.g. a 300-byte read yields
                // a 300-byte array, so stale bytes from an earlier read are not decoded.
                stringBuilder.append(new String(Arrays.copyOf(buffer, counter)));
            }
            fis.close();
            return new JSONArray(stringBuilder.toString());
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts the holidays of the fixed holidays21 arrays for the state in the first settings row,
     * then records that in preferences; the argument only forms the key, e.g. 2021 gives
     * "holidays_2021". Requires at least one settings row and is called from worker threads
     * because it queries the database.
     */
    private void addHolidays(int nextYear) {
        Resources res = getResources();
        int[] stateIds = new int[]{R.array.holidays21_andhrapradesh, R.array.holidays21_arunachalpradesh, R.array.holidays21_assam, R.array.holidays21_bihar, R.array.holidays21_chandigarh, R.array.holidays21_chhattisgarh, R.array.holidays21_delhi, R.array.holidays21_goa, R.array.holidays21_gujarat, R.array.holidays21_haryana, R.array.holidays21_himachalpradesh, R.array.holidays21_jammuandkashmir, R.array.holidays21_jharkhand, R.array.holidays21_karnataka, R.array.holidays21_kerala, R.array.holidays21_madhyapradesh, R.array.holidays21_maharashtra, R.array.holidays21_manipur, R.array.holidays21_meghalaya, R.array.holidays21_mizoram, R.array.holidays21_nagaland, R.array.holidays21_odisha, R.array.holidays21_puducherry, R.array.holidays21_punjab, R.array.holidays21_rajasthan, R.array.holidays21_sikkim, R.array.holidays21_tamilnadu, R.array.holidays21_telangana, R.array.holidays21_tripura, R.array.holidays21_uttarpradesh, R.array.holidays21_uttarakhand, R.array.holidays21_westbengal};
        // get(0) takes the first row returned, so a settings table with several rows uses only
        // that one.
        UserSettings userSetting = db.userSettingsDao().getAll().get(0);
        String[] holidays = res.getStringArray(stateIds[userSetting.StateIndex]);
        for (String s : holidays) {
            // Same "date,description" format as the holidays20 arrays parsed in the restore
            // dialog.
            String[] splitted = s.split(",");
            Holidays holiday = new Holidays();
            holiday.timestamp = Utils.convertDate(splitted[0]);
            holiday.description = splitted[1];
            db.holidaysDao().insert(holiday);
        }
        // Uses the preferences handle opened in onCreate, which points at the same "cybappsv2"
        // file read elsewhere.
        sharedPreferences.edit().putBoolean("holidays_" + nextYear, true).apply();
    }

    /**
     * Serializes every holiday row as an object with id, timestamp and description; these keys
     * must stay in step with the holidays.json parser in DownloadSuccess.
     */
    private String getJsonOfHolidays(AppDatabase myAppDatabase) {
        List<Holidays> holidays = new ArrayList<>(myAppDatabase.holidaysDao().getAll());
        JSONArray jsonArray = new JSONArray();
        for (Holidays h : holidays) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", h.id);
                jsonObject.put("timestamp", h.timestamp);
                jsonObject.put("description", h.description);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Writes id, leaveTypeId, newBalance, noteId and oldBalance, the keys the notesChanges.json
     * parser reads back.
     */
    private String getJsonOfNotesChanges(AppDatabase myAppDatabase) {
        List<NotesChanges> notesChanges = new ArrayList<>(myAppDatabase.notesChangesDao().getAll());
        JSONArray jsonArray = new JSONArray();
        for (NotesChanges h : notesChanges) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", h.id);
                jsonObject.put("leaveTypeId", h.leaveTypeId);
                // A float is widened to double by JSONObject.put, e.g. 0.1f is written as
                // 0.10000000149011612 and narrows back to 0.1f on restore.
                jsonObject.put("newBalance", h.newBalance);
                jsonObject.put("noteId", h.noteId);
                jsonObject.put("oldBalance", h.oldBalance);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Writes id and day for each week-off row, matching the weekOff.json parser.
     */
    private String getJsonOfWeekOff(AppDatabase myAppDatabase) {
        List<WeekOff> weekOffs = new ArrayList<>(myAppDatabase.weekOffDao().getAll());
        JSONArray jsonArray = new JSONArray();
        for (WeekOff h : weekOffs) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", h.id);
                jsonObject.put("day", h.day);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Writes the balance, the three carry flags and the leave type id for each row, matching the
     * carryForward.json parser.
     */
    private String getJsonOfCarryForward(AppDatabase myAppDatabase) {
        List<CarryForward> carryForwards = new ArrayList<>(myAppDatabase.carryForwardDao().getAll());
        JSONArray jsonArray = new JSONArray();
        for (CarryForward h : carryForwards) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", h.id);
                jsonObject.put("balance", h.balance);
                jsonObject.put("carry_maxBalance", h.carry_maxBalance);
                jsonObject.put("carry_resetBalance", h.carry_resetBalance);
                jsonObject.put("carry_wholeBalance", h.carry_wholeBalance);
                jsonObject.put("leaveType", h.leaveType);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Writes id and StateIndex per row; a restore reads only StateIndex back.
     */
    private String getJsonOfUserSettings(AppDatabase myAppDatabase) {
        List<UserSettings> userSettings = new ArrayList<>(myAppDatabase.userSettingsDao().getAll());
        JSONArray jsonArray = new JSONArray();
        for (UserSettings h : userSettings) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", h.id);
                jsonObject.put("StateIndex", h.StateIndex);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Writes id, timestamp and description for each note, matching the notes.json parser.
     */
    private String getJsonOfNotes(AppDatabase myAppDatabase) {
        List<Notes> notes = new ArrayList<>(myAppDatabase.notesDao().getAll());
        JSONArray jsonArray = new JSONArray();
        for (Notes h : notes) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", h.id);
                jsonObject.put("timestamp", h.timestamp);
                jsonObject.put("description", h.description);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Same three keys as notes, matching the setupHistory.json parser.
     */
    private String getJsonOfSetupHistory(AppDatabase myAppDatabase) {
        List<SetupHistory> setupHistories = new ArrayList<>(myAppDatabase.setupHistoryDao().getAll());
        JSONArray jsonArray = new JSONArray();
        for (SetupHistory h : setupHistories) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", h.id);
                jsonObject.put("timestamp", h.timestamp);
                jsonObject.put("description", h.description);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Writes id, halfday, isfirsthalf, leaveType, timestamp and description, the six keys read
     * back at the final restore step.
     */
    private String getJsonOfLeaveEntries(AppDatabase myAppDatabase) {
        List<LeaveEntries> leaveEntries = new ArrayList<>(myAppDatabase.leaveEntriesDao().getAll());
        JSONArray jsonArray = new JSONArray();
        for (LeaveEntries h : leaveEntries) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", h.id);
                jsonObject.put("halfday", h.halfday);
                jsonObject.put("isfirsthalf", h.isfirsthalf);
                jsonObject.put("leaveType", h.leaveType);
                jsonObject.put("timestamp", h.timestamp);
                jsonObject.put("description", h.description);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Produces leaveType.json, which is read back by checkBackupFiles rather than by
     * DownloadSuccess; an error on one row drops only that row from the array.
     */
    private String getJsonOfLeavetypes(AppDatabase myAppDatabase) {
        List<LeaveType> leaveTypeList = new ArrayList<>(myAppDatabase.leaveTypeDao().getAll());
        JSONArray jsonArray = new JSONArray();
        for (LeaveType h : leaveTypeList) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", h.name);
                jsonObject.put("balance", h.balance);
                jsonObject.put("isDeleted", h.isDeleted);
                jsonObject.put("color", h.color);
                jsonObject.put("id", h.id);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }
}
