/*
 * Shows a dialog the user cannot cancel, holding a warning, the record count, a fixed source team
 * spinner and a target team spinner over the same team list. setup stores the count, source index
 * and teams and finds the views; show3 fills them through populate and wires the buttons. OK
 * reports okCode only when the target's teamId differs from the source's; otherwise a toast
 * appears and the dialog stays open. Cancel reports cancelCode, and the public spinners let the
 * caller read the target choice after OK.
 */
package app.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norritec.data.UserTeamData;
import com.norritec.mybowling.R;

import dialogs.ResultListener;

import java.util.ArrayList;

/**
 * Dialog to select the archer to transfer to.
 */
public class TransferHistoryDialog {
    Context context;
    Activity activity;
    String title;
    AlertDialog.Builder dialogBuilder;
    View dialogView;
    TextView messageView;
    public Spinner fromSpinner, toSpinner;
    UserSpinnerAdapter leftAdapter, rightAdapter;
    public static int okCode = 0;
    public static int cancelCode = 1;
    ArrayList<UserTeamData> teams;
    /**
     * Index into teams of the source team, shown in fromSpinner and used in the same-team check.
     */
    public int selectedIndex;
    public int recordCount;

    private ResultListener listener;

    public void setup(Context context, Activity activity, String title, int recordCount, int selectedIndex, ArrayList<UserTeamData> teams) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.recordCount = recordCount;
        this.selectedIndex = selectedIndex;
        this.teams = teams;
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_transfer_hist, null);
        dialogBuilder.setView(dialogView);

        messageView = dialogView.findViewById(R.id.tv_msg);
        fromSpinner = dialogView.findViewById(R.id.spinner_user1);
        toSpinner = dialogView.findViewById(R.id.spinner_user2);
    }

    public void show3() {
        populate();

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
                int sel2index = toSpinner.getSelectedItemPosition();
                // For example, with selectedIndex 0 and the target left at its default position 0,
                // both teamIds match, so the user must move the target before OK succeeds.
                if (teams.get(selectedIndex).teamId == teams.get(sel2index).teamId) {
                    Toast.makeText(context, context.getString(R.string.SAME_ARCHER_ERR), Toast.LENGTH_SHORT).show();
                    // Returning before dismiss keeps the dialog open; this works because the
                    // handler is set on the Button after show rather than through the builder.
                    return;
                }
                dialog.dismiss();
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

    public void populate() {
        String wrning = context.getString(R.string.warn_undone);
        // recordCount is formatted into the TRAN_HISTORY_PARA string and shown after the warning
        // and a blank line.
        String msg = String.format(context.getString(R.string.TRAN_HISTORY_PARA), recordCount);
        messageView.setText(wrning + "\r\n\r\n" + msg);

        // Each spinner gets its own adapter over the same teams list, so a position means the same
        // team in both.
        leftAdapter = new UserSpinnerAdapter(context, 0, teams);
        leftAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fromSpinner.setAdapter(leftAdapter);

        rightAdapter = new UserSpinnerAdapter(context, 0, teams);
        rightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toSpinner.setAdapter(rightAdapter);

        fromSpinner.setSelection(this.selectedIndex);
        toSpinner.setSelection(0);

        // The source is fixed: it is set to selectedIndex and then disabled.
        fromSpinner.setEnabled(false);

    }

    public void setListener(ResultListener mylistener) {
        listener = mylistener;
    }
}
