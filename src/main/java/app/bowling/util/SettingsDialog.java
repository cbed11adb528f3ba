/*
 * Shows a non-cancelable dialog whose message comes from a string resource id. One button opens
 * this app's system details settings screen, and the other only closes the dialog.
 */
package app.bowling.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norritec.mybowling.R;

public class SettingsDialog {
    /**
     * Ask the user to open the app's settings page.
     *
     * @param context
     * @param act
     * @param message
     */
    public static void showPermissionDialog(final Context context, final Activity act, int message) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setIcon(R.mipmap.ic_launcher);
        // message is a resource id, so it is resolved to text here.
        dlgAlert.setMessage(context.getString(message));

        dlgAlert.setPositiveButton(context.getString(R.string.SETTING), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                // A package: URI for this activity's own package makes the settings screen show
                // this app's details page, where permissions can be changed.
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", act.getPackageName(),
                                null));
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen as its own task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(i);
            }
        });

        dlgAlert.setNegativeButton(
                context.getResources().getString(R.string.NOT_NOW),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // Back presses and outside touches are ignored, so the user must pick one of the two
        // buttons.
        dlgAlert.setCancelable(false);

        AlertDialog alertDialog = dlgAlert.create();

        alertDialog.show();
    }
}
