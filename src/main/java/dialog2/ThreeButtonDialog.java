/*
 * Shows a non-cancelable dialog with a custom layout whose text view displays the message, plus
 * OK, negative and neutral buttons that report 0, 1 or 2 to a ResultListener. show() stores the
 * texts, inflates the layout and finds the message view. showDialog() writes the message, adds the
 * three buttons, creates and shows the dialog, then replaces each button's click listener so it
 * dismisses the dialog and reports. The dialog window also asks for the soft keyboard to be
 * visible.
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

//Generic 3-button dialog
public class ThreeButtonDialog {
    Context context;
    Activity activity;
    AlertDialog.Builder builder;
    View view;
    String title;
    String message;
    TextView messageView;
    String negativeText;
    String neutralText;
    private ResultListener listener;  ///< listener for result callback
    public static int resultPositive = 0;
    public static int resultNegative = 1;
    public static int resultNeutral = 2;

    public ThreeButtonDialog() {
    }

    /**
     * Must be called before showDialog, because it creates the builder and messageView that
     * showDialog uses. The activity supplies the layout inflater.
     */
    public void show(Context ctx, Activity act, String title, String message,
                     String negativeText, String neutralText) {
        context = ctx;
        activity = act;
        this.title = title;
        this.message = message;
        this.negativeText = negativeText;
        this.neutralText = neutralText;

        builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        LayoutInflater inflater = act.getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_generic_3btn, null);
        builder.setView(view);

        messageView = (TextView) view.findViewById(R.id.tv_msg);
    }

    public void showDialog() {
        // The message is written into the view before the dialog is created. The field and view
        // are kept, so updateMessage can be called again later to change the text.
        updateMessage();
        // All three builder listeners are placeholders; the real handlers are set after show().
        builder.setPositiveButton(context.getString(R.string.OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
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
        // The buttons exist only after show(), so the replacement listeners are attached after it.
        dialog.show();
        Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for positive button
                dialog.dismiss();
                listener.onResult("", resultPositive);
            }
        });

        Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for negative button
                dialog.dismiss();
                listener.onResult("", resultNegative);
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
        // Requests that the soft keyboard always be visible when this dialog's window takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void updateMessage() {
        messageView.setText(message);
    }

    public void setListener(ResultListener l) {
        listener = l;
    }
}
