/*
 * Shows a modal dialog for choosing the system, light or dark theme, held as -1, 1 or 2, and
 * reports OK or Cancel to a ConfirmDialogListener. The call order is setup to build the view and
 * set the starting value, setAdapter to supply the listener, and then show. OK turns the checked
 * radio button into a theme value that getSelected returns, while Cancel keeps the starting value.
 */
package preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.norritec.mybowling.R;

public class ThemeDialog {


    public static int positiveCode = 0;
    public static int negativeCode = 1;
    String title;
    Context context;
    Activity activity;
    AlertDialog.Builder builder;
    View dialogView;
    RadioGroup radioGroup;
    /**
     * These values match the AppCompatDelegate night-mode constants for follow-system, no and yes,
     * so ThemeUtils.applyNightMode can take them unchanged.
     */
    int themeIndex;
    private ConfirmDialogListener adapter;

    public void setup(Context context, Activity activity, String title, int index) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.themeIndex = index;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_dark_theme, null);
        builder.setView(dialogView);
        radioGroup = dialogView.findViewById(R.id.rg_theme);
    }

    public void show() {
        checkSelected();
        // The empty handler only makes the builder create the OK button; the handler that does the
        // work is attached after show.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        // The button exists only after show, and this View listener replaces the builder's
        // handler, so dismissal happens here before the listener is notified.
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = radioGroup.getCheckedRadioButtonId();
                themeIndex = themeFromId(id);
                alertDialog.dismiss();
                adapter.onConfirm("", positiveCode);
            }
        });

        Button nbutton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        nbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Cancel reports negativeCode and leaves themeIndex at the value given to setup.
                adapter.onConfirm("", negativeCode);
            }
        });
    }

    public void checkSelected() {
        switch (themeIndex) {
            case -1:
                radioGroup.check(R.id.rad_system);
                break;
            case 1:
                radioGroup.check(R.id.rad_light_theme);
                break;
            case 2:
                radioGroup.check(R.id.rad_dark_theme);
                break;
            // Unknown values, including 0, preselect the system option.
            default:
                radioGroup.check(R.id.rad_system);
                break;
        }
    }

    public int getSelected() {
        return themeIndex;
    }

    public void setAdapter(ConfirmDialogListener adapter) {
        this.adapter = adapter;
    }

    public int themeFromId(int id) {
        // An id matching no button yields -1, the system theme.
        int index = -1;
        if (id == R.id.rad_system) {
            index = -1;
        } else if (id == R.id.rad_light_theme) {
            index = 1;
        } else if (id == R.id.rad_dark_theme) {
            index = 2;
        }
        return index;
    }


}
