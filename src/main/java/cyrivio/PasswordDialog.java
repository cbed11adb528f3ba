/*
 * Shows a modal password prompt and reports OK or cancel through a ResultListener. init must run
 * first, building the dialog around the dialog_password layout; show then adds the buttons,
 * displays the dialog and replaces both button handlers. At 09:05 only the entry "0905" is
 * accepted, and surrounding spaces are trimmed; any other entry leaves the dialog open with no
 * callback. setCallback must be called before either button is pressed, since both handlers call
 * it.
 */
package cyrivio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.norritec.mybowling.R;

import dialogs.ResultListener;

import java.util.Calendar;
import java.util.Locale;

public class PasswordDialog {

    /**
     * Result codes passed to the callback; both handlers pass an empty string as the text
     * argument.
     */
    public static int okResult = 0;
    public static int cancelResult = 1;

    final String alertTag = "bowlpin_alert";

    Context context;
    Activity activity;
    String title;
    EditText passwordField;
    View dialogView;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    private ResultListener callback;

    public PasswordDialog() {
    }

    /**
     * Hook called before the dialog is shown.
     */
    public void prepare() {

    }

    /**
     * Build the dialog with the given title.
     */
    public void init(Context context, Activity activity, String title) {
        this.context = context;
        this.activity = activity;
        this.title = title;

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);


        final LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_password, null);
        dialogBuilder.setView(dialogView);

        passwordField = dialogView.findViewById(R.id.et_password);

    }

    /**
     * Show dialog; the password is the current time as HHmm.
     */
    public void show() {
        prepare();
        // Builder buttons are still needed so that getButton can return them after show; their
        // listeners are replaced below.
        dialogBuilder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // do nothing, we use getButton().setOnClickListener() to override
            }
        });

        dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        dialog = dialogBuilder.create();
        // With cancel disabled, back presses and outside taps cannot close the dialog, so it
        // closes only through the button handlers below.
        dialog.setCancelable(false);
        dialog.show();

        // Set after show because getButton returns null until the dialog is shown; this listener
        // replaces the default one that dismisses on any click, so a wrong entry keeps the dialog
        // up.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentTime = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentTime);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                String hhmm = String.format(Locale.US, "%02d%02d", hour, min);

                String passwd = passwordField.getText().toString().trim();

                // A match dismisses the dialog first and then reports okResult.
                if (passwd.compareTo(hhmm) == 0) {
                    dialog.dismiss();
                    callback.onResult("", okResult);
                }
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.onResult("", cancelResult);
            }
        });
    }

    /**
     * Set the listener notified when the dialog closes.
     */
    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

}
