/*
 * Shows an alert dialog for editing a text and, optionally, picking a category from three radio
 * buttons. init builds the view and hides the radio group when category is -1. show fills the
 * field and radios through refresh, then attaches OK and Cancel handlers once the dialog is up. OK
 * stores the trimmed text and the checked radio's category, then notifies the listener; callers
 * read the results with getText and getCategory.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norritec.mybowling.R;

/**
 * Dialog with a text box and three category radios. Category 0 maps to rad_league, 1 to
 * rad_tournament and 2 to rad_casual_bowling; -1 shows the text box alone.
 */
public class EditTextDialog2 {

    Activity activity;
    AlertDialog.Builder builder;
    View view;
    private ResultListener listener;
    EditText input;
    public String text;
    String title;
    int category;
    RadioGroup categoryGroup;
    RadioButton leagueRadio;
    RadioButton tournamentRadio;
    RadioButton casualRadio;
    public static int resultOk = 0;
    public static int resultCancel = 1;

    Context context;

    /**
     * m_text must be non-null, since refresh calls length on it.
     */
    public void init(Context m_context, Activity m_activity, String mTitle, String m_text, int category) {
        context = m_context;
        activity = m_activity;
        title = mTitle;
        text = m_text;
        this.category = category;


        builder = new AlertDialog.Builder(m_context);
        builder.setTitle(mTitle);
        view = m_activity.getLayoutInflater().inflate(R.layout.dialog_activity_edit, null);
        builder.setView(view);

        input = (EditText) view.findViewById(R.id.et_input);
        categoryGroup = (RadioGroup) view.findViewById(R.id.rg_category);
        leagueRadio = view.findViewById(R.id.rad_league);
        tournamentRadio = view.findViewById(R.id.rad_tournament);
        casualRadio = view.findViewById(R.id.rad_casual_bowling);
        // The group is only hidden; its radios are still looked up and stay unchecked.
        if (category == -1) categoryGroup.setVisibility(View.GONE);
    }


    public void show() {
        refresh();
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // Attached after show, so the dialog closes only when this code dismisses it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text = input.getText().toString().trim();
                // With no radio checked the id is -1, which matches none of the ifs, so category
                // keeps its value; for example, -1 stays -1 when the group is hidden.
                int id = categoryGroup.getCheckedRadioButtonId();
                if (id == R.id.rad_league) category = 0;
                if (id == R.id.rad_tournament) category = 1;
                if (id == R.id.rad_casual_bowling) category = 2;
                dialog.dismiss();
                listener.onResult("", resultOk);
            }
        });


        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onResult("", resultCancel);
            }
        });

    }

    public void refresh() {
        input.setText(this.text);
        // Moves the cursor to the end of a non-empty text so typing appends to it.
        if (text.length() != 0) {
            input.setSelection(input.getText().length());
        }

        // Values other than 0, 1 and 2 check nothing, leaving the group as it was inflated.
        if (category == 0) {
            categoryGroup.check(R.id.rad_league);
        }
        if (category == 1) {
            categoryGroup.check(R.id.rad_tournament);
        }
        if (category == 2) {
            categoryGroup.check(R.id.rad_casual_bowling);
        }
    }

    public int getCategory() {
        return category;
    }

    public String getText() {
        return text;
    }

    public void setListener(ResultListener m_listener) {
        this.listener = m_listener;
    }
}
