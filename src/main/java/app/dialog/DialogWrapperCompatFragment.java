/*
 * Wraps an existing Dialog in an androidx DialogFragment so a FragmentManager can show it.
 * newInstance strips the dialog's own cancel and dismiss listeners and stores an optional cancel
 * listener, which onCancel forwards to. When no dialog is stored, as in an instance made through
 * the no-argument constructor, onCreateDialog returns a placeholder that is not displayed.
 */
package app.dialog;

import java.util.Objects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class DialogWrapperCompatFragment extends DialogFragment {

    private Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener;

    private Dialog defaultDialog;

    public static DialogWrapperCompatFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener listener) {
        DialogWrapperCompatFragment fragment = new DialogWrapperCompatFragment();
        Dialog temp = Objects.requireNonNull(dialog, "Cannot display null dialog");
        // DialogFragment installs its own cancel and dismiss listeners on the dialog it shows, so
        // earlier ones are cleared and cancellation reaches the caller only through onCancel.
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
            // Display is turned off, yet a dialog must still be returned; the placeholder is built
            // once and needs getActivity() to be non-null.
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
