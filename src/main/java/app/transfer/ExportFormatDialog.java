/*
 * Shows a dialog the user cannot cancel, for choosing CSV or XLS export together with a checkbox
 * tied to the pin flag, reading and writing an ExportPreferences object. setup must run first to
 * inflate the view and load the choices, then setListener before any button is pressed, then show.
 * Radio clicks write the XLS flag at once and enable the checkbox only for XLS. OK stores the
 * checkbox and reports okCode, while Cancel restores the XLS flag held when show ran. Nothing is
 * saved to storage here; the preferences object only keeps the changes in memory.
 */
package app.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norritec.mybowling.R;

import dialogs.ResultListener;

public class ExportFormatDialog implements View.OnClickListener {
    Context context;
    Activity activity;
    String title;
    AlertDialog.Builder dialogBuilder;
    View dialogView;
    RadioGroup exportGroup;
    RadioButton csvButton;
    RadioButton xlsButton;
    CheckBox photoCheck;
    public static int okCode = 0;
    public static int cancelCode = 1;
    ExportPreferences prefs;
    private ResultListener listener;

    public void setup(Context context, Activity activity, String title, ExportPreferences prefs) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.prefs = prefs;
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_export_csv_xls, null);
        dialogBuilder.setView(dialogView);

        exportGroup = dialogView.findViewById(R.id.rg_export);
        photoCheck = dialogView.findViewById(R.id.CB_PHOTO);

        csvButton = (RadioButton) dialogView.findViewById(R.id.rad_csv);
        xlsButton = (RadioButton) dialogView.findViewById(R.id.rad_xls);
        // The class itself handles radio clicks, so the preference and the checkbox's enabled
        // state update as soon as a format is tapped.
        csvButton.setOnClickListener(this);
        xlsButton.setOnClickListener(this);


        exportGroup.check(prefs.getExportXls() ? R.id.rad_xls : R.id.rad_csv);
        photoCheck.setChecked(prefs.getExportPin());


    }

    public void show() {
        updatePhotoEnabled();

        // The builder needs a positive button for it to exist. Its real handler is set on the
        // Button after show, because getButton returns null until the dialog is shown, and that
        // handler decides when to dismiss.
        dialogBuilder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Captured before the dialog appears, since radio clicks change prefs directly and Cancel
        // must undo them.
        final boolean initialXls = prefs.getExportXls();
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pin flag is taken from the checkbox even while the checkbox is disabled.
                prefs.setExportXls(exportGroup.getCheckedRadioButtonId() == R.id.rad_xls);
                prefs.setExportPin(photoCheck.isChecked());
                dialog.dismiss();
                listener.onResult("", okCode);
            }

        });

        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.setExportXls(initialXls);
                dialog.dismiss();
                listener.onResult("", cancelCode);
            }

        });

    }

    public void updatePhotoEnabled() {
        if (prefs.getExportXls()) {
            photoCheck.setEnabled(true);
        } else {
            photoCheck.setEnabled(false);
        }
    }

    public ExportPreferences getPrefs() {
        return prefs;
    }

    public void setListener(ResultListener mylistener) {
        listener = mylistener;
    }

    @Override
    public void onClick(View view) {
        if (view == csvButton) {
            prefs.setExportXls(false);
        }
        if (view == xlsButton) {
            prefs.setExportXls(true);
        }
        updatePhotoEnabled();

    }
}
