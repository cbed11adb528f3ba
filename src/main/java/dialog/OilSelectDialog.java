/*
 * Modal single-choice picker that lists OilData names and reports OK or Cancel to a
 * ResultListener. The caller runs init with the list and the oil id to preselect, then
 * setListener, then show. show resolves that id to a row, checks it and wires the buttons. The
 * chosen row stays in the public selectedIndex for the caller to read after the callback, because
 * onResult carries no selection, only an empty string and a result code.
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

import com.norritec.data.OilData;
import com.norritec.mybowling.R;

import dialogs.ResultListener;

import java.util.ArrayList;

public class OilSelectDialog{
    Context context;
    Activity activity;

    String title;


    ListView listView;

    AlertDialog.Builder builder;
    View view;

    public int selectedIndex;
    /**
     * Id to preselect; taps never update it, so the caller maps selectedIndex back through oils to
     * get the chosen id.
     */
    public long oilId;

    ArrayList<OilData> oils = new ArrayList<>();

    public static int positiveResult=0;
    public static int negativeResult=1;
    private ResultListener listener;

    public OilSelectDialog()
    {
        selectedIndex=-1;
        oilId=-1;
    }

    /**
     * Prepares the builder and list for show(); row i shows oils.get(i).oilName, keeping list
     * positions equal to indexes in oils.
     */
    public void init(Context context, Activity activity, String title, ArrayList<OilData> oils, long oilId)
    {
        this.context = context;
        this.activity=activity;
        this.title=title;
        this.oils = oils;
        this.oilId = oilId;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        view = activity.getLayoutInflater().inflate(R.layout.dialog_sel_oil, null);
        builder.setView(view);
        listView =  view.findViewById(R.id.lv);
        // listAdapter
        String[] array=new String[oils.size()];
        for(int i=0; i< oils.size(); i++)
        {
            array[i] = oils.get(i).oilName;
        }
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, android.R.id.text1, array);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(onListViewItemClicked);


    }

    //run show
    public void show()
    {
        // Resolves the starting row first so selectedIndex is valid even when the user confirms
        // straight away.
        highlightSelected();
        // These listeners only make the builder add the buttons; the working handlers are attached
        // to the buttons after show().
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
        // With cancel disabled, only the two buttons end the dialog, and both call listener, which
        // setListener must supply first.
        dialog.setCancelable(false);
        dialog.show();

        // Fetched after show() because the button views are created then.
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
                listener.onResult("", negativeResult);
            }
        });
    }

    public void highlightSelected()
    {

        // Falls back to row 0 when no oil has oilId; without a break, duplicate ids resolve to the
        // last one, so ids [3, 3] with oilId 3 give row 1.
        selectedIndex = 0;
        for(int i=0; i<oils.size(); i++) {
            if(oilId==oils.get(i).oilId)
            {
                selectedIndex=i;
            }
        }
        listView.setItemChecked(selectedIndex, true);
        listView.smoothScrollToPosition(selectedIndex);
    }
    public void setListener(ResultListener callback)
    {
        listener = callback;
    }

    AdapterView.OnItemClickListener onListViewItemClicked = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Stores the tapped row; the ListView's single-choice mode draws the check.
            selectedIndex=position;
        }
    };
}
