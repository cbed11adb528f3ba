/*
 * Shows a dialog the user cannot cancel, with five buttons for transfer, copy, merge, split and
 * cancel. Each button closes the dialog and reports its own code, 0 to 4, to the listener. setup
 * inflates the layout and routes every button's clicks to this object; show creates the dialog and
 * keeps it in a field so onClick can dismiss it.
 */
package app.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norritec.mybowling.R;

import dialogs.ResultListener;

public class TransferMergeDialog implements View.OnClickListener {
    Context context;
    Activity activity;
    String title;
    AlertDialog.Builder dialogBuilder;
    View dialogView;
    Button transferButton;
    Button mergeButton;
    Button cancelButton;
    Button copyButton;
    Button splitButton;
    private ResultListener listener;

    public static int transferCode = 0;
    public static int copyCode = 1;
    public static int mergeCode = 2;
    public static int splitCode = 3;
    public static int cancelCode = 4;

    TextView messageView;
    /**
     * Set only by show; onClick relies on it, and clicks can only arrive once the dialog is shown.
     */
    AlertDialog dialog;

    public void setup(Context context, Activity activity, String title) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_select_transfer_merge, null);

        mergeButton = dialogView.findViewById(R.id.btn_merge);
        transferButton = dialogView.findViewById(R.id.btn_transfer);
        cancelButton = dialogView.findViewById(R.id.btn_cancel);
        splitButton = dialogView.findViewById(R.id.btn_split);
        copyButton = dialogView.findViewById(R.id.btn_copy);

        mergeButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        splitButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        dialogBuilder.setView(dialogView);

        messageView = dialogView.findViewById(R.id.tv_msg);
    }


    public void show() {
        prepare();
        //show the dialog
        dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    public void setListener(ResultListener mylistener) {
        listener = mylistener;
    }

    @Override
    public void onClick(View view) {
        // Dismiss runs before each callback, so a listener that opens another dialog does so after
        // this one is closed. setListener must be called before any button is tapped, since the
        // listener is used without a null check.
        if (view == mergeButton) {
            dialog.dismiss();
            listener.onResult("", mergeCode);
        }

        if (view == transferButton) {
            dialog.dismiss();
            listener.onResult("", transferCode);
        }

        if (view == cancelButton) {
            dialog.dismiss();
            listener.onResult("", cancelCode);
        }

        if (view == splitButton) {
            dialog.dismiss();
            listener.onResult("", splitCode);
        }

        if (view == copyButton) {
            dialog.dismiss();
            listener.onResult("", copyCode);
        }
    }

    /**
     * Called by show before the dialog is created; its body is empty.
     */
    public void prepare() {

    }
}
