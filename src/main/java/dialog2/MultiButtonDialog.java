/*
 * Shows a non-cancelable alert with a title, a message and up to three buttons, and reports the
 * pressed button to a ResultListener as 0, 1 or 2. show() stores the texts and starts the builder.
 * showDialog() runs the prepare() hook, adds the buttons, creates and shows the dialog, and then
 * replaces each button's click listener so that this class handles dismissal and the callback.
 * show() never sets neutralText, so a neutral button appears only if prepare() or other code fills
 * it.
 */
package dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import dialogs.ResultListener;

public class MultiButtonDialog {
    Context context;
    Activity activity;
    AlertDialog.Builder builder;

    String title;
    String message = "";
    String positiveText = "";
    String negativeText = "";
    String neutralText = "";

    private ResultListener listener;

    public static int resultPositive = 0;
    public static int resultNegative = 1;
    public static int resultNeutral = 2;

    public MultiButtonDialog() {
    }

    public void show(Context ctx, Activity act, String title, String message,
                     String positive, String negative) {
        this.context = ctx;
        this.activity = act;
        this.title = title;
        this.message = message;
        this.positiveText = positive;
        this.negativeText = negative;
        builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(message);
    }

    public void showDialog() {
        prepare();

        // The builder listener is empty because the button's own listener is replaced once the
        // dialog is shown.
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // Negative and neutral buttons are added only when their text is non-empty, e.g. negative
        // "" gives a dialog with no Cancel button. A null text would throw on length().
        if (negativeText.length() != 0) {
            builder.setNegativeButton(negativeText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }
        if (neutralText.length() != 0) {
            builder.setNeutralButton(neutralText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }
        final AlertDialog dialog = builder.create();

        // override click for OK button
        dialog.setCancelable(false);
        // Listeners are attached after show(), because AlertDialog creates its buttons only then.
        // Setting them on the button views bypasses the default dismiss-on-click.
        dialog.show();
        Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for OK button
                dialog.dismiss();
                listener.onResult("", resultPositive);
            }
        });

        Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for Cancel button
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

        // On API 14 and above, turning all-caps off keeps the button labels in the case they were
        // given.
        if (Build.VERSION.SDK_INT >= 14) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setAllCaps(false);
        }
    }

    public void setListener(ResultListener l) {
        listener = l;
    }

    /**
     * Hook that runs before any button is added, so an override can set neutralText or change the
     * builder.
     */
    public void prepare() {
        //override this for special function
    }

}
