package app.dialog;

import a2.h_2;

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
        Dialog temp = h_2.g(dialog, "Cannot display null dialog");
        // The dialog's own cancel and dismiss listeners are cleared, so cancel reaches
        // cancelListener only through onCancel.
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
        // Null when not built by newInstance, such as after the system recreates the fragment. A
        // single fallback AlertDialog is then created and reused.
        if (temp == null) {
            x1(false);
            if (defaultDialog == null) {
                defaultDialog = new AlertDialog.Builder(h_2.f(r())).create();
            }
            temp = defaultDialog;
        }
        return temp;
    }

    @Override
    public void z1(FragmentManager manager, String tag) {
        super.z1(manager, tag);
    }
}
