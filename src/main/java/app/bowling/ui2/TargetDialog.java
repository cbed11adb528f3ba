/*
 * Shows an AlertDialog listing pin records as text lines and, when OK is tapped, closes it and
 * reports to a ResultListener. setData must run before show, because it creates the builder,
 * inflates the layout and fills the list. show then runs the onPrepare hook, creates and shows the
 * dialog, and takes over the OK button's click handling.
 */
package app.bowling.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norritec.data.PinData;
import com.norritec.mybowling.R;

import app.bowling.BallTable;
import dialogs.ResultListener;

import java.util.ArrayList;

/**
 * Dialog listing pin data records, each with ball name, target and stand
 * positions. Calls a {@link ResultListener} when OK is pressed.
 */
public class TargetDialog {
    public int selectedIndex = -1;
    /**
     * Static, so shared by every TargetDialog; its value at the moment OK is tapped is what the
     * listener receives.
     */
    public static int selectedValue;
    Context context;
    Activity activity;
    AlertDialog.Builder builder;
    View dialogView;
    ListView listView;
    ArrayList<PinData> pins = new ArrayList<>();
    String title;
    private ResultListener listener;

    /**
     * Hook called before the dialog is created; empty by default.
     */
    public void onPrepare() {

    }

    /**
     * initialize and prepare items to be shown
     */
    public void setData(Context context, Activity activity, String title, ArrayList<PinData> pins) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.pins = pins;
        this.pins = pins;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_target, null);
        builder.setView(dialogView);
        listView = dialogView.findViewById(R.id.lv);
        String lines[] = new String[pins.size()];
        for (int i = 0; i < pins.size(); i++) {
            PinData pinData = pins.get(i);
            String ball_text = BallTable.getNameById(context, pinData.stampSecond);
            // An empty ball name is shown as "---".
            ball_text = (ball_text.length() != 0) ? ball_text : "---";
            // Only index 1 of targets and stands is shown, one-based: a stored 4 prints as 5, and
            // -1 prints as "---".
            lines[i] = "\r\n" + context.getString(R.string.BALL) + ":" + ball_text + "\r\n"
                    + context.getString(R.string.target) + ":"
                    + (pinData.targets[1] == -1 ? "---" : (pinData.targets[1] + 1)) + "\r\n"
                    + context.getString(R.string.stand) + ": "
                    + (pinData.stands[1] == -1 ? "---" : (pinData.stands[1] + 1)) + "\r\n";
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, android.R.id.text1, lines);
        listView.setAdapter(adapter);
    }

    public void show() {
        onPrepare();
        // The empty listener only makes the dialog create an OK button; its real handling is
        // attached after show.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {

            }
        });
        final AlertDialog dialog = builder.create();
        // Not cancelable, so the back key and outside taps do not close it.
        dialog.setCancelable(false);
        dialog.show();
        // getButton must follow show, since the button exists only once the dialog is created;
        // this View listener replaces the default close-on-click.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // setListener must have been called before OK is tapped.
                listener.onResult("", selectedValue);
            }
        });
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
