/*
 * Shows a three-button dialog asking whether to transfer to a bowler or to an activity, or to
 * cancel, and reports the choice through a ResultListener. setup must be called before show,
 * because it creates the builder and wires all three buttons to this object. show must run before
 * any click, because each click handler dismisses the dialog that show creates.
 */
package app.bowling.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norritec.mybowling.R;

import dialogs.ResultListener;

public class TransferSelectDialog implements View.OnClickListener {
    /**
     * Action codes sent as the second argument of onResult, one for each button.
     */
    public static int ACTION_BOWLER = 0;
    public static int ACTION_ACTIVITY = 1;
    public static int ACTION_CANCEL = 2;

    Context context;
    Activity activity;
    AlertDialog dialog;

    String title; // dialog title

    TextView messageView;

    AlertDialog.Builder builder;
    View dialogView;

    Button bowlerButton, activityButton, cancelButton;

    private ResultListener listener;

    public void setup(Context cxt, Activity act, String title) {
        this.context = cxt;
        this.activity = act;
        this.title = title;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_transfer_sel_bowler_activity, null);
        builder.setView(dialogView);

        messageView = (TextView) dialogView.findViewById(R.id.tv_msg);
        bowlerButton = (Button) dialogView.findViewById(R.id.btn_bowler);
        activityButton = (Button) dialogView.findViewById(R.id.btn_activity);
        cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);

        bowlerButton.setOnClickListener(this);
        activityButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void show() {
        prepare();
        dialog = builder.create();
        // Not cancelable, so the back key or a touch outside does not close it; only the buttons
        // do.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void prepare() {
    }

    public void onActivityClick() {
        // With no listener set, reporting is skipped but the dialog still closes.
        if (listener != null) {
            listener.onResult("", ACTION_ACTIVITY);
        }
        dialog.dismiss();
    }

    public void onBowlerClick() {
        if (listener != null) {
            listener.onResult("", ACTION_BOWLER);
        }
        dialog.dismiss();
    }

    public void onCancelClick() {
        if (listener != null) {
            listener.onResult("", ACTION_CANCEL);
        }
        dialog.dismiss();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by identity against the views found in setup.
        if (view == bowlerButton)
            onBowlerClick();
        if (view == activityButton)
            onActivityClick();
        if (view == cancelButton)
            onCancelClick();
    }
}
