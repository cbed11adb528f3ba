/*
 * Modal picker that loads the visible balls from BallTable, shows them through BallListAdapter
 * after a blank leading entry, and reports OK or Cancel to a ResultListener. The caller runs init
 * with the id to preselect, then setListener, then show, and afterwards calls getSelectedBallId to
 * map the chosen row back to a ball id. Both highlightSelected and row taps pass the row to
 * select, so the adapter's drawn highlight and selectedIndex move together.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import app.bowling.BallTable;
import app.scoring.ui.BallListAdapter;
import com.norritec.data.BallData;
import com.norritec.mybowling.R;

import dialogs.ResultListener;

import java.util.ArrayList;

/**
 * Ball picker whose highlight is drawn by BallListAdapter from setSelectedPosition, not by the
 * ListView choice mode.
 */
public class BallSelectDialog {
    Context context;
    Activity activity;
    final String appName = "bowlapp";

    String title;


    ListView listView;

    AlertDialog.Builder builder;
    View view;

    public int selectedIndex;
    /**
     * Id to preselect, kept as given; taps change only selectedIndex, never this field.
     */
    public long ballId;

    ArrayList<BallData> balls = new ArrayList<BallData>();
    BallListAdapter adapter;

    public static int positiveResult = 0;
    public static int negativeResult = 1;
    private ResultListener listener;

    public BallSelectDialog() {
        selectedIndex = -1;
        ballId = -1;
    }

    public void init(Context context, Activity activity, String title, long ballId) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.ballId = ballId;

        // Loads only rows matching the SHOW=1 filter; the other query arguments are left empty.
        balls = BallTable.loadBalls(context, "where SHOW=1", "", "", "", true);
        BallData b = new BallData();
        // A default BallData is inserted at row 0, so row i holds loaded ball i-1, and
        // highlightSelected falls back to this entry when nothing matches.
        balls.add(0, b);

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        view = activity.getLayoutInflater().inflate(R.layout.dialog_sel_ball_ex2, null);
        builder.setView(view);
        listView = view.findViewById(R.id.lv);
        // listAdapter
        adapter = new BallListAdapter(context, activity, 1, balls);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onListViewItemClicked);


    }

    //run show
    public void show() {
        highlightSelected();
        // Empty builder listeners only create the buttons; the handlers that dismiss the dialog
        // and notify the listener are attached after show().
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        // Not cancelable, so the user leaves only through OK or Cancel, and each calls listener,
        // which must be set beforehand.
        dialog.setCancelable(false);
        dialog.show();

        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onResult("", positiveResult);
            }
        });


        Button b2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onResult("", negativeResult);
            }
        });
    }

    public void highlightSelected() {

        // Defaults to the placeholder at row 0 when no ball has ballId; with no break, the last
        // matching row wins.
        selectedIndex = 0;
        for (int i = 0; i < balls.size(); i++) {
            if (ballId == balls.get(i).id) {
                selectedIndex = i;
            }
        }
        // select moves the adapter's highlight, and setItemChecked keeps the ListView's own
        // checked state on the same row.
        select(selectedIndex);
        listView.setItemChecked(selectedIndex, true);
        listView.smoothScrollToPosition(selectedIndex);
    }

    public long getSelectedBallId() {
        // Looks up the id of the row in selectedIndex, so it relies on show() or a tap having set
        // that index; row 0 yields the placeholder's id.
        return balls.get(selectedIndex).id;
    }

    public void setListener(ResultListener callback) {
        listener = callback;
    }

    public void select(int index) {
        adapter.setSelectedPosition(index);
        // Forces the visible rows to rebind so the adapter can draw the highlight on the new
        // position.
        adapter.notifyDataSetChanged();
    }

    AdapterView.OnItemClickListener onListViewItemClicked = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Records the row and redraws the adapter highlight, since no choice mode is set on
            // this ListView.
            selectedIndex = position;
            v.setSelected(true);
            select(position);
        }
    };
}
