/*
 * Shows a modal dialog where the user enters one game score for a given list row, then reports OK
 * or cancel to a ResultListener. setup must run before show, because it creates the builder,
 * inflates the layout and stores the activity that show checks. The listener receives only a
 * result code, so the caller reads the entered value back with getScore and getListPosition.
 */
package score;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.norritec.mybowling.R;

import app.bowling.util.Utils;
import dialogs.ResultListener;

public class ScoreInputDialog {
    String title, message, positiveText, negativeText;     //message strings
    Context context; //context
    Activity activity; //parent's activity
    /**
     * A score of -1 means no existing value is shown in the editor.
     */
    int score, listPosition;    //score of score editor, and the list row it edits
    EditText scoreInput;

    private ResultListener listener;
    AlertDialog.Builder builder; //self define dialog builder
    View dialogView; /* custom xml to edit dialog*/
    public static int positiveResult = 0, negativeResult = 1; /* result codes passed to the listener */

    public ScoreInputDialog() {
        message = "";
        positiveText = "";
        negativeText = "";
    }

    public void setup(Context context, final Activity activity, String title, String message, String positiveText, String negativeText, int imgid, int score, int list_position) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.score = score;
        this.listPosition = list_position;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        if (imgid != 0) builder.setIcon(imgid);
        dialogView = (View) activity.getLayoutInflater().inflate(R.layout.dialog_score_only, null);
        scoreInput = (EditText) dialogView.findViewById(R.id.et_score);
        // With any score other than -1, the field is prefilled and fully selected so that typing
        // replaces it.
        if (score != -1) {
            scoreInput.setText("" + score);
            scoreInput.setSelection(0, scoreInput.getText().length());
        }
        builder.setView(dialogView);


    }

    public void show() {
        // Runs first, so a subclass can adjust the builder before the buttons are added.
        onBeforeShow();
        // This listener is left empty because the real handler is attached after show. A handler
        // set only through the builder would close the dialog on every press, even with invalid
        // input.
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        // An empty negativeText adds no cancel button.
        if (negativeText.length() != 0) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }

        // Nothing is shown for a finishing activity, since the dialog needs a live window to
        // attach to.
        if (!activity.isFinishing()) {
            final AlertDialog dialog = builder.create();
            // The back key does not close it, so the two buttons are the only way out.
            dialog.setCancelable(false);
            dialog.show();

            // getButton returns the buttons only after show, so their click handlers are replaced
            // here.
            Button b_positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s0 = scoreInput.getText().toString().trim();
                    // Empty input is ignored. Text that does not parse becomes 0 and is accepted.
                    // Only 0 to 300 inclusive closes the dialog.
                    if (s0.length() == 0) return;
                    // For example, "301" keeps the dialog open, while "250" stores 250 in score
                    // and then closes it.
                    score = Utils.parseIntOr(s0, 0);
                    if (score < 0 || score > 300) {
                        return;
                    }
                    dialog.dismiss();

                    if (listener != null) {
                        // Only the result code is sent here.
                        listener.onResult("", positiveResult);
                    }
                }
            });
            Button b_neg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            b_neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    if (listener != null) {
                        listener.onResult("", negativeResult);
                    }
                }
            });
            // From API 14, button labels keep the case they were given instead of being shown in
            // capitals.
            if (Build.VERSION.SDK_INT >= 14) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
            }
            Window window = dialog.getWindow();
            // Asks for the soft keyboard to appear together with the dialog.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void onBeforeShow() {
        //should be subclassed for processing
    }

    public int getListPosition() {
        return listPosition;
    }

    public int getScore() {
        return score;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

}
