/*
 * Shows a read-only note in a non-cancelable alert dialog with OK and Edit buttons, and reports
 * which one was pressed through a ResultListener. init must run first: it stores the inputs,
 * creates the builder and inflates the layout whose text view scrolls. show then fills the text,
 * builds and displays the dialog, and rewires both buttons. setListener must have been called
 * before either button is clicked, since the handlers call the listener directly.
 */
package app.bowling.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norritec.mybowling.R;

import dialogs.ResultListener;

public class NoteDialog {
    Context context;
    Activity activity;
    AlertDialog.Builder builder;
    String title, note;
    View view;
    TextView noteView;
    /**
     * Result codes handed to the listener, each with an empty string: 0 when OK closes the dialog,
     * 1 when Edit does.
     */
    public static int okResult = 0, editResult = 1;
    private ResultListener listener;
    int index;

    public void init(Context c, Activity a, String title, String note, int index) {
        context = c;
        activity = a;
        this.title = title;
        this.note = note;
        this.index = index;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_note, null);
        builder.setView(view);

        noteView = (TextView) view.findViewById(R.id.tv_note);
        noteView.setMovementMethod(new ScrollingMovementMethod());
    }


    public void show() {
        fillNote();
        // These placeholder listeners only make the builder create the two buttons; the real
        // handlers are attached after show, once getButton can return them.
        DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        builder.setPositiveButton(context.getString(R.string.OK), dialogButtonListener);

        final DialogInterface.OnClickListener dialogButtonListener2 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        builder.setNegativeButton(context.getString(R.string.EDIT), dialogButtonListener2);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // Replacing the button's own click listener bypasses the dialog's automatic dismissal, so
        // each handler dismisses explicitly before notifying the listener.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onResult("", okResult);
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onResult("", editResult);
            }
        });

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    public void fillNote() {
        // note must be non-null here; an empty note shows "---" so the dialog never looks blank.
        if (note.length() == 0) {
            noteView.setText("---");
        } else {
            noteView.setText(note);
        }

    }

    public void setListener(ResultListener event) {
        listener = event;

    }
}
