/*
 * Modal single-choice picker over option strings supplied by the caller, whose rows count down
 * from 10: row r stands for the value 10 - r. init takes the options and the current value, show
 * checks the matching row and reports OK or Cancel to a ResultListener, and getValue turns the
 * chosen row back into a value. Row taps update selectedIndex, which getValue reads after the
 * callback.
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

public class NoTapSelectDialog {
    Context context;
    Activity activity;

    String title;
    String[] options;

    ListView listView;

    AlertDialog.Builder builder;
    View view;

    public int selectedIndex;
    /**
     * Incoming value used only to pick the starting row; getValue derives its answer from
     * selectedIndex instead.
     */
    int value;

    public static int positiveResult = 0;
    public static int negativeResult = 1;
    private ResultListener listener;

    public NoTapSelectDialog() {
        selectedIndex = -1;
    }

    public void init(Context context, Activity activity, String title, String[] options, int value) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.options = options;
        this.value = value;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        view = activity.getLayoutInflater().inflate(R.layout.dialog_sel_no_tap, null);
        builder.setView(view);
        listView = view.findViewById(R.id.lv);
        // listAdapter

        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, android.R.id.text1, options);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(onListViewItemClicked);


    }

    //run show
    public void show() {
        // Sets selectedIndex from value before the buttons exist, so OK without a tap returns the
        // original value.
        highlightSelected();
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
        // Only OK and Cancel close the dialog, and each calls listener, so it must already be set.
        dialog.setCancelable(false);
        dialog.show();

        // Buttons exist only after show(); handling clicks on the view keeps closing and reporting
        // in this code.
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
        // Maps value to row: value 10 gives row 0, and value 7 gives row 3. The row exists only
        // while value lies between 10 - (options.length - 1) and 10.
        int row=10-value;
        selectedIndex = row;

        listView.setItemChecked(row, true);
        listView.smoothScrollToPosition(row);
    }

    public int getValue() {
        // Inverse of highlightSelected, so row 3 gives 7. Before show() or a tap, selectedIndex is
        // -1 and this returns 11.
        return 10 - selectedIndex;
    }

    public void setListener(ResultListener callback) {
        listener = callback;
    }

    AdapterView.OnItemClickListener onListViewItemClicked = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            selectedIndex = position;
        }
    };
}
