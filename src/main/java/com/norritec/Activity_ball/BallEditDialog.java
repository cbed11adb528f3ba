/*
 * Shows an AlertDialog for editing one BallData's name, weight, rg, diff, note and web address,
 * and writes the entries back into that same object when OK is accepted. Calls must run setup and
 * then show. A ResultListener must be set before a button is pressed, since both button handlers
 * call it without a null check. The caller reads the edited ball and the position from the
 * dialog's fields inside the listener.
 */
package com.norritec.Activity_ball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.norritec.data.BallData;
import com.norritec.mybowling.R;

import app.bowling.util.Utils;

import dialogs.ResultListener;

public class BallEditDialog {
    final String logTag = "bowlapp";
    Context context;
    Activity activity;
    String title;
    EditText et_name;
    EditText et_weight;
    EditText et_rg;
    EditText et_diff;
    EditText et_note;
    EditText et_website;
    AlertDialog.Builder builder;
    View v;
    AlertDialog dialog;
    /**
     * The object passed to setup is edited in place; callers pass a copy when the original must
     * stay unchanged until OK.
     */
    BallData ball;
    int position;

    private ResultListener listener;

    public static int okCode = 0;
    public static int cancelCode = 1;

    /**
     * Builds the dialog and looks up the edit fields but shows nothing; the fields are filled from
     * ball in show.
     */
    public void setup(Context context, Activity activity, String title, BallData ball, int pos) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.ball = ball;
        this.position = pos;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        LayoutInflater inflater = activity.getLayoutInflater();
        v = inflater.inflate(R.layout.dialog_edit_ball, null);

        et_name = v.findViewById(R.id.et_name);
        et_weight = v.findViewById(R.id.et_weight);
        et_rg = v.findViewById(R.id.et_rg);
        et_diff = v.findViewById(R.id.et_diff);
        et_note = v.findViewById(R.id.et_note);
        et_website = v.findViewById(R.id.et_website);

        builder.setView(v);
    }

    public void show() {
        fillFields();
        // An empty handler is still needed so that the builder creates the OK button. The real
        // handler is set on the button after dialog.show, because getButton returns the button
        // only once the dialog is shown.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing . Use click listener afterward
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog = builder.create();
        // Back and outside touches cannot close it, so the dialog ends only through the two
        // buttons, each of which calls the listener.
        dialog.setCancelable(false);
        dialog.show();

        // Replacing the button's click handler stops AlertDialog from dismissing on its own, so an
        // empty name after trimming simply leaves the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name, tmp;

                // check name empty...
                name = et_name.getText().toString().trim();
                if (name.length() == 0) {
                    return;
                }
                ball.name = name;
                tmp = et_weight.getText().toString().trim();
                // Each numeric field goes through Utils.parseDoubleOr with -1.0 as the fallback
                // argument.
                ball.weight = Utils.parseDoubleOr(tmp, -1.0);
                tmp = et_rg.getText().toString().trim();
                ball.rg = Utils.parseDoubleOr(tmp, -1.0);
                tmp = et_diff.getText().toString().trim();
                ball.diff = Utils.parseDoubleOr(tmp, -1.0);

                ball.note = et_note.getText().toString().trim();
                // The web address is stored in ball.comment, the field the list checks to show the
                // web icon.
                ball.comment = et_website.getText().toString().trim();

                // Dismisses first and then reports, so the listener runs with the dialog already
                // closed.
                dialog.dismiss();
                listener.onResult("", okCode);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onResult("", cancelCode);
            }
        });
    }

    /**
     * Loads ball's values into the fields, using BallData's own formatting for the three numbers.
     */
    public void fillFields() {
        et_name.setText(ball.name);
        et_weight.setText(ball.formatWeight());
        et_rg.setText(ball.formatRg());
        et_diff.setText(ball.formatDiff());
        et_note.setText(ball.note);
        et_website.setText(ball.comment);
    }

    //-------------- getter & setter -----------------------------------------------------
    public void setListener(ResultListener l) {
        listener = l;
    }

}
