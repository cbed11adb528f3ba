/*
 * Asks the user for a file name in an AlertDialog built from dialog_db_filename and reports which
 * button was pressed through a ResultListener. init must run first because it creates the builder
 * and the et_filename field. setCallback must be called before a button is tapped because the
 * click handlers call the callback directly. After a positive result the caller reads the trimmed
 * entry through getFilename; a negative result leaves the name as it was given to init.
 */
package database;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.norritec.mybowling.R;

import dialogs.ResultListener;

public class FileNameDialog {
    Context context;
    Activity activity;
    String title;
    String filename;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    EditText filenameInput;
    View dialogView;
    public static int RESULT_POSITIVE = 0;
    public static int RESULT_NEGATIVE = 1;
    private ResultListener callback;

    public void init(Context context, Activity activity, String title, String filename) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.filename = filename;

        //build dialog
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        //load layout for dialog
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_db_filename, null);
        filenameInput = dialogView.findViewById(R.id.et_filename);
        builder.setView(dialogView);
    }

    public void show() {
        fillFilename();
        // The builder needs a listener for the button to exist at all. The real behaviour is
        // installed after show, since AlertDialog.getButton only returns the buttons once the
        // dialog has been created.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //keep dialog open
                //leave this empty
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();  //hide dialog
            }
        });


        //show dialog
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        //change positive button act.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replacing the View listener bypasses the DialogInterface one, so the dialog
                // closes only through the explicit dismiss. The entry is trimmed, so " scores.db "
                // is stored as "scores.db".
                filename = filenameInput.getText().toString().trim();
                dialog.dismiss();
                callback.onResult("", RESULT_POSITIVE);
            }
        });

        //change negative button act.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.onResult("", RESULT_NEGATIVE);
            }
        });
    }

    //fill member into dialog field
    public void fillFilename() {
        filenameInput.setText(filename);
    }

    public String getFilename() {
        return this.filename;
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }
}
