/*
 * Shows an alert dialog with a message and one checkbox, and keeps the box's state in the checked
 * field. init stores the texts and the starting state and builds the view. show then fills the
 * view through refresh, adds the buttons and attaches their handlers once the dialog is up. Only
 * OK reads the checkbox back into checked before notifying the listener, so isChecked returns the
 * confirmed state; the other buttons leave it unchanged.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norritec.mybowling.R;

public class CheckboxDialog {
    Activity activity;
    Context context;
    AlertDialog.Builder builder;
    View view;

    private ResultListener listener;
    public static int resultOk = 0;
    public static int resultNegative = 1;
    public static int resultNeutral = 2;

    String title = "";
    /**
     * Drawable resource id for the title icon; 0 means no icon.
     */
    int icon;
    boolean checked;
    String message = "";
    String positiveText = "";
    String negativeText = "";
    String neutralText = "";

    TextView messageView;
    CheckBox checkBox;

    public void init(Context m_context, Activity m_activity, String title, String message, String positiveText, String negativeText, int iconID, boolean checked) {
        this.context = m_context;
        this.activity = m_activity;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.icon = iconID;
        this.checked = checked;

        // build reads the fields just set, so it must run after them.
        build();
    }

    public void show() {
        // Copies message and checked into the views before the dialog is created.
        refresh();
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        if (negativeText.length() != 0)
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        // Added only when neutralText is non-empty.
        if (neutralText.length() != 0)
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

        // While the activity is finishing, nothing is shown and the listener is not called.
        if (!activity.isFinishing()) {
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

            // Attached after show to replace the builder's empty handler, so this code decides
            // when the dialog is dismissed.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    // Read after dismiss; the CheckBox object still holds its state, so the order
                    // does not lose the tick.
                    checked=checkBox.isChecked();
                    if (listener != null)
                        listener.onResult("", resultOk);

                }
            });

            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null)
                        listener.onResult("", resultNegative);

                }
            });

            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null)
                        listener.onResult("", resultNeutral);
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setAllCaps(false);

            }
        }
    }


    public void refresh() {
        messageView.setText(message);
        checkBox.setChecked(checked);
    }

    /**
     * Inflates a new view on every call, so calling build again drops the old views and any ticks
     * made in them.
     */
    public void build() {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        if (this.icon != 0)    //set icon if resource is not 0
            builder.setIcon(this.icon);

        view = activity.getLayoutInflater().inflate(R.layout.dialog_generic_checkbox, null);

        messageView = (TextView) view.findViewById(R.id.tv_msg);
        checkBox = (CheckBox) view.findViewById(R.id.cb);

        builder.setView(view);

    }

    /**
     * Returns the state given to init until OK is pressed, then the box's state at the moment OK
     * was pressed.
     */
    public boolean isChecked()
    {
        return checked;
    }


    public void setListener(ResultListener m_listener) {
        this.listener = m_listener;
    }
}

/*
EditTextDialog; ok, cancel
BoardDialog: ok, cancel, neutral
CheckboxDialog: ok, cancel, neutral

 */
