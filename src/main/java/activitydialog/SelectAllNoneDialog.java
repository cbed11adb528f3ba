/*
 * Shows a non-cancelable dialog with a message and a radio group, and reports the choice through a
 * ResultListener. setup must run before show, since it creates the builder and finds the message
 * and radio views. setListener must also be called before a button is pressed, because the click
 * handlers call the listener directly. After show, the OK button's click listener is replaced so
 * this handler runs in place of the default one. It records whether the select-all radio button is
 * checked in selectAll before closing.
 */
package activitydialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norritec.mybowling.R;

import dialogs.ResultListener;

public class SelectAllNoneDialog
{
    RadioGroup radioGroup;
    Activity activity;
    Context context;
    View view;
    TextView tvMsg;
    AlertDialog.Builder builder;
    String msg;
    String title;
    boolean selectAll;

    private ResultListener listener;

    public void setup(Context ctx, Activity act, String t, String m)
    {
        context = ctx;
        activity = act;
        title = t;
        msg = m;
        builder = new AlertDialog.Builder(ctx);
        builder.setTitle(t);


        LayoutInflater factory = act.getLayoutInflater();
        view = factory.inflate(R.layout.dialog_sel_all_none, null);
        builder.setView(view);

        tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg);

    }


    public void show()
    {
        updateMessage();
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {

            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();


        //overide dialog. Do not dismiss dialog if needed.
        Button okButton =
          dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // getButton returns the button only after dialog.show, which is why this replacement comes
        // after it.
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int id = radioGroup.getCheckedRadioButtonId();
                // If the checked id is the select-all radio, selectAll becomes true. Any other id,
                // including nothing checked, makes it false.
                selectAll = (id == R.id.rad_sel_all);
                dialog.dismiss();
                listener.onResult("", selectAllValue);
            }
        });

        Button btnNeutral = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNeutral.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                dialog.dismiss();
                listener.onResult("", selectNoneValue);
            }
        });
    }

    public void updateMessage()
    {
        tvMsg.setText(msg);
    }

    /**
     * Result codes passed to the listener as the result value.
     */
    public static int selectAllValue = 0;
    public static int selectNoneValue = 1;

    public boolean getSelectAll()
    {
        return selectAll;
    }


    public void setListener(ResultListener l)
    {
        this.listener = l;
    }


}
