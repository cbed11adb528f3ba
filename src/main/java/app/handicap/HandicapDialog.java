/*
 * Edits a user's handicap settings in an AlertDialog built from the dialog_handicap_hcp layout.
 * setup must run first: it stores the texts, takes the HcpData from copyHcp, inflates the view and
 * registers this object on both checkboxes. showDialog fills the fields, shows the dialog and then
 * swaps in button handlers so the positive button closes it only after save_input accepts the
 * input. Ticking auto-calc runs update_hcp_from_db, which derives the handicap from a database
 * average; outcomes reach the ResultListener as okResult or cancelResult, and getHcp returns the
 * edited data.
 */
package app.handicap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.norritec.data.HcpData;
import com.norritec.mybowling.R;

import app.bowling.SummaryDatabase;

import app.bowling.util.Utils;

import dialogs.ResultListener;

public class HandicapDialog implements  View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Codes sent to the ResultListener with an empty string: okResult after a successful save,
     * cancelResult after the negative button.
     */
    public static int okResult = 0;
    public static int cancelResult = 1;

    Context context;
    Activity activity;
    AlertDialog.Builder dialogBuilder;

    // components
    EditText basisScoreInput;
    EditText factorPercentInput;
    EditText avgInput;
    EditText hcpInput;
    CheckBox enableCheckBox;
    CheckBox autoCalCheckBox;

    View dialogView;
    String title;
    String subtitle;
    String positiveText;
    String negativeText;
    String extraText;

    final String appTag = "bowlapp";
    /**
     * The object returned by copyHcp in setup; save_input, parse_basic_inputs and
     * update_hcp_from_db write into it, and getHcp returns it.
     */
    private HcpData hcpData;
    private ResultListener listener;

    // constructor
    public HandicapDialog() {
        // Texts start empty so the length check in showDialog has a value, but setup must still
        // run first because the builder and views are created there.
        subtitle = "";
        positiveText = "";
        negativeText = "";
        extraText = "";
    }

    public void setup(Context ctx, Activity act, String msgTitle, String msgSubtitle, String msgPositive, String msgNeutral, int iconid, HcpData m) {
        Log.d(appTag, "Alertdialog_handicap_hcp : Init : user_id=" + m.userId);


        context = ctx;
        activity = act;
        title = msgTitle;
        subtitle = msgSubtitle;
        positiveText = msgPositive;
        // msgNeutral becomes the negative button's text; when it is empty, showDialog adds no
        // negative button.
        negativeText = msgNeutral;
        hcpData = m.copyHcp();


        // Setup dialog
        dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setTitle(title);
        if (iconid != 0) {
            dialogBuilder.setIcon(iconid);
        }

        // setup handicap dialog view
        LayoutInflater inflater = act.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_handicap_hcp, null);
        basisScoreInput = (EditText) dialogView.findViewById(R.id.et_basis_score);
        factorPercentInput = (EditText) dialogView.findViewById(R.id.et_factor_percent);
        avgInput = (EditText) dialogView.findViewById(R.id.et_handicap_avg);
        hcpInput = (EditText) dialogView.findViewById(R.id.et_hcp);

        enableCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_enable);
        enableCheckBox.setOnCheckedChangeListener(this);
        autoCalCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_auto_cal);
        autoCalCheckBox.setOnCheckedChangeListener(this);

        dialogBuilder.setView(dialogView);

    }


    public void showDialog() {
        fill_fields();
        // This listener is only a placeholder; the real handler is set on the button after show(),
        // because a builder listener would let the dialog close even when save_input rejects the
        // input.
        dialogBuilder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });


        if (negativeText.length() != 0) {
            dialogBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        // A dialog cannot be shown in the window of a finishing activity, so nothing is created
        // and no result is reported.
        if (activity.isFinishing()) {
            return;
        }
        // Create dialog
        final AlertDialog dialog = dialogBuilder.create();
        // Back presses and outside touches do nothing, so the dialog closes only through its
        // buttons.
        dialog.setCancelable(false);

        // Show the dialogBuilder
        dialog.show();

        // Override click button
        Button button = dialog.getButton(dialog.BUTTON_POSITIVE);
        // getButton returns the buttons only after show() has created them; setting this View
        // listener replaces the dialog's own handler, which would dismiss after every click.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On -1 the dialog stays open, but the checkbox flags and any fields checked
                // before the failing one are already stored in hcpData.
                if (save_input() == -1) {
                    return;
                }
                dialog.dismiss();
                if ( listener !=null) {
                    listener.onResult("",okResult);
                }
            }
        });

        Button button2 = dialog.getButton(dialog.BUTTON_NEGATIVE);
        // This replaces the builder's negative handler, so the dialog is dismissed rather than
        // cancelled and cancelResult is reported.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if ( listener !=null) {
                    listener.onResult("",cancelResult);
                }
            }
        });


        // setAllCaps (API 14 ++ )
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setAllCaps(false);
        }
    }

    public void fill_fields() {
        basisScoreInput.setText("" + hcpData.baseMax);
        factorPercentInput.setText("" + hcpData.percent);
        avgInput.setText("" + hcpData.average);
        hcpInput.setText("" + hcpData.hcp);
        enableCheckBox.setChecked(hcpData.hcpEnabled);
        // setChecked fires onCheckedChanged when the state changes, so restoring autoCalc as true
        // runs update_hcp_from_db, which replaces the shown average and handicap.
        autoCalCheckBox.setChecked(hcpData.autoCalc);
        UpdateEnabledState();
    }

    public HcpData getHcp() {
        return hcpData;
    }

    /**
     * Stores both checkbox states, then checks and stores each number in turn, returning -1 at the
     * first failure: basis 0 to 300, percent 0 to 100, average 0 to 300, and handicap at most 300
     * with no lower bound, so a handicap of -8 is accepted.
     */
    public int save_input() {
        hcpData.hcpEnabled = enableCheckBox.isChecked();
        hcpData.autoCalc = autoCalCheckBox.isChecked();

        int basis = Utils.parseIntOr(basisScoreInput.getText().toString(), -1);
        if (basis == -1 || basis < 0 || basis > 300) {
            return -1;
        }
        hcpData.baseMax = basis;

        int percent = Utils.parseIntOr(factorPercentInput.getText().toString(), -1);
        if (percent == -1 || percent < 0 || percent > 100) {
            return -1;
        }
        hcpData.percent = percent;

        int avg = Utils.parseIntOr(avgInput.getText().toString(), 0);
        if (avg == -1 || avg < 0 || avg > 300) {
            return -1;
        }
        hcpData.average = avg;

        int hcp = Utils.parseIntOr(hcpInput.getText().toString(), 0);
        if (hcp > 300) {
            return -1;
        }
        hcpData.hcp = hcp;
        Log.d(appTag, String.format("get_input_data: basis=%d, factor=%d, avg=%d, hcp=%d", hcpData.baseMax, hcpData.percent, hcpData.average, hcpData.hcp));
        return 0;
    }

    /**
     * Scan Basis score,   percent text input and store to object.
     *
     * @return -1 : input error, 0: success
     */
    public int parse_basic_inputs() {
        // Applies the same basis, percent and average checks as save_input but leaves the flags
        // and handicap alone; update_hcp_from_db needs it to pass before computing.
        int basis = Utils.parseIntOr(basisScoreInput.getText().toString(), -1);
        if (basis == -1 || basis < 0 || basis > 300) {
            return -1;
        }
        hcpData.baseMax = basis;

        int percent =Utils.parseIntOr(factorPercentInput.getText().toString(), -1);
        if (percent == -1 || percent < 0 || percent > 100) {
            return -1;
        }
        hcpData.percent = percent;

        int avg = Utils.parseIntOr(avgInput.getText().toString(), 0);
        if (avg == -1 || avg < 0 || avg > 300) {
            return -1;
        }
        hcpData.average = avg;
        return 0;
    }

    /**
     * Update Handicap Score
     */

    public void update_hcp_from_db() {
        // The handicap field is cleared first, so it stays empty when the basic inputs fail.
        hcpInput.setText("");
        if (parse_basic_inputs() == -1) {
            return;
        }
        // check if checkbox
        boolean enabled = autoCalCheckBox.isChecked();
        // The average text is cleared either way; with auto-calc off, the handicap field becomes
        // editable and the method stops here.
        avgInput.setText("");
        hcpInput.setEnabled(!enabled);
        if (!enabled) {
            return;
        }

        // The where clause selects rows by the user's id; an average of -1 or 0 shows a handicap
        // of 0 but leaves hcpData.hcp unchanged.
        String sql_where = "where user_id=" + hcpData.userId;
        int avg = (int) (SummaryDatabase.getAverage(context, "bowling.db", sql_where, "", "", ""));
        if (avg == -1 || avg == 0) {
            hcpInput.setText("0");
            return;
        }
        hcpData.average = avg;
        avgInput.setText("" + avg);

        // Example: percent 80, base 220 and average 183 give 80 * 37 / 100.0 = 29.6, truncated to
        // 29; an average of 230 gives -8.
        hcpData.hcp = (int) (hcpData.percent * (hcpData.baseMax - hcpData.average) / 100.0);
        hcpInput.setText("" + hcpData.hcp);
    }

    @Override
    public void onClick(View v) {

    }

    public void setListener(ResultListener l) {
        listener = l;
    }

    /**
     * Every input follows the enable box; the handicap stays editable only while auto-calc is off.
     */
    public void UpdateEnabledState() {
        boolean enabled = enableCheckBox.isChecked();
        avgInput.setEnabled(enabled);
        factorPercentInput.setEnabled(enabled);
        basisScoreInput.setEnabled(enabled);
        hcpInput.setEnabled(enabled);
        autoCalCheckBox.setEnabled(enabled);

        if (enabled) {
            boolean autocal_checked = autoCalCheckBox.isChecked();
            hcpInput.setEnabled(!autocal_checked);
        }
        // Runs last so the average is read-only in every case; only fill_fields and
        // update_hcp_from_db set it.
        avgInput.setEnabled(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if ( buttonView == enableCheckBox) {
            UpdateEnabledState();
        }

        if (buttonView == autoCalCheckBox) {
            update_hcp_from_db();
        }
    }
}
