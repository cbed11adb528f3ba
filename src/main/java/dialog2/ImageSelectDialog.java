/*
 * Shows a dialog built from a layout with take, choose and delete photo buttons, and reports the
 * pressed button to a ResultListener as code 3, 4 or 5 with an empty string. show() only builds
 * the dialog and wires the buttons. showDialog() calls the prepare() hook, then creates and
 * displays the dialog. showDialog must follow show, and setListener must be called before any
 * button press, because the handlers use both the dialog and the listener.
 */
package dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.norritec.mybowling.R;

import dialogs.ResultListener;

public class ImageSelectDialog implements View.OnClickListener {
    public static String TAG = "bowlapp";
    Context context;
    Activity activity;
    boolean allowCancel;
    String title;
    AlertDialog.Builder builder;
    View view;

    Button takeButton, chooseButton, deleteButton;
    AlertDialog dialog;

    private ResultListener listener;  ///< listener for the selected action
    public static int resultTakePhoto = 3;
    public static int resultChoosePhoto = 4;
    public static int resultDeletePhoto = 5;

    public ImageSelectDialog() {
    }

    /**
     * Builds the dialog but does not display it. allowCancel is applied later, in showDialog.
     */
    public void show(Context ctx, Activity act, String title, boolean allowCancel) {
        this.context = ctx;
        this.activity = act;
        this.title = title;
        this.allowCancel = allowCancel;

        builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        LayoutInflater inflater = act.getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_image_selection, null);
        builder.setView(view);

        takeButton = (Button) view.findViewById(R.id.btn_take);
        chooseButton = (Button) view.findViewById(R.id.btn_choose);
        deleteButton = (Button) view.findViewById(R.id.btn_del_photo);

        takeButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public void showDialog() {
        // prepare() runs before create(), so an override can still change the builder.
        prepare();
        dialog = builder.create();
        dialog.setCancelable(allowCancel);
        dialog.show();
    }

    public void prepare() {
        //override this for special function
    }

    /**
     * Each handler dismisses the dialog before notifying the listener.
     */
    public void onDeletePhoto() {
        Log.d(TAG, "onBtnDeletePhoto_Click: ");
        dialog.dismiss();
        listener.onResult("", resultDeletePhoto);
    }

    public void onChoosePhoto() {
        Log.d(TAG, "onBtnTakeChoose_Click: ");
        dialog.dismiss();
        listener.onResult("", resultChoosePhoto);
    }

    public void onTakePhoto() {
        Log.d(TAG, "onBtnTakePhoto_Click: ");
        dialog.dismiss();
        listener.onResult("", resultTakePhoto);
    }

    public void setListener(ResultListener l) {
        listener = l;
    }

    @Override
    public void onClick(View view) {
        if (view == takeButton) {
            onTakePhoto();
        }
        if (view == chooseButton) {
            onChoosePhoto();
        }
        if (view == deleteButton) {
            onDeletePhoto();
        }
    }


}
