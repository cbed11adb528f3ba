/*
 * Builds and shows a dialog for picking one of the visible balls and one of three radio options.
 * The calls must come in this order: prepare loads the balls with SHOW=1, puts a blank entry at
 * index 0, inflates the layout and wires the adapter and row clicks; setListener stores the
 * callback; showDialog preselects the row matching the given ball id and adds the buttons. OK
 * reports okResult to the listener, after which the caller reads getSelectedBallId and
 * getSelectedOption. Cancel reports cancelResult.
 */
package app.scoring.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.norritec.data.BallData;
import com.norritec.mybowling.R;

import app.bowling.BallTable;

import dialogs.ResultListener;

import java.util.ArrayList;

public class BallSelectDialog {
    Activity activity;
    Context context;
    AlertDialog.Builder dialogBuilder;
    View dialogView;
    private ResultListener listener;
    /**
     * Result codes passed as the second argument of listener.onResult.
     */
    public static int okResult = 0;
    public static int cancelResult = 1;

    RadioGroup radioGroup;
    ListView listView;

    final String appName = "bowlapp";
    String title;
    ArrayList<BallData> balls = new ArrayList<BallData>();
    BallListAdapter adapter;
    /**
     * Values returned by getSelectedOption for radio buttons 1, 2 and 3.
     */
    public static int selectedOption1 = 0;
    public static int selectedOption2 = 1;
    public static int selectedOption3 = 2;
    /**
     * -1 means no row has been clicked yet; the OK handler then falls back to the preselected row.
     */
    public int selectedIndex = -1;
    public long selectedBallId = -1;

    public BallSelectDialog() {

    }

    public void prepare(Context context, Activity activity, String title, long ball_id) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.selectedBallId = ball_id;

        // load the visible balls
        String strWhere = "where SHOW=1";
        balls = BallTable.loadBalls(context, strWhere, "", "", "", true);
        // add an empty ball entry at the top of the list
        BallData bd = new BallData();
        // The blank entry shifts every real ball down by one row, and it is the row chosen when no
        // ball matches selectedBallId.
        balls.add(0, bd);

        // create dialog
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_sel_ball_ex3, null);
        dialogBuilder.setView(dialogView);
        radioGroup = dialogView.findViewById(R.id.rg_frame);
        listView = dialogView.findViewById(R.id.lv);

        // create the adapter with the ball list
        adapter = new BallListAdapter(context, activity, 1, balls);
        listView.setAdapter(adapter);

        // A click records the position and moves the background highlight to that row through the
        // adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectedIndex is set here on a click, or to the preselected row when OK is
                // pressed without one.
                selectedIndex = position;
                view.setSelected(true);
                selectBall(position);   // set highlight effect
            }
        });
    }

    /**
     * after creation of dialog, we could call this to show dialog
     */
    public void showDialog() {
        // The preselection runs before the dialog is built, so the matching row is highlighted and
        // scrolled to when the dialog appears.
        selectCurrentBall();

        // The buttons are registered here with empty handlers so that they exist. Their real
        // handlers are attached after show(), once getButton can return them.
        dialogBuilder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = dialogBuilder.create();
        // With cancelable off, back and outside touches do not close the dialog, so it ends only
        // through the two buttons below.
        alertDialog.setCancelable(false);
        alertDialog.show();

        // replace the default button handlers to report the result to the listener
        Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // For example, if the given ball id matched row 3 and the user presses OK without
                // clicking a row, selectedIndex becomes 3.
                if (selectedIndex == -1) selectedIndex = adapter.selectedPos;
                listener.onResult("", okResult);
            }
        });
        Button b2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onResult("", cancelResult);
            }
        });
    }

    /**
     * find selected ball and set selected position
     */
    public void selectCurrentBall() {


        int sel = 0;

        // find selected ball position and scroll there
        for (int i = 0; i < balls.size(); i++) {
            if (selectedBallId == balls.get(i).id) {
                sel = i;
            }
        }
        selectBall(sel);
        listView.setItemChecked(sel, true);
        listView.smoothScrollToPosition(sel);

        // The first option is checked again every time the dialog is shown.
        radioGroup.check(R.id.radioButton1);

    }

    public int getSelectedOption() {
        int sel = 0;
        // An unmatched id leaves sel at 0, which equals selectedOption1.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radioButton1:
                sel = selectedOption1;
                break;
            case R.id.radioButton2:
                sel = selectedOption2;
                break;
            case R.id.radioButton3:
                sel = selectedOption3;
                break;
        }
        return sel;
    }

    /**
     * Valid only after a row is chosen or OK is pressed; with selectedIndex still -1 the list
     * lookup fails. Index 0 returns the blank entry's id.
     */
    public long getSelectedBallId() {
        return balls.get(selectedIndex).id;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * set selected position of adapter and notify adapter
     */
    public void selectBall(int position) {
        // The adapter only stores the new position, and notifyDataSetChanged makes it rebind the
        // visible rows so their backgrounds update.
        adapter.setSelectedPosition(position);
        //tell the adapter content is changed, get getView() refreshed
        adapter.notifyDataSetChanged();
    }
}
