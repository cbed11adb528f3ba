/*
 * Modal two-row picker for choosing between traditional and world-bowling scoring, which returns
 * OK or Cancel through a ResultListener. scoringSystem is both the setting and the list row: init
 * adds the traditional text as row 0 and world bowling as row 1, highlightSelected checks row
 * scoringSystem, and a tap writes its row back. The caller runs init, setListener, then show, and
 * reads getScoringSystem once the callback fires.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.norritec.mybowling.R;

import dialogs.ResultListener;

import java.util.ArrayList;

public class ScoringSelectDialog {

    Context context;
    Activity activity;

    String title;
    ListView listView;

    AlertDialog.Builder builder;
    View view;
    /**
     * 0 means traditional and 1 means world bowling, by the order options are added in init; the
     * same number is the checked row.
     */
    int scoringSystem;
    ArrayList<String> options = new ArrayList<>();
    public static int positiveResult = 0;
    public static int negativeResult = 1;
    private ResultListener listener;

    public void init(Context context, Activity activity, String title, int scoringSystem) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.scoringSystem = scoringSystem;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        view = activity.getLayoutInflater().inflate(R.layout.dialog_sel_scoring_sys, null);
        builder.setView(view);
        listView = view.findViewById(R.id.lv);
        // The order of these adds defines what 0 and 1 mean for scoringSystem.
        options=new ArrayList<>();
        options.add(context.getString(R.string.traditional_scoring));
        options.add(context.getString(R.string.world_bowling_scoring));

        // listAdapter
        String[] items=new String[options.size()];
        for(int i=0;i<options.size(); i++)
        {
            items[i]=options.get(i);
        }
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, android.R.id.text1, items);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(onListViewItemClicked);

    }
    //run show
    public void show() {
        // Checks the incoming system's row before showing, so OK without a tap keeps it.
        highlightSelected();
        // Builder listeners here only cause the buttons to be built; clicks are handled by
        // listeners set after show().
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
        // Only OK and Cancel can close it, and both call listener, so it must be set before the
        // dialog is shown.
        dialog.setCancelable(false);
        dialog.show();

        Button b=dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                listener.onResult("", positiveResult);
            }
        });


        Button b2=dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                listener.onResult("",negativeResult);
            }
        });
    }



    public void highlightSelected() {

        // Treats scoringSystem as a row index, so only 0 and 1 land on a row.
        listView.setItemChecked(scoringSystem, true);
        listView.smoothScrollToPosition(scoringSystem);
    }


    public int getScoringSystem(){return scoringSystem;}

    public void setScoringSystem(int value){ scoringSystem=value;}

    public void setListener(ResultListener callback){listener=callback;}

    AdapterView.OnItemClickListener onListViewItemClicked = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Updates scoringSystem on every tap, so after Cancel the getter still returns the
            // tapped row; the result code tells the caller whether to keep it.
            setScoringSystem(position);
        }
    };
}
