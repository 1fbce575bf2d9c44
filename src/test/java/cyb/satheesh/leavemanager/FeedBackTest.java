/*
 * Follows the changelog dialog's neutral button to FeedBackActivity, then checks its send button
 * three ways: with blank text, with no mail app installed and with a mail app registered.
 */
package cyb.satheesh.leavemanager;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, reached from the changelog's "Survey", handed to a mail app. */
public class FeedBackTest extends AppTest {

    @Test
    public void feedbackTextGoesToAMailAppAndEmptyIsRefused() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets MainActivity show the changelog dialog, and its neutral
        // button starts the feedback screen.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the started intent instead of launching it, so the same intent is
        // passed to buildActivity by hand.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), open.getComponent().getClassName());

        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
        ShadowActivity s = shadowOf(a);
        EditText text = a.findViewById(R.id.txt_feedback);
        // Whitespace-only text counts as empty, so sending shows a toast and starts nothing.
        text.setText("   ");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter your feedback!", ShadowToast.getTextOfLatestToast());
        assertNull(s.getNextStartedActivity());

        // With real text but no activity that accepts a mailto SENDTO, sending gives a different
        // toast and still starts nothing.
        text.setText("  Add a widget  ");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("Sorry, No Application is available on your phone to send mail.", ShadowToast.getTextOfLatestToast());
        assertNull(s.getNextStartedActivity());

        // Registering an activity with a SENDTO, DEFAULT and mailto filter in the shadow package
        // manager lets the send resolve.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        a.findViewById(R.id.btn_send).performClick();
        Intent sent = s.getNextStartedActivity();
        // The sent intent has a bare "mailto:" URI, the text trimmed to "Add a widget", a fixed
        // subject and exactly one recipient.
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:", sent.getDataString());
        assertEquals("Add a widget", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Leave Manager Feedback:", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(1, sent.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
    }
}
