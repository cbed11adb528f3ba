/*
 * Shows an alert dialog with one text field for entering a decimal number. init builds the view.
 * show writes the current value into the field with one decimal place, then attaches OK and Cancel
 * handlers once the dialog is up. OK parses the trimmed text back into value before notifying the
 * listener, and getValue returns that value afterwards.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.norritec.mybowling.R;

import java.util.Locale;

import app.bowling.util.Utils;

public class DoubleInputDialog {

    Activity activity;
    AlertDialog.Builder builder;
    View view;
    /**
     * Must be set before either button is pressed, since both handlers call it without a null
     * check.
     */
    private ResultListener listener;
    EditText input;
    double value;
    String title;
    public static int resultOk = 0;
    public static int resultCancel = 1;


    Context context;

    public void init(Context m_context, Activity m_activity, String mTitle, double m_value) {
        context = m_context;
        activity = m_activity;
        title = mTitle;
        value = m_value;


        builder = new AlertDialog.Builder(m_context);
        builder.setTitle(mTitle);
        view = m_activity.getLayoutInflater().inflate(R.layout.dialog_double, null);
        builder.setView(view);

        input = (EditText) view.findViewById(R.id.et_input);
    }


    public void show() {
        refresh();
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text and 1.0 are passed to Utils.parseDoubleOr, and its result
                // replaces value; Cancel leaves value unchanged.
                value = Utils.parseDoubleOr(input.getText().toString().trim(), 1.0);

                dialog.dismiss();
                listener.onResult("", resultOk);
            }
        });


        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onResult("", resultCancel);
            }
        });

    }

    public void refresh() {
        // Formats with one decimal in the default locale; for example, 3.14159 becomes 3.1, or 3,1
        // in a locale that uses a decimal comma.
        String sValue = String.format(Locale.getDefault(), "%.1f", value);
        input.setText(sValue);
    }


    public double getValue() {
        return value;
    }


    public void setListener(ResultListener m_listener) {
        this.listener = m_listener;
    }
}
