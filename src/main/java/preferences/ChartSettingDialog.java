/*
 * Shows a modal dialog with four radio choices, mapped to indexes 0 to 3, and reports the outcome
 * to a ConfirmDialogListener. setup must run first to build the dialog and set the starting index,
 * and setAdapter must supply the listener before a button is pressed. show then displays the
 * dialog. OK stores the checked choice as the new index and sends positiveCode, while Cancel keeps
 * the index and sends negativeCode. The caller then reads the result through getSelected.
 */
package preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.norritec.mybowling.R;

public class ChartSettingDialog {
    /**
     * These are the result codes handed to the listener's onConfirm, always with an empty string
     * as the first argument.
     */
    public static int positiveCode = 0;
    public static int negativeCode = 1;
    String title;
    Context context;
    Activity activity;
    AlertDialog.Builder builder;
    View dialogView;
    RadioGroup radioGroup;
    int selectedIndex;
    private ConfirmDialogListener chartAdapter;

    public void setup(Context context, Activity activity, String title, int index) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.selectedIndex = index;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_chart_setting, null);
        builder.setView(dialogView);
        radioGroup = dialogView.findViewById(R.id.rg_chart_setting);
    }

    public void show() {
        checkSelected();
        // The empty handler is still needed so the builder creates the OK button; its click
        // behavior is replaced after the dialog is shown.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        // With cancelling disabled, back presses and outside touches don't close the dialog, so it
        // closes through its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
        // Buttons exist only after show. A View listener set on them replaces the builder's
        // handler, so the dialog doesn't dismiss itself, and each handler below dismisses it
        // before notifying the listener.
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = radioGroup.getCheckedRadioButtonId();
                selectedIndex = indexFromId(id);
                alertDialog.dismiss();
                chartAdapter.onConfirm("", positiveCode);
            }
        });

        Button nbutton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        nbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                chartAdapter.onConfirm("", negativeCode);
            }
        });
    }

    public void checkSelected() {
        switch (selectedIndex) {
            case 0:
                radioGroup.check(R.id.radio_50);
                break;
            case 1:
                radioGroup.check(R.id.radio_100);
                break;
            case 2:
                radioGroup.check(R.id.radio_200);
                break;
            case 3:
                radioGroup.check(R.id.radio_500);
                break;
            default:
                // Any other index falls back to the 100 choice. For example, an index of 7 shows
                // the 100 choice and becomes 1 if OK is pressed.
                radioGroup.check(R.id.radio_100);
                break;
        }
    }

    public int getSelected() {
        return selectedIndex;
    }

    public void setAdapter(ConfirmDialogListener adapter) {
        this.chartAdapter = adapter;
    }

    public int indexFromId(int id) {
        // An id matching none of the four buttons gives 0.
        int index = 0;
        if (id == R.id.radio_50) {
            index = 0;
        } else if (id == R.id.radio_100) {
            index = 1;
        } else if (id == R.id.radio_200) {
            index = 2;
        } else if (id == R.id.radio_500) {
            index = 3;
        }
        return index;
    }


}
