/*
 * Modal single-choice picker that lists LocationData names and reports OK or Cancel to a
 * ResultListener. init takes the list and the location id to preselect; show then checks the row
 * whose locationId matches, shows the dialog and wires both buttons. The caller reads the public
 * selectedIndex after the callback, since onResult passes only an empty string and a result code,
 * and row taps update that index while the dialog is open.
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

import com.norritec.data.LocationData;
import com.norritec.mybowling.R;

import dialogs.ResultListener;

import java.util.ArrayList;

public class LocationSelectDialog{
    Context context;
    Activity activity;

    String title;


    ListView listView;

    AlertDialog.Builder builder;
    View view;

    /**
     * -1 until show() resolves locationId to a row, and after that the last tapped row.
     */
    public int selectedIndex;
    long locationId;

    ArrayList<LocationData> locations = new ArrayList<>();

    public static int positiveResult=0;
    public static int negativeResult=1;
    private ResultListener listener;

    public LocationSelectDialog()
    {
        selectedIndex=-1;
    }

    /**
     * Must run before show(); row i displays locations.get(i).locationName, so positions map
     * straight onto indexes in locations.
     */
    public void init(Context context, Activity activity, String title, ArrayList<LocationData> locations, long locationId)
    {
        this.context = context;
        this.activity=activity;
        this.title=title;
        this.locations = locations;
        this.locationId =locationId;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        view = activity.getLayoutInflater().inflate(R.layout.dialog_sel_place, null);
        builder.setView(view);
        listView =  view.findViewById(R.id.lv);
        // listAdapter
        String[] array=new String[locations.size()];
        for(int i=0; i< locations.size(); i++)
        {
            array[i] = locations.get(i).locationName;
        }
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, android.R.id.text1, array);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(onListViewItemClicked);


    }

    //run show
    public void show()
    {
        // Resolving the preselected row first means OK without a tap still yields a valid index.
        highlightSelected();
        // Empty builder listeners exist only so the buttons get created; their real click handlers
        // are set after show().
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
        // Disables back-key and outside-touch dismissal, leaving OK and Cancel as the only ways
        // out, and both call listener.
        dialog.setCancelable(false);
        dialog.show();

        // getButton is only useful once show() has built the buttons; the handler set here
        // replaces the default one that would dismiss automatically.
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

        // Row 0 stands in when no entry has locationId; the loop keeps going, so duplicates
        // resolve to the last matching row.
        selectedIndex = 0;
        for(int i = 0; i< locations.size(); i++) {
            if(locationId == locations.get(i).locationId)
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
            // Just stores the position; CHOICE_MODE_SINGLE moves the check mark on screen.
            selectedIndex=position;
        }
    };
}
