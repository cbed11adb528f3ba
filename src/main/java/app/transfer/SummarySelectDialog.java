/*
 * Shows a dialog the user cannot cancel, with a spinner listing the given summaries by formatted
 * date and time, and records which one the user picks. Call setup, then setListener, then show;
 * after an okCode result, getSelectedIndex gives a position into the same settings list.
 */
package app.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.norritec.data.SettingData;
import com.norritec.mybowling.R;

import dialogs.ResultListener;

import java.util.ArrayList;

public class SummarySelectDialog {
    Context context;
    Activity activity;
    String title;
    AlertDialog.Builder dialogBuilder;
    View dialogView;
    Spinner spinner;
    ArrayList<SettingData> settings;
    public static int okCode = 0;
    public static int cancelCode = 1;
    ArrayAdapter<String> adapter;
    /**
     * Starts at 0 and changes only when OK is pressed, so after Cancel it keeps its earlier value.
     */
    int selectedIndex = 0;

    private ResultListener listener;

    public void setup(Context context, Activity activity, String title, ArrayList<SettingData> settings) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.settings = settings;
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_merge, null);
        dialogBuilder.setView(dialogView);

        spinner = dialogView.findViewById(R.id.spinner_summary);

    }

    public void populateSpinner() {
        // A new adapter is built on each call, so repeated shows do not stack entries.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        adapter.clear();
        // Items are added in list order, so a spinner position is also an index into settings; for
        // example, choosing the third entry yields selectedIndex 2.
        for (int i = 0; i < settings.size(); i++) {
            SettingData s = settings.get(i);
            adapter.add(s.formatDateTimeString(context, activity));
        }
        adapter.notifyDataSetChanged();
        spinner.setSelection(0);
    }

    public void show() {
        populateSpinner();

        // The empty handler here only makes the button exist; the listeners set on the Buttons
        // after show do the work.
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
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty settings list nothing is selected, and this becomes
                // AdapterView.INVALID_POSITION, which is -1.
                selectedIndex = spinner.getSelectedItemPosition();

                dialog.dismiss();
                // The dialog is dismissed before the callback, so the listener runs with the
                // dialog already closed.
                listener.onResult("", okCode);
            }

        });

        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onResult("", cancelCode);
            }

        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setListener(ResultListener mylistener) {
        listener = mylistener;
    }

}
