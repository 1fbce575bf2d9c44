/*
 * Drives the Apply leave screen and its note dialog. noteDialog picks the spinner's last item and
 * taps a day, and setCasualBalance ticks the balance checkbox and types into the first balance
 * row. Pressing the positive or negative button then saves the note or cancels it. Afterwards the
 * tests read Notes and NotesChanges through the DAOs with onWorker and compare the Casual and Sick
 * balances. The three cases are a saved note with one balance change, a balance typed into a
 * cancelled dialog that must not affect the leave check, and the refusals for a duplicate date, an
 * empty description and a balance ending in .7.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyb.satheesh.leavemanager.db.Notes;
import cyb.satheesh.leavemanager.db.NotesChanges;
import cyb.satheesh.leavemanager.utils.Utils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A note added from Apply leave (spinner item "Notes", then a day), with its refusals. */
@Config(qualifiers = "w400dp-h1200dp")
public class NotesTest extends LeaveScreens {

    /** Chooses "Notes" (the spinner's last item) and taps the day: the note dialog. */
    private AlertDialog noteDialog(int day) throws Exception {
        Spinner spinner = root.findViewById(R.id.spinner_leavetype);
        // The last spinner position is taken as the Notes item, so this works however many leave
        // types come before it.
        spinner.setSelection(spinner.getCount() - 1);
        settle(0);
        // The month goes in as 2 and the dialog shows 3/2030, so tapDay counts months from zero;
        // day 6 gives "Date: 6/3/2030".
        tapDay(root, day, 2, 2030);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Date: " + day + "/3/2030", ((TextView) dialog.findViewById(R.id.txt_date)).getText().toString());
        return dialog;
    }

    /** Ticks "change balances" and types the first leave type's (Casual's) new balance. */
    private void setCasualBalance(AlertDialog dialog, String balance) throws Exception {
        CheckBox update = dialog.findViewById(R.id.cb_update);
        // The box is ticked only when it is clear, so calling this twice on one dialog, as the
        // refusal test does, leaves it ticked.
        if (!update.isChecked()) update.setChecked(true);
        RecyclerView list = dialog.findViewById(R.id.list);
        // The first row is read only after the list holds two rows, one per leave type here,
        // Casual first.
        waitUntil(() -> list.getChildCount() == 2);
        ((EditText) list.getChildAt(0).findViewById(R.id.txt_balance)).setText(balance);
    }

    private List<Notes> notes() throws Exception {
        return onWorker(() -> new ArrayList<>(db().notesDao().getAll()));
    }

    private List<NotesChanges> changes() throws Exception {
        return onWorker(() -> new ArrayList<>(db().notesChangesDao().getAll()));
    }

    @Test
    public void noteWithBalanceChange() throws Exception {
        openOnMarch2030();
        AlertDialog dialog = noteDialog(6);
        ((EditText) dialog.findViewById(R.id.txt_description)).setText("Extra leave granted");
        setCasualBalance(dialog, "12");
        // A successful save closes the Apply screen, which is why isFinishing is true right after
        // the click.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(apply.isFinishing());

        List<Notes> notes = notes();
        assertEquals(1, notes.size());
        assertEquals(Utils.convertDate("6/3/2030"), notes.get(0).timestamp);
        assertEquals("Extra leave granted", notes.get(0).description);
        List<NotesChanges> changes = changes();
        assertEquals(1, changes.size()); // Sick Leave kept its balance: no row for it
        NotesChanges change = changes.get(0);
        assertTrue(change.leaveTypeId == casual && change.noteId == notes.get(0).id);
        // Casual starts at 10, so the change row holds old 10 and new 12, the stored balance
        // becomes 12 and Sick keeps 5.
        assertTrue(change.oldBalance == 10f && change.newBalance == 12f);
        assertEquals(12f, balance(casual), 0);
        assertEquals(5f, balance(sick), 0);
    }

    @Test
    public void balanceTypedInAClosedNoteDialogDoesNotCountForLeave() throws Exception {
        // Casual holds 1.5 before the dialog opens; typing 10 and then cancelling must leave it at
        // 1.5.
        setBalance(casual, 1.5f);
        openOnMarch2030();
        AlertDialog dialog = noteDialog(6);
        setCasualBalance(dialog, "10");
        click(dialog, DialogInterface.BUTTON_NEGATIVE);

        ((EditText) root.findViewById(R.id.txt_description)).setText("Trip");
        // Three whole days need 3 Casual days, more than the 1.5 available, so saving is refused,
        // nothing is written and the toast quotes the 1.5.
        for (int day : new int[]{4, 5, 6}) tapDay(root, day, 2, 2030);
        shadowOf(apply).clickMenuItem(R.id.action_save);
        waitForProgress();
        assertEquals("You are trying to add more leave entry for the type  'Casual Leave' than available balance:1.5", ShadowToast.getTextOfLatestToast());
        assertTrue(entries().isEmpty());
        assertEquals(1.5f, balance(casual), 0);
    }

    @Test
    public void secondNoteEmptyDescriptionAndX7BalanceAreRefused() throws Exception {
        // An existing note on 7/3/2030 makes a second note on that date refused, and the dialog
        // stays open after that refusal.
        note("7/3/2030", "Old note");
        openOnMarch2030();

        AlertDialog dialog = noteDialog(7);
        ((EditText) dialog.findViewById(R.id.txt_description)).setText("Another");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("A Note was added already on this date.Remove old one from Calendar view and add new one.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);

        dialog = noteDialog(6);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Description is empty!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.txt_description)).setText("Adjust");
        setCasualBalance(dialog, "."); // a balance being typed is not a number yet
        // 10.7 has a fraction of .7, neither whole nor .5, so it is refused, the dialog stays open
        // and the Apply screen does not finish.
        setCasualBalance(dialog, "10.7");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Leave balance for the type Casual Leave should be either X.5 or whole number X.It should not be as X.7 or X.3.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(apply.isFinishing());

        // Only the old note remains and no change row exists, so none of the refused attempts
        // wrote anything.
        assertEquals(1, notes().size());
        assertTrue(changes().isEmpty());
        assertEquals(10f, balance(casual), 0);
    }
}
