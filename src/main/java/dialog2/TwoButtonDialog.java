/*
 * Shows a non-cancelable dialog with a custom layout whose text view displays the message, plus OK
 * and neutral buttons that report 0 or 2 to a ResultListener. show() stores the texts, inflates
 * the layout and finds the message view. showDialog() fills the message, adds both buttons,
 * creates and shows the dialog, and then replaces each button's click listener so it dismisses the
 * dialog and reports. The window also requests an always-visible soft keyboard.
 */
package dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norritec.mybowling.R;

import dialogs.ResultListener;

public class TwoButtonDialog {
    Context context;
    Activity activity;
    AlertDialog.Builder builder;
    View view;
    String title;
    String message;
    TextView messageView;
    String neutralText;
    private ResultListener listener;  ///< listener for the dialog result
    public static int resultOk = 0;
    /**
     * The neutral code keeps the value 2 used by the three-button dialogs; 1 is not used here.
     */
    public static int resultNeutral = 2;

    public TwoButtonDialog() {
    }

    /**
     * Must be called before showDialog, which relies on the builder and messageView created here.
     */
    public void show(Context ctx, Activity act, String title, String message, String neutralText) {
        context = ctx;
        activity = act;
        this.title = title;
        this.message = message;
        this.neutralText = neutralText;

        builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        LayoutInflater inflater = act.getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_generic_2btn, null);
        builder.setView(view);

        messageView = (TextView) view.findViewById(R.id.tv_msg);
    }

    public void showDialog() {
        updateMessage();
        // Both builder listeners are placeholders, replaced once the dialog is shown.
        builder.setPositiveButton(context.getString(R.string.OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.setNeutralButton(neutralText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        final AlertDialog dialog = builder.create();

        // override click for OK button
        dialog.setCancelable(false);
        // Buttons exist only after show(), so the custom listeners are attached afterwards.
        dialog.show();
        Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for OK button
                dialog.dismiss();
                listener.onResult("", resultOk);
            }
        });

        Button buttonNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        buttonNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for neutral button
                dialog.dismiss();
                listener.onResult("", resultNeutral);
            }
        });



        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Copies the stored message into the inflated text view; it can be called again after changing
     * message.
     */
    public void updateMessage() {
        messageView.setText(message);
    }

    public void setListener(ResultListener l) {
        listener = l;
    }
}
