/*
 * Modal two-row picker for switching the handicap off or on, which returns OK or Cancel through a
 * ResultListener. The handicap value also serves as the list row: init puts the disable text in
 * row 0 and enable in row 1, highlightSelected checks row handicap, and a tap writes its row back
 * into handicap. The caller runs init, setListener, then show, and reads getHandicap after the
 * callback because onResult only carries an empty string and a code.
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

public class HandicapSelectDialog {

    Context context;
    Activity activity;

    String title;
    ListView listView;

    AlertDialog.Builder builder;
    View view;
    /**
     * Current choice and list row at once: 0 is disable and 1 is enable, fixed by the order in
     * which options are added in init.
     */
    int handicap;
    ArrayList<String> options = new ArrayList<>();
    public static int positiveResult = 0;
    public static int negativeResult = 1;
    private ResultListener listener;

    public void init(Context context, Activity activity, String title, int handicap) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.handicap = handicap;//0:disable, 1:enable

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        view = activity.getLayoutInflater().inflate(R.layout.dialog_sel_handicap_enable, null);
        builder.setView(view);
        listView = view.findViewById(R.id.lv);
        // Adding order sets the row-to-value mapping; swapping these two adds would invert what
        // handicap means.
        options=new ArrayList<>();
        options.add(context.getString(R.string.disable));
        options.add(context.getString(R.string.enable));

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
        // Checks the row for the incoming handicap before the dialog appears.
        highlightSelected();
        // The builder listeners only create the buttons; the dismiss-and-notify handlers are put
        // on after show(), once getButton can return them.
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
        // Only the two buttons close the dialog, and both call listener, so setListener has to
        // come first.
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

        // Uses handicap directly as a row index, so it expects 0 or 1.
        listView.setItemChecked(handicap, true);
        listView.smoothScrollToPosition(handicap);
    }

    public int getHandicap(){return handicap;}
    public void setHandicap(int value){handicap=value;}

    public void setListener(ResultListener callback){listener=callback;}

    AdapterView.OnItemClickListener onListViewItemClicked = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // A tap overwrites handicap at once, so after Cancel getHandicap still returns the
            // tapped row; the caller chooses by result code whether to use it.
            setHandicap(position);
        }
    };
}
