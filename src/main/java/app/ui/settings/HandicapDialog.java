package app.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.bowling.SummaryDatabase;
import app.bowling.util.Utils;

import com.norritec.data.SettingData;
import com.norritec.mybowling.R;

import dialogs.ResultListener;

/**
 * Dialog for editing handicap settings. It works on a copy of the SettingData passed to init, and
 * the caller reads the edits through getSettings after onResult reports okResult. init must run
 * before show.
 */
public class HandicapDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    final String logTag = "bowlapp";
    Context context;
    Activity activity;
    String title;
    String message = "";
    String positiveText = "";
    String negativeText = "";
    String hint = "";
    View dialogView;
    /**
     * private copy of the handicap data edited by this dialog
     */

    private SettingData settings;

    AlertDialog.Builder builder;
    EditText basisScoreInput;
    EditText factorPercentInput;
    EditText handicapAvgInput;
    EditText hcpInput;
    CheckBox enableCheckBox;
    Spinner inputSpinner;
    LinearLayout avgLayout;
    LinearLayout hcpLayout;

    private ResultListener resultListener;

    /**
     * Spinner positions for the three input modes. They are used as switch case labels, so they
     * must match the order of the spinner entries.
     */
    final int inputAuto = 0;
    final int inputFactor = 1;
    final int inputManual = 2;

    /**
     * Codes passed to ResultListener.onResult: okResult once readInputs succeeds, cancelResult
     * from the negative button.
     */
    public static int cancelResult = 1;
    public static int okResult = 0;


    /**
     * Builds the dialog without showing it. settings.user must be non-null, because its id is
     * logged here and used in the average queries.
     */
    public void init(Context ctx, Activity act,String dlg_title, String msg, String pos, String neg, int icon_id, SettingData settings) {
        Log.d(logTag, "Alertdialog_handicap : Init : user_id=" + settings.user.id);

        context = ctx;
        activity = act;
        title = dlg_title;
        message = msg;
        positiveText = pos;
        negativeText = neg;
        this.settings = settings.copy(); // copy so that original is not changed

        builder = new AlertDialog.Builder(context);
        // Set the Alert Dialog Title
        builder.setTitle(title);

        // An icon_id of 0 means no icon is set.
        if (icon_id != 0) builder.setIcon(icon_id); //icon

        //set layout
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_handicap, null); // pass null as the parent view because its going in the dialog layout

        basisScoreInput = dialogView.findViewById(R.id.et_basis_score);
        factorPercentInput = dialogView.findViewById(R.id.et_factor_percent);
        handicapAvgInput = dialogView.findViewById(R.id.et_handicap_avg);
        hcpInput = dialogView.findViewById(R.id.et_hcp);
        enableCheckBox = dialogView.findViewById(R.id.cb_enable);
        enableCheckBox.setOnCheckedChangeListener(this);
        avgLayout = dialogView.findViewById(R.id.ll_avg);
        hcpLayout = dialogView.findViewById(R.id.ll_hcp);

        inputSpinner = dialogView.findViewById(R.id.spinner_input);
        // The dialog starts in auto mode, position 0.
        inputSpinner.setSelection(0);
        inputSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateInputMode(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        builder.setView(dialogView);
    }

    /**
     * copy the settings into the input fields
     */
    public void fillFields() {
        // Numbers are shown as plain decimal text so that readInputs can parse them back.
        basisScoreInput.setText("" + settings.basisScore);
        factorPercentInput.setText("" + settings.factorPercent);
        handicapAvgInput.setText("" + settings.handicapAvg);
        hcpInput.setText("" + settings.handicap);

        enableCheckBox.setChecked(settings.handicapEnabled);
        // This also reapplies the current input mode, which decides row visibility and which
        // fields are editable.
        updateEnabledState();
    }


    /**
     * calculate handicap base on current inputs
     * @param input_hcp manual input handicap
     * @return final handicap
     */
    public int calcHandicap(int input_hcp){
        int avg_score;
        int score_diff;
        int hcp= 0;  //return value
        // With nothing selected the position matches no case, and the result is 0.
        int input_method = inputSpinner.getSelectedItemPosition();

        switch (input_method) {
            case inputAuto:
                String where_str = "where user_id=" + settings.user.id ;
                avg_score = (int)SummaryDatabase.getAverage(context, "bowling.db", where_str, "", "", "");
                // An average of -1 or 0 is taken to mean no recorded games for this user, so the
                // handicap is 0.
                if ((avg_score ==-1) || (avg_score ==0)) {    // avg score doesn't exist
                    hcp = 0;
                } else {
                    // Here the database average only decides whether a handicap applies. The
                    // formula uses settings.handicapAvg, which readInputs has just taken from the
                    // average field.
                    score_diff = settings.basisScore - settings.handicapAvg;
                    // Example: basis 220, avg 180, factor 90 gives (220-180)*90/100.0 = 36. An
                    // average above basis gives a negative handicap, and the cast truncates toward
                    // zero, so -9*80/100.0 = -7.2 becomes -7.
                    hcp = (int)(score_diff * settings.factorPercent /100.0);
                }
                break;

            case inputFactor:
                score_diff = settings.basisScore - settings.handicapAvg;
                hcp = (int)(score_diff * settings.factorPercent /100.0);
                break;

            case inputManual:
                // Manual mode takes the typed value unchanged.
                hcp = input_hcp;
                break;
        }
        return hcp;
    }

    /**
     * read all inputs, if error, return -1
     * If successful, calculate handicap and store them in local var "settings"
     *
     * @return 0: success -1: error
     */
    public int readInputs() {
        // Settings are written field by field. If a later check fails, the earlier fields stay
        // updated in the copy and the dialog remains open.
        settings.handicapEnabled = enableCheckBox.isChecked();
        settings.autoHandicap = (inputSpinner.getSelectedItemPosition() == inputAuto);

        // basis_score
        int tmp = Utils.parseIntOr(basisScoreInput.getText().toString(), -1);
        // Basis score must be 0 to 300. Text that does not parse becomes -1 and is rejected.
        if ((tmp == -1) || (tmp < 0) || (tmp > 300)) {
            return -1;  //error
        }
        settings.basisScore = tmp;

        // factor_percent
        tmp = Utils.parseIntOr(factorPercentInput.getText().toString(), -1);
        if ((tmp == -1) || (tmp < 0) || (tmp > 100)) {
            return -1;  //error
        }
        settings.factorPercent = tmp;


        // handicap avg
        tmp = Utils.parseIntOr(handicapAvgInput.getText().toString(), 0);
        // A blank or unparsable average becomes 0 and is accepted. The allowed range is 0 to 300.
        if ((tmp == -1) || (tmp < 0) || (tmp > 300)) {
            return -1;  //error
        }
        settings.handicapAvg = tmp;


        // manual handicap
        tmp = Utils.parseIntOr(hcpInput.getText().toString(), 0);
        // A blank handicap becomes 0. Only the upper bound of 300 is checked, so negative values
        // pass.
        if (tmp > 300) {
            return -1;  //error
        }
        // This must come after the fields above are stored, since calcHandicap reads basisScore,
        // factorPercent and handicapAvg from settings.
        settings.handicap = calcHandicap(tmp); //hcp

        Log.d(logTag, String.format("get_input_data: basis=%d, factor=%d, avg=%d, hcp=%d", settings.basisScore, settings.factorPercent, settings.handicapAvg, settings.handicap));
        return 0;
    }

    /**
     * get 3 basic inputs and validate. If invalid, return -1. return 0 if all ok
     *
     * @return -1: invalid input        0:ok
     */
    public int validateBasicInputs() {
        //basis_score
        int tmp = Utils.parseIntOr(basisScoreInput.getText().toString(),-1);
        if ((tmp == -1) || (tmp < 0) || (tmp > 300)) {
            return -1;  //error
        }
        // Same ranges as readInputs. Each valid value is stored into settings as it passes, and
        // refreshHcp relies on that.
        settings.basisScore = tmp;

        //factor percent
        tmp = Utils.parseIntOr(factorPercentInput.getText().toString(), -1);
        if ((tmp == -1) || (tmp < 0) || (tmp > 100)) {
            return -1;  //error
        }
        settings.factorPercent = tmp;


        /**
         * handicap avg
         */
        tmp = Utils.parseIntOr(handicapAvgInput.getText().toString(),0 );
        if ((tmp == -1) || (tmp < 0) || (tmp > 300)) {
            return -1;  //error
        }
        settings.handicapAvg = tmp;
        return 0;
    }


    /**
     * Returns the edited copy, not the object passed to init.
     */
    public SettingData getSettings() { return settings; }

    /**
     * refresh handicap score according to current inputs
     */
    public void refreshHcp() {
        int hcp = 0;
        // The handicap field is cleared first, so it stays blank when the basic inputs are
        // invalid.
        hcpInput.setText("");

        int avg_score ;  //average score
        if (validateBasicInputs() == -1) return;

        int input_method = inputSpinner.getSelectedItemPosition();

        boolean auto_update = (input_method == inputAuto);

        // The average field is cleared in every mode, and only auto mode refills it below.
        handicapAvgInput.setText("");
        // The handicap field is editable only outside auto mode.
        hcpInput.setEnabled(!auto_update);
        if (!auto_update) return;

        String where_str = "where user_id=" + settings.user.id ;

        avg_score = (int)SummaryDatabase.getAverage(context, "bowling.db", where_str, "", "", "");
        if ( (avg_score ==-1) || (avg_score ==0)) {    // avg score doesn't exist
            hcp = 0;
            hcpInput.setText("" + hcp);
        } else {
            // The database average replaces the stored one and is shown in the field, where
            // readInputs later reads it back.
            settings.handicapAvg = avg_score;
            handicapAvgInput.setText(""  + avg_score);
            int score_diff = settings.basisScore - settings.handicapAvg;
            settings.handicap = (int) (score_diff * settings.factorPercent /100.0);
            hcpInput.setText("" + settings.handicap);
        }
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void show() {
        // The fields are filled from the copy made in init before the dialog is created.
        fillFields();

        // Create the Dialog here
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            // This empty listener only makes the builder create the button. The real click handler
            // is set after show.
            public void onClick(DialogInterface dialog, int which) { }
        });
        // A negative button is added only when negativeText is non-empty.
        if (negativeText.length() != 0) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        // Nothing is shown for a finishing activity, and in that case resultListener is never
        // called.
        if (activity.isFinishing() ==false) {
            final AlertDialog dialog = builder.create();

            // Back presses and outside touches cannot dismiss the dialog, so it closes only
            // through its buttons.
            dialog.setCancelable(false);
            dialog.show();

            // getButton returns the buttons only after show(). Replacing the listener here lets
            // the dialog stay open when readInputs fails.
            Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Check input data
                    // If user input has problem, DO NOT dismiss the alert dialog!
                    if (readInputs()==-1) return;

                    //Dismiss once everything is OK.
                    dialog.dismiss();
                    if (resultListener != null) {
                        resultListener.onResult("", okResult);
                    }
                }
            });

            Button b2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (resultListener != null) {
                        resultListener.onResult("", cancelResult);
                    }
                }
            });

            // setAllCaps is available from API 14.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setAllCaps(false);
            }
        }
    }

    /**
     * change input mode
     * @param new_mode 0:auto   1:factor      2:manual
     */
    public void updateInputMode(int new_mode) {
        switch (new_mode) {
            case inputAuto:
                // Auto mode shows both rows read-only and recalculates from the game average.
                avgLayout.setVisibility(LinearLayout.VISIBLE);
                hcpLayout.setVisibility(LinearLayout.VISIBLE);
                handicapAvgInput.setEnabled(false);
                hcpInput.setEnabled(false);
                refreshHcp();
                break;

            case inputFactor:
                // hide handicap layout
                avgLayout.setVisibility(LinearLayout.VISIBLE);
                // INVISIBLE, unlike GONE, keeps the row's space, so the layout does not shift
                // between modes.
                hcpLayout.setVisibility(LinearLayout.INVISIBLE);
                handicapAvgInput.setText("");
                handicapAvgInput.setEnabled(true);
                hcpInput.setEnabled(false);
                break;

            case inputManual:
                // hide avg layout
                avgLayout.setVisibility(LinearLayout.INVISIBLE);
                hcpLayout.setVisibility(LinearLayout.VISIBLE);
                handicapAvgInput.setText("");
                handicapAvgInput.setEnabled(false);
                hcpInput.setText("");
                hcpInput.setEnabled(true);
                break;
        }
    }


    /**
     * update enable state of controls
     */
    public void updateEnabledState() {
        // Order matters here. The average field is forced read-only after the blanket update, and
        // updateInputMode then sets the final per-mode states, overriding the checkbox for the
        // average and handicap fields.
        boolean enabled = enableCheckBox.isChecked();
        handicapAvgInput.setEnabled(enabled);
        factorPercentInput.setEnabled(enabled);
        basisScoreInput.setEnabled(enabled);
        hcpInput.setEnabled(enabled);
        handicapAvgInput.setEnabled(false);
        updateInputMode(inputSpinner.getSelectedItemPosition());
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton == enableCheckBox) {
            updateEnabledState();
        }
    }
}
