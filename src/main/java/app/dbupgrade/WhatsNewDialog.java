/*
 * Shows a modal dialog with the text from WhatsNew in a scrollable view and a single OK button,
 * then reports RESULT_OK through a ResultListener. setup must run before show, because show uses
 * the builder that setup creates. setCallback must run before OK is pressed, because the button
 * handler calls the listener. Pressing OK stores the checkbox state in dontShowAgain before the
 * listener is called.
 */
package app.dbupgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import dialogs.ResultListener;

import com.norritec.mybowling.R;

public class WhatsNewDialog {
    //constant
    public static int RESULT_OK = 0;
    public static int RESULT_CANCEL = 1;
    public static int RESULT_EXPLORE = 2;
    //variable
    Context context;
    Activity activity;
    String title;
    public boolean dontShowAgain;
    //view component
    AlertDialog.Builder dialogBuilder;
    View view;
    TextView messageView;
    CheckBox dontShowCheckBox;
    private ResultListener callback;

    //constructor
    public WhatsNewDialog() {
    }


    //method
    public void setup(Context _context, Activity _activity, String _title) {
        context = _context;
        activity = _activity;
        title = _title;
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        view = activity.getLayoutInflater().inflate(R.layout.dialog_what_new, null);
        dialogBuilder.setView(view);

        //get reference to view components
        messageView = view.findViewById(R.id.tv_msg);
        dontShowCheckBox = view.findViewById(R.id.cb_notshow);

        //set text
        WhatsNew wn = new WhatsNew(_context);
        // The ScrollingMovementMethod set below lets long text scroll inside the text view instead
        // of being cut off.
        messageView.setText(wn.getWhatsNewText(_context));
        dontShowCheckBox.setText(context.getString(R.string.DONT_SHOW_AGAIN));
        //scroll bar
        messageView.setMovementMethod(new ScrollingMovementMethod());
    }

    public void show() {
        onBeforeShow();

        dialogBuilder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        final AlertDialog alert = dialogBuilder.create();
        // Not cancelable, so the back key and touches outside the dialog do not close it; from the
        // user's side, only OK does.
        alert.setCancelable(false);
        alert.show();

        // This button exists only because a positive listener was set above. Overriding its click
        // listener after show replaces the automatic dismiss with the handler below.
        Button b = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dontShowAgain = dontShowCheckBox.isChecked();
                alert.dismiss();
                callback.onResult("", RESULT_OK);
            }
        });
    }

    public void onBeforeShow() {
    }

    public void setCallback(ResultListener c) {
        this.callback = c;
    }
}
