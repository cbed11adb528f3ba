package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norritec.mybowling.R;

/**
 * Asks whether to select every row of a list or none. The listener gets SELECT_ALL or SELECT_NONE;
 * Cancel reports nothing.
 */
public class OptionsDialog {
    public static final int SELECT_ALL = 0;
    public static final int SELECT_NONE = 1;

    AlertDialog.Builder builder;
    private ResultListener listener;  ///< listener for the dialog result

    public void init(Context ctx, Activity act) {
        builder = new AlertDialog.Builder(act);
        builder.setTitle(ctx.getString(R.string.app_name));
        String[] items = {ctx.getString(R.string.select_all), ctx.getString(R.string.select_none)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The item position is the result: 0 is SELECT_ALL, 1 is SELECT_NONE.
                if (listener != null) listener.onResult(items[which], which);
            }
        });
        builder.setNegativeButton(ctx.getString(R.string.CANCEL), null);
    }

    public void show() {
        builder.create().show();
    }

    public void setListener(ResultListener l) {
        listener = l;
    }
}
