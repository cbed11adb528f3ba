/*
 * Builds the add or edit dialog for a single shoe, filling four text fields from a private copy of
 * the given ShoeData and writing them back only on OK. init must run before show, and the listener
 * must be set before either button is pressed, since both handlers call it without a null check.
 * OK with an empty name keeps the dialog open; otherwise it reports ACTION_OK, after which getShoe
 * returns the edited copy.
 */
package com.norritec.Activity_shoe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.norritec.data.ShoeData;
import com.norritec.mybowling.R;

import dialogs.ResultListener;

public class ShoeDialog {
    public final String TAG = "bowlapp";
    private ResultListener listener;

    public static int ACTION_OK = 0;
    public static int ACTION_CANCEL = 1;
    /**
     * Passed back untouched to the caller; -1 for a new shoe, the list position when editing.
     */
    int index;
    AlertDialog.Builder builder;
    ShoeData shoe;
    String title;
    Context context;
    Activity activity;
    View dialogView;
    EditText etName;
    EditText etDesc;
    EditText etNote;
    EditText etWebsite;


    public void init(Context context, Activity activity, String title, int index, ShoeData shoe) {


        this.context = context;
        this.activity = activity;
        this.title = title;
        this.index = index;

        // Working on a copy means a cancelled dialog never changes the caller's object.
        this.shoe = shoe.copy();
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_shoe, null);
        builder.setView(dialogView);

        etName = dialogView.findViewById(R.id.et_name);
        etDesc = dialogView.findViewById(R.id.et_desc);
        etNote = dialogView.findViewById(R.id.et_note);
        etWebsite = dialogView.findViewById(R.id.et_website);

    }

    public void show() {

        fillFields();

        //show dialog
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            // Left empty because this handler is replaced after show(); without a button,
            // getButton would return null.
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        // Back key and outside touches do not close it, so only the two buttons end the dialog.
        dialog.setCancelable(false);
        dialog.show();
        // Replacing the listener after show() stops AlertDialog from dismissing automatically,
        // which lets an empty name keep the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = etName.getText().toString().trim();
                        String desc = etDesc.getText().toString().trim();
                        String note = etNote.getText().toString().trim();
                        String website = etWebsite.getText().toString().trim();


                        // Name is required; desc, note and website may be empty.
                        if (name.length() == 0) return;

                        // Fields map name to brand, desc to size, note to model and website to
                        // description, matching fillFields.
                        shoe.brand = name;
                        shoe.size = desc;
                        shoe.model = note;
                        shoe.description = website;

                        dialog.dismiss();
                        listener.onResult("", ACTION_OK);
                    }
                });


        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onResult("", ACTION_CANCEL);
                    }
                });
        Window window = dialog.getWindow();
        // Opens the soft keyboard together with the dialog so typing can start at once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


    }

    /**
     * fill alert dialog fields
     */
    public void fillFields() {
        etName.setText(shoe.brand);
        etDesc.setText(shoe.size);
        etNote.setText(shoe.model);
        etWebsite.setText(shoe.description);
    }

    public ShoeData getShoe() {
        return shoe;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
