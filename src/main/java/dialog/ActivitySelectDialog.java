/*
 * Modal single-choice picker that lists the names of the given ActivityData entries and reports OK
 * or Cancel to a ResultListener. The caller runs init with the list and the id to preselect, then
 * setListener, then show. show checks the row whose id matches and wires the buttons. The chosen
 * row stays in the public selectedIndex, which row taps update and the caller reads after the
 * callback, since onResult carries only an empty string and a result code.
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

import com.norritec.data.ActivityData;
import com.norritec.mybowling.R;

import dialogs.ResultListener;

import java.util.ArrayList;

public class ActivitySelectDialog {
    Context context;
    Activity activity;

    String title;


    ListView listView;

    AlertDialog.Builder builder;
    View view;

    /**
     * Row index of the current choice: -1 until show() runs highlightSelected, then the matched
     * row or 0, then whichever row was tapped last.
     */
    public int selectedIndex;

    ArrayList<ActivityData> activities = new ArrayList<>();

    /**
     * Result codes handed to the listener, 0 for OK and 1 for Cancel; they are non-final statics
     * shared by every instance.
     */
    public static int positiveResult = 0;
    public static int negativeResult = 1;
    private ResultListener listener;
    long activityId;

    public ActivitySelectDialog() {
        selectedIndex = -1;
    }

    /**
     * Builds the builder and list and must run before show(), which relies on builder, listView
     * and activities set here. Row i shows activities.get(i).name, so list positions equal indexes
     * into activities.
     */
    public void init(Context context, Activity activity, String title, ArrayList<ActivityData> activities, long activityId) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.activities = activities;
        this.activityId = activityId;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        view = activity.getLayoutInflater().inflate(R.layout.dialog_sel_activity, null);
        builder.setView(view);
        listView = view.findViewById(R.id.lv);
        // listAdapter
        String[] array = new String[activities.size()];
        for (int i = 0; i < activities.size(); i++) {
            array[i] = activities.get(i).name;
        }
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, android.R.id.text1, array);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(onListViewItemClicked);


    }

    //run show
    public void show() {
        // Preselect before wiring the buttons so selectedIndex already holds the matched row if
        // the user confirms without tapping.
        highlightSelected();
        // These builder listeners only make the buttons exist; the real handlers are attached to
        // the buttons after show(), because a View.OnClickListener there stops AlertDialog from
        // auto-dismissing and lets this code dismiss and report in one place.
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
        // Back key and outside touches cannot close it, so the only exits are the two buttons, and
        // both call listener; setListener must run before the user taps either one.
        dialog.setCancelable(false);
        dialog.show();

        // Buttons are fetched after show() because AlertDialog builds them only when the dialog is
        // shown.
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

        // Row 0 is the fallback when no activity has activityId. The loop has no break, so the
        // last match wins: ids [5, 9, 9] with activityId 9 give row 2.
        selectedIndex = 0;
        for (int i = 0; i < activities.size(); i++) {
            if (activityId == activities.get(i).id) {
                selectedIndex = i;
            }
        }
        listView.setItemChecked(selectedIndex, true);
        listView.smoothScrollToPosition(selectedIndex);
    }

    public void setListener(ResultListener callback) {
        listener = callback;
    }

    AdapterView.OnItemClickListener onListViewItemClicked = new AdapterView.OnItemClickListener() {
        // Only records the position; the ListView's single-choice mode draws the check mark
        // itself.
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            selectedIndex = position;
        }
    };
}
