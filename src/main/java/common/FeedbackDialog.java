/*
 * Shows a dialog with a text field and, on Send, opens an email app with the text as body and the
 * app name in the subject; cancelling sends nothing.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

/** Asks the user what to improve and sends it by email to the app's feedback address. */
public class FeedbackDialog {
    private final Activity activity;
    private String appName;
    private String email;

    public FeedbackDialog(Activity activity) {
        this.activity = activity;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void show() {
        EditText text = new EditText(activity);
        text.setHint("Tell us what to improve");
        new AlertDialog.Builder(activity)
                .setTitle("Feedback")
                .setView(text)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("Send", (dialog, which) -> send(text.getText().toString()))
                .show();
    }

    private void send(String message) {
        // App name and address are read when Send is tapped, so setters called before then take
        // effect; ACTION_SENDTO with a mailto URI offers only mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                .putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + appName)
                .putExtra(Intent.EXTRA_TEXT, message);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No email app installed", Toast.LENGTH_SHORT).show();
        }
    }
}
