/*
 * Builds the app's modal dialogs: a one-button alert, and promotional dialogs that send the user's
 * choice to the FAQ screen or the store. showReach10Dialog assembles its message from five string
 * resources and passes it to showProDialog. showProDialog and showUltraDialog each call show with
 * the texts, then showDialog, then attach a ResultListener.
 */
package app.bowling.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.norritec.Activity_faq.Activity_faq_ex;
import com.norritec.mybowling.R;

import dialog2.ThreeButtonDialog;
import dialog2.TwoButtonDialog;
import dialogs.ResultListener;
import store.StoreLauncher;

public class DialogHelper {
    /**
     * Show alert message dialog
     *
     * @param context
     * @param title
     * @param msg
     */
    public static void showAlert(Context context, String title, String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(title)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(msg)
                .setPositiveButton(context.getResources()
                                .getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // cancel dismisses the dialog; the OK button does nothing else.
                                dialog.cancel();
                            }
                        });
        // Back presses and outside touches don't dismiss the alert, so the OK button is the only
        // way to close it.
        alertDialogBuilder.setCancelable(false);
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert dialog
        alertDialog.show();
    }

    /**
     * Show REACH10 dialog
     *
     * @param context
     * @param act
     */
    public static void showReach10Dialog(Context context, Activity act) {
        // REACH10_REC1 is a format string whose placeholder is filled with 10. The other four
        // resources are appended after it with no separators.
        String msg3 = String.format(context.getString(R.string.REACH10_REC1), 10);
        String msg2 = msg3 + context.getString(R.string.REACH10_REC2) + context.getString(R.string.REACH10_REC3)
                + context.getString(R.string.REACH10_REC4) + context.getString(R.string.REACH10_REC5);
        showProDialog(context, act, msg2);
    }

    public static void showProDialog(Context context, Activity act, String msg) {
        ThreeButtonDialog pro_dialog = new ThreeButtonDialog();
        // The PRO and ULTRA labels are joined with "/" into one button text, and FAQ labels the
        // other. Which result each button reports is decided by ThreeButtonDialog.
        pro_dialog.show(context, act,
                context.getString(R.string.MESSAGE),
                msg,          //message
                context.getString(R.string.PRO) + "/" + context.getString(R.string.ULTRA),
                context.getString(R.string.FAQ)
        );
        pro_dialog.showDialog();
        pro_dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int n) {
                // A neutral result opens Activity_faq_ex and a negative result opens the store;
                // any other result does nothing.
                if (n == ThreeButtonDialog.resultNeutral) {
                    Intent it = new Intent(context, Activity_faq_ex.class);
                    act.startActivity(it);
                }

                if (n == ThreeButtonDialog.resultNegative) {
                    StoreLauncher.openStore(context);
                }
            }
        });
    }

    public static void showUltraDialog(Context context, Activity act, String msg) {
        TwoButtonDialog ultra_dialog = new TwoButtonDialog();
        ultra_dialog.show(context, act,
                context.getString(R.string.MESSAGE),
                msg,          //message
                context.getString(R.string.ULTRA)

        );
        ultra_dialog.showDialog();

        ultra_dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int n) {
                // The store opens only for a result equal to ThreeButtonDialog.resultNeutral;
                // other results do nothing here.
                if (n == ThreeButtonDialog.resultNeutral) {
                    StoreLauncher.openStore(context);
                }
            }
        });
    }
}
