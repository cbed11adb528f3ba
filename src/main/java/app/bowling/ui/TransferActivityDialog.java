/*
 * Shows a dialog for moving records from the current activity to another one chosen from a list.
 * setup must run first to build and inflate the dialog; show2 then fills both spinners, shows the
 * dialog and installs the button handlers. setListener must be called before any button is
 * pressed, since both handlers call the listener without a null check. The first spinner is fixed
 * on the current activity, the second picks the target, and getSelectedActivityId returns the
 * target after confirmation.
 */
package app.bowling.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norritec.data.ActivityData;
import com.norritec.mybowling.R;

import dialogs.ResultListener;

import java.util.ArrayList;

public class TransferActivityDialog {
    /**
     * Action codes passed as the second argument of ResultListener.onResult.
     */
    public static int ACTION_CONFIRM = 0;
    public static int ACTION_SKIP = 1;

    Context context;
    Activity activity;

    String title; // dialog title
    public int recordCount;
    long activityId;
    ArrayList<ActivityData> activities;

    ArrayAdapter<String> user1Adapter;
    ArrayAdapter<String> user2Adapter;
    public Spinner user1Spinner, user2Spinner;
    TextView messageView;

    AlertDialog.Builder dialogBuilder;
    View dialogView;

    private ResultListener listener;

    /**
     * Index in activities of the current activity, set by populateSpinners.
     */
    int selectedIndex = 0;

    public void setup(Context cxt, Activity act, String title, int record_count, long activity_id, ArrayList<ActivityData> activities) {
        this.context = cxt;
        this.activity = act;

        this.title = title;
        this.recordCount = record_count;
        this.activityId = activity_id;
        this.activities = activities;

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_transfer_activity, null);
        dialogBuilder.setView(dialogView);

        messageView = (TextView) dialogView.findViewById(R.id.tv_msg);
        user1Spinner = (Spinner) dialogView.findViewById(R.id.spinner_user1);
        user2Spinner = (Spinner) dialogView.findViewById(R.id.spinner_user2);
    }

    public void show2() {
        populateSpinners();
        // This empty handler only makes the dialog create the button; its working click handler is
        // installed after show.
        dialogBuilder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();

            }
        });

        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();

        // Buttons exist only after show. Replacing the button's click listener bypasses the
        // dialog's automatic dismiss, so the dialog stays open when the same activity is picked on
        // both sides.
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int activity2_index = user2Spinner.getSelectedItemPosition();
                // Picking the current activity as the target shows an error toast and leaves the
                // dialog open.
                if (activities.get(selectedIndex).id == activities.get(activity2_index).id) {
                    Toast.makeText(context, context.getString(R.string.SAME_ACTIVITY_ERR), Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    listener.onResult("", ACTION_CONFIRM);
                }
            }
        });

        Button b2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancel dismisses the dialog and reports ACTION_SKIP.
                listener.onResult("", ACTION_SKIP);
            }
        });
    }

    public void populateSpinners() {
        // TRAN_HISTORY_PARA is a format string filled with recordCount, and a blank line separates
        // the warning from this paragraph.
        String paragraph = String.format(context.getString(R.string.TRAN_HISTORY_PARA), recordCount);
        String result = context.getString(R.string.warn_undone) + "\r\n\r\n" + paragraph;
        messageView.setText(result);

        user1Adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, android.R.id.text1);
        user1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        user1Spinner.setAdapter(user1Adapter);

        user2Adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, android.R.id.text1);
        user2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        user2Spinner.setAdapter(user2Adapter);

        user1Adapter.clear();
        user2Adapter.clear();
        // Both spinners list names in the same order as activities, so a spinner position is also
        // an index into activities.
        for (int i = 0; i < activities.size(); i++) {
            user1Adapter.add(activities.get(i).name);
            user2Adapter.add(activities.get(i).name);
        }

        selectedIndex = 0;
        // The loop does not stop at a match, so the last activity with this id wins; with no match
        // the first entry is used.
        for (int i = 0; i < activities.size(); i++) {
            if (this.activityId == activities.get(i).id) {
                selectedIndex = i;
            }
        }

        user1Spinner.setSelection(selectedIndex);
        user2Spinner.setSelection(0);
        // The source spinner is shown but disabled, so only the target can change, and the target
        // starts at the first entry.
        user1Spinner.setEnabled(false);
    }

    public long getSelectedActivityId() {
        int selected = user2Spinner.getSelectedItemPosition();
        // Called after confirmation, this returns the target activity's id, using the spinner
        // position directly as an index into activities.
        return activities.get(selected).id;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
