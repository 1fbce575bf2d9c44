/*
 * Shows a feedback form whose send button trims the entered text and refuses an empty one with a
 * toast. Otherwise it builds an ACTION_SENDTO mailto intent with a fixed recipient and subject and
 * the text as body. The intent is started only when some installed app resolves it. The action-bar
 * up arrow just finishes the activity.
 */
package cyb.satheesh.leavemanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Takes a feedback text and hands it to a mail app addressed to the support address.
 */
public class FeedBackActivity extends AppCompatActivity {

    private EditText txt_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Shows the up arrow; a press on it arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Feedback");

        txt_feedback = (EditText) findViewById(R.id.txt_feedback);
        Button btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes input of only spaces or line breaks count as empty, so it gets the
                // toast rather than a blank mail.
                String feedback = txt_feedback.getText().toString().trim();
                if (feedback.isEmpty()) {
                    Toast.makeText(FeedBackActivity.this, "Please enter your feedback!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The empty mailto: data with ACTION_SENDTO limits matching apps to those that
                // handle mail links. The recipient goes in EXTRA_EMAIL as a one-element array
                // rather than in the URI.
                Intent intent = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Leave Manager Feedback:");
                intent.putExtra(Intent.EXTRA_TEXT, feedback);
                // Without a mail app startActivity would throw ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(FeedBackActivity.this, "Sorry, No Application is available on your phone to send mail.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up ends this screen with finish instead of starting a parent, so the user returns to the
        // activity below it in the back stack; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
