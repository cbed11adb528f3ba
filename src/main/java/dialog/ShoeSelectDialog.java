/*
 * Modal single-choice picker that lists ShoeData brands and reports OK or Cancel to a
 * ResultListener. init stores the list and the shoe id to preselect; show turns that id into a
 * checked row, shows the dialog and wires both buttons. Row taps update selectedIndex, which the
 * caller reads through the field or getSelectedIndex after the callback, since onResult carries
 * only an empty string and a result code.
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

import com.norritec.data.ShoeData;
import com.norritec.mybowling.R;

import dialogs.ResultListener;

import java.util.ArrayList;

public class ShoeSelectDialog{
    Context context;
    Activity activity;

    String title;


    ListView listView;

    AlertDialog.Builder builder;
    View view;

    public int selectedIndex;
    /**
     * Shoe id to preselect, filled from init's pattern argument; taps do not change it.
     */
    public long shoeId;

    ArrayList<ShoeData> shoes = new ArrayList<>();

    public static int positiveResult=0;
    public static int negativeResult=1;
    private ResultListener listener;

    public ShoeSelectDialog()
    {
        selectedIndex=-1;
        shoeId=-1;
    }

    /**
     * Must run before show(). The pattern argument becomes shoeId, and row i shows
     * shoes.get(i).brand, so positions match indexes in shoes.
     */
    public void init(Context context, Activity activity, String title, ArrayList<ShoeData> shoes, long pattern)
    {
        this.context = context;
        this.activity=activity;
        this.title=title;
        this.shoes = shoes;
        this.shoeId = pattern;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        view = activity.getLayoutInflater().inflate(R.layout.dialog_sel_shoe, null);
        builder.setView(view);
        listView =  view.findViewById(R.id.lv);
        // listAdapter
        String[] array=new String[shoes.size()];
        for(int i=0; i< shoes.size(); i++)
        {
            array[i] = shoes.get(i).brand;
        }
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, android.R.id.text1, array);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(onListViewItemClicked);

    }

    //run show
    public void show()
    {
        // Resolving the starting row before showing means OK without a tap still returns a usable
        // index.
        highlightSelected();
        // These builder listeners exist only so the buttons are created; real click handling is
        // attached after show().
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
        // Cancel-by-back and outside touch are off, so the user must press OK or Cancel, and both
        // call listener.
        dialog.setCancelable(false);
        dialog.show();

        // getButton returns the button only after show() has built it.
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

        // Row 0 is used when no shoe has shoeId; the loop has no break, so the last matching shoe
        // decides the row.
        selectedIndex = 0;
        for(int i = 0; i< shoes.size(); i++) {
            if(shoeId ==shoes.get(i).shoeId)
            {
                selectedIndex=i;
            }
        }
        selectedIndex=selectedIndex;
        listView.setItemChecked(selectedIndex, true);
        listView.smoothScrollToPosition(selectedIndex);
    }
    /**
     * Valid after show() or a tap; before that it returns -1 from the constructor.
     */
    public int getSelectedIndex(){return selectedIndex;}

    public void setListener(ResultListener callback)
    {
        listener = callback;
    }

    AdapterView.OnItemClickListener onListViewItemClicked = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Records the tapped row; the single-choice mode takes care of the check mark.
            selectedIndex=position;
        }
    };
}
