/*
 * Shows an alert dialog with an on/off radio group and keeps the choice in the enabled field. init
 * builds the view once. show syncs the radios through refresh, detaches the view from any earlier
 * dialog, creates a new dialog and attaches button handlers once it is up. OK stores whether the
 * on radio is checked and then notifies the listener; the other buttons report their code and
 * leave enabled unchanged.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.norritec.mybowling.R;

public class FilterDialog {
    Activity activity;
    Context context;
    AlertDialog.Builder builder;
    View view;

    private ResultListener listener;
    public static int resultOk = 0;
    public static int resultNegative = 1;
    public static int resultNeutral = 2;

    String title = "";
    boolean enabled;
    String positiveText = "";
    String negativeText = "";
    String neutralText = "";

    RadioGroup filterGroup;



    public void init(Context m_context, Activity m_activity, String title, boolean enabled, String positiveText, String negativeText) {
        this.context = m_context;
        this.activity = m_activity;
        this.title = title;
        this.enabled = enabled;
        this.positiveText = positiveText;
        this.negativeText = negativeText;

        builder = new AlertDialog.Builder(m_context);
        builder.setTitle(title);

        // The view is inflated once here and reused by every show call on this instance.
        view = m_activity.getLayoutInflater().inflate(R.layout.dialog_filter, null);

        filterGroup = view.findViewById(R.id.rg_filter);

        builder.setView(view);

    }


    public void show() {
        // Restores the radios from enabled, so a pick not confirmed with OK is dropped on the next
        // show.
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
        if (neutralText.length() != 0)
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

        if (!activity.isFinishing()) {
            // A view can have only one parent; after an earlier show it stays attached to that
            // dialog, and adding it to a new one would throw IllegalStateException.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Only the on radio counts as enabled, so rad_off or no selection gives false.
                    enabled = (filterGroup.getCheckedRadioButtonId() == R.id.rad_on);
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
        // true checks rad_on and false checks rad_off.
        filterGroup.check(enabled ? R.id.rad_on : R.id.rad_off);
    }

    public boolean isEnabled() {
        return enabled;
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
