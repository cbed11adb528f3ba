/*
 * Wraps an existing Dialog in a framework DialogFragment so a FragmentManager can show it.
 * newInstance removes the dialog's own cancel and dismiss listeners and keeps an optional cancel
 * listener that onCancel calls. Without a stored dialog, as after the no-argument constructor,
 * onCreateDialog falls back to a placeholder that is not shown.
 */
package app.dialog;

import java.util.Objects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogWrapperFragment extends DialogFragment {

    private Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener;

    private Dialog defaultDialog;

    public static DialogWrapperFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener listener) {
        DialogWrapperFragment fragment = new DialogWrapperFragment();
        Dialog temp = Objects.requireNonNull(dialog, "Cannot display null dialog");
        // DialogFragment sets its own cancel and dismiss listeners on its dialog, so the old ones
        // are dropped and cancellation reaches callers only via onCancel.
        temp.setOnCancelListener(null);
        temp.setOnDismissListener(null);
        fragment.dialog = temp;
        if (listener != null) {
            fragment.cancelListener = listener;
        }
        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog temp = this.dialog;
        if (temp == null) {
            // Showing is switched off, but a non-null dialog is still returned; the placeholder is
            // created once and requires an attached activity.
            setShowsDialog(false);
            if (defaultDialog == null) {
                defaultDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity())).create();
            }
            temp = defaultDialog;
        }
        return temp;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
