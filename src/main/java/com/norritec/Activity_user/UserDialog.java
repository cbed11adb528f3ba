/*
 * Shows an AlertDialog for editing a team's name and a checkbox flag. It writes both values back
 * into the given UserTeamData and reports OK or Cancel through a ResultListener. Callers run setup
 * first, which builds the builder and inflates the views, then setListener, then showDialog.
 * showDialog replaces the default button handlers after show(), so a blank name leaves the dialog
 * open.
 */
package com.norritec.Activity_user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norritec.data.UserTeamData;
import com.norritec.mybowling.R;

import dialogs.ResultListener;

public class UserDialog {
    /**
     * Has no initializer, so it is 0, which keeps it distinct from resultCancel (1); listeners
     * compare the action argument against these two values.
     */
    static public int resultOk;
    static public int resultCancel = 1;


    public final String logTag = "bowlapp";
    Context context;
    Activity activity;
    String title;
    String input;
    int position;
    EditText inputField;
    CheckBox handCheckBox;
    AlertDialog.Builder dialogBuilder;
    View dialogView;
    UserTeamData team;

    private ResultListener callback;

    public UserDialog() {

    }


    /**
     * Must run before showDialog and fillViews, because both read the builder and views created
     * here; i is the starting text and team is the object edited in place.
     */
    public void setup(Context c, Activity a, String t, String i, int pos, UserTeamData team) {
        context = c;
        activity = a;
        title = t;
        input = i;
        position = pos;
        this.team = team;

        this.dialogBuilder = new AlertDialog.Builder(c);
        this.dialogBuilder.setTitle(title);

        LayoutInflater inflater = a.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_user, null);
        dialogBuilder.setView(dialogView);

        inputField = (EditText) dialogView.findViewById(R.id.et_input);
        handCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_hand);
    }

    /**
     * callback is invoked without a null check, so setListener must be called before the user can
     * press either button.
     */
    public void showDialog() {
        fillViews();

        dialogBuilder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                /* handled by the button's click listener below, so the dialog stays open on empty input */
            }
        });

        dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog dialog = dialogBuilder.create();
        // Back and outside touches cannot close the dialog, so it closes only through the two
        // buttons, and each of them reports to the callback.
        dialog.setCancelable(false);

        dialog.show();


        // The buttons exist only after show(), and a listener attached here replaces the builder's
        // close-on-click behaviour, which lets OK reject input.
        Button OkBut = (Button) dialog.getButton(dialog.BUTTON_POSITIVE);
        OkBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns "  Ann  " into "Ann"; input of only spaces becomes empty, so the
                // handler returns with the dialog still open and team unchanged.
                input = inputField.getText().toString().trim();

                if (input.length() == 0) {
                    return;
                }

                // team is updated before the callback fires and the callback's string is empty, so
                // the caller reads the new values from the team object itself.
                team.teamName = input;
                team.enabled = handCheckBox.isChecked();
                dialog.dismiss();
                callback.onResult("", resultOk);
            }
        });

        Button CancelBut = (Button) dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        CancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.onResult("", resultCancel);
            }
        });


        //Automatically open the soft keyboard
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void fillViews() {
        inputField.setText(input);
        // Puts the cursor after the preset text, so typing appends to the current name.
        inputField.setSelection(inputField.getText().length()); //final cursor position

        // The checkbox starts from team.enabled, and OK writes its state back into the same field.
        handCheckBox.setChecked(team.enabled);
    }

    public void setListener(ResultListener listener) {
        this.callback = listener;
    }
}
