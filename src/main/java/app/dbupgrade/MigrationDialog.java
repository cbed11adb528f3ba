/*
 * Shows a modal dialog with OK, Explore and Cancel buttons and reports which one was pressed
 * through a ResultListener, using the RESULT_ constants as codes. setup must run before show,
 * because show relies on the builder and context that setup creates. setCallback must run before
 * any button is pressed. Each button handler dismisses the dialog and then calls the listener. OK
 * and Explore also copy the checkbox state into dontShowAgain for the caller to read.
 */
package app.dbupgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import dialogs.ResultListener;

import app.bowling.stats.AppMode;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

public class MigrationDialog {
    //constant
    public static int RESULT_OK = 0;
    public static int RESULT_CANCEL = 1;
    public static int RESULT_EXPLORE = 2;
    //variable
    Context context;
    Activity activity;
    String title;
    /**
     * Holds the checkbox state at the moment OK or Explore was pressed; Cancel leaves it at its
     * previous value, which is false unless set earlier.
     */
    public boolean dontShowAgain;
    //View component
    AlertDialog.Builder dialogBuilder;
    View view;
    TextView messageView;
    CheckBox dontShowCheckBox;
    private ResultListener callback;
    //Constructor

    public MigrationDialog() {
    }

    //method
    public void setup(Context _context, Activity _activity, String _title) {
        context = _context;
        activity = _activity;
        title = _title;
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        view = activity.getLayoutInflater().inflate(R.layout.dialog_migration, null);
        dialogBuilder.setView(view);

        //get reference to view components
        messageView = view.findViewById(R.id.tv_msg);
        dontShowCheckBox = view.findViewById(R.id.cb_notshow);

        //set text
        Myapp g = (Myapp) activity.getApplication();
        // The message depends on the app mode; if the mode is neither full nor basic, the text
        // view keeps whatever text the layout gives it.
        if (AppMode.isFull(g)) {
            messageView.setText(context.getString(R.string.MIGRATION_THANKS_ULTRA));
        } else if (AppMode.isBasic(g)) {
            messageView.setText(context.getString(R.string.MIGRATION_THANKS));
        }
        dontShowCheckBox.setText(context.getString(R.string.DONT_SHOW_AGAIN));
    }

    public void show() {
        onBeforeShow();

        // The empty listeners are still needed: the dialog only creates buttons that were set on
        // the builder, and getButton below would otherwise return null.
        dialogBuilder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        dialogBuilder.setNeutralButton(context.getString(R.string.EXPLORE), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = dialogBuilder.create();
        // Not cancelable, so the back key and touches outside the dialog do not close it, and it
        // ends only through a button.
        alert.setCancelable(false);
        alert.show();

        // getButton works only after show. Replacing each button's click listener bypasses the
        // builder listener and the automatic dismiss, so each handler dismisses the dialog itself.
        Button b = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dontShowAgain = dontShowCheckBox.isChecked();
                alert.dismiss();
                callback.onResult("", RESULT_OK);
            }
        });
        Button b2 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                callback.onResult("", RESULT_CANCEL);
            }
        });
        Button b3 = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dontShowAgain = dontShowCheckBox.isChecked();
                alert.dismiss();
                callback.onResult("", RESULT_EXPLORE);
            }
        });
    }

    public void setCallback(ResultListener c) {
        this.callback = c;
    }

    public void onBeforeShow() {
    }
}
