package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message dialog with an icon and one or two buttons. The first button reports RESULT_POSITIVE and
 * the second RESULT_NEGATIVE; the listener may be set after show(), because it is read on click.
 */
public class AppDialog {
    public static final int RESULT_POSITIVE = 0;
    public static final int RESULT_NEGATIVE = 1;

    AlertDialog.Builder builder;
    private ResultListener listener;  ///< listener for the dialog result

    public AppDialog() {
    }

    public void init(Context ctx, Activity act, String title, String message, String buttonText, int iconRes) {
        init(ctx, act, title, message, buttonText, null, iconRes);
    }

    /**
     * A null second text gives a one-button dialog.
     */
    public void init(Context ctx, Activity act, String title, String message, String firstText, String secondText, int iconRes) {
        builder = new AlertDialog.Builder(act);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(iconRes);
        builder.setCancelable(false);
        builder.setPositiveButton(firstText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) listener.onResult("", RESULT_POSITIVE);
            }
        });
        if (secondText != null) {
            builder.setNegativeButton(secondText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) listener.onResult("", RESULT_NEGATIVE);
                }
            });
        }
    }

    public void show() {
        builder.create().show();
    }

    public void setListener(ResultListener l) {
        listener = l;
    }
}
