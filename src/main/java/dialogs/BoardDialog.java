/*
 * Shows an alert dialog for picking a target board and a standing board. Each can be set with a
 * seek bar or the arrow images, and tapping the hand image switches between left and right hand. A
 * BoardData instance holds the current pick: every input path changes it and then calls refresh,
 * which copies its labels and display positions back into the text views and seek bars. Callers
 * call init, then optionally setListener, then show. Only the OK button copies the pick into the
 * target and stand fields, mirrored for a right hand, and each button reports its result code to
 * the listener.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norritec.data.BoardData;
import com.norritec.mybowling.R;

public class BoardDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    Activity activity;
    Context context;
    AlertDialog.Builder builder;
    View view;

    /**
     * May stay null; every button handler checks it before calling.
     */
    private ResultListener listener;
    public static int resultOk = 0;
    public static int resultCancel = 1;
    public static int resultNeutral = 2;

    String title = "";
    String message = "";
    String positiveText = "";
    String negativeText = "";
    String neutralText = "";

    TextView messageView;
    SeekBar targetBar;
    SeekBar standBar;
    TextView targetValue;
    TextView standValue;
    ImageView handImage;
    ImageView left1;
    ImageView left2;
    ImageView right1;
    ImageView right2;

    /**
     * Last confirmed stand and target; both start at 0 and change only when OK is pressed, so they
     * keep their old values if the dialog is cancelled.
     */
    int stand = 0;
    int target = 0;
    /**
     * init sets it and toggleHand flips it at once, even if the dialog is later cancelled.
     */
    boolean rightHand;

    BoardData board;


    public void init(Context m_context, Activity m_activity, String title, String message, String positiveText, String negativeText, boolean rightHand, int iconID) {
        this.context = m_context;
        this.activity = m_activity;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.rightHand = rightHand;

        builder = new AlertDialog.Builder(m_context);
        builder.setTitle(title);

        if (iconID != 0)    //set icon if resource is not 0
            builder.setIcon(iconID);

        view = m_activity.getLayoutInflater().inflate(R.layout.dialog_add_board_info, null);

        messageView = (TextView) view.findViewById(R.id.tv_msg);
        messageView.setText(message);
        targetValue = view.findViewById(R.id.tv_target_val);
        standValue = view.findViewById(R.id.tv_stand_val);
        targetBar = view.findViewById(R.id.seekBar_target);
        standBar = view.findViewById(R.id.seekBar_stand);
        handImage = view.findViewById(R.id.iv_hand);
        left1 = view.findViewById(R.id.iv_left1);
        right1 = view.findViewById(R.id.iv_right1);
        left2 = view.findViewById(R.id.iv_left2);
        right2 = view.findViewById(R.id.iv_right2);
        handImage.setOnClickListener(this);
        left1.setOnClickListener(this);
        left2.setOnClickListener(this);
        right1.setOnClickListener(this);
        right2.setOnClickListener(this);

        // Both bars span 0 to BoardData.lastIndex, the same range the increase and decrease
        // methods clamp to.
        targetBar.setMax(BoardData.lastIndex);
        standBar.setMax(BoardData.lastIndex);
        standBar.setOnSeekBarChangeListener(this);
        targetBar.setOnSeekBarChangeListener(this);
        builder.setView(view);

        board = new BoardData();
        // The starting pick comes from the target and stand fields, which are 0 on a new instance.
        board.setPosition(rightHand, target, stand);
    }


    public void show() {
        refresh();
        // The builder gets an empty positive handler only so the button exists; the real handler
        // is attached after show, so the dialog closes only when that code dismisses it.
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        if (negativeText.length() != 0)
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        if (neutralText.length() != 0)
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

        // While the activity is finishing, nothing is shown and no result is delivered.
        if (!activity.isFinishing()) {
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

            // getButton is only usable after show, because the buttons are created when the dialog
            // is shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target = board.getDisplayColumn();  //store that internally
                    stand = board.getDisplayRow();

                    // For a right hand the display positions are mirrored as 38 minus the value;
                    // for example, display column 5 stores target 33, while a left hand stores the
                    // values as shown.
                    if (rightHand) {
                        target = 38 - target;
                        stand = 38 - stand;
                    }


                    dialog.dismiss();

                    if (listener != null)
                        listener.onResult("", resultOk);

                }
            });

            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null)
                        listener.onResult("", resultCancel);

                }
            });

            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null)
                        listener.onResult("", resultNeutral);
                }
            });

            // setAllCaps exists on buttons from API level 14, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setAllCaps(false);

            }
        }
    }


    public void refresh() {
        handImage.setImageResource(rightHand ? R.drawable.icon_right_hand_128 : R.drawable.icon_left_hand_128);
        targetValue.setText(board.getColumnLabel());
        standValue.setText(board.getRowLabel());
        targetBar.setProgress(board.getDisplayColumn());
        standBar.setProgress(board.getDisplayRow());
    }

    public void toggleHand() //toggle left / right hand
    {
        rightHand = !rightHand;
        // board.flip runs before refresh, so the redrawn bars and labels come from the flipped
        // board.
        board.flip();
        refresh();
    }

    public int getStand() {
        return stand;
    }

    public int getTarget() {
        return target;
    }

    public void decreaseTarget() {
        // Starts from the bar's progress rather than from the board and stops at 0; for example,
        // progress 4 becomes 3 and progress 0 stays 0.
        int value = targetBar.getProgress();
        if (value != 0)
            value--;
        board.setDisplayColumn(value);
        refresh();
    }

    public void decreaseStand() {
        int value = standBar.getProgress();
        if (value != 0)
            value--;
        board.setDisplayRow(value);
        refresh();
    }

    public void increaseTarget() {
        int value = targetBar.getProgress();
        // Stops at BoardData.lastIndex, so a bar already at its maximum stays there.
        if (value != BoardData.lastIndex)
            value++;
        board.setDisplayColumn(value);
        refresh();
    }

    public void increaseStand() {
        int value = standBar.getProgress();
        if (value != BoardData.lastIndex)
            value++;
        board.setDisplayRow(value);
        refresh();
    }

    public void setListener(ResultListener m_listener) {
        this.listener = m_listener;
    }


    @Override
    public void onClick(View v) {
        // The clicked view matches at most one of these distinct fields, so a click runs at most
        // one action.
        if (v == handImage) {
            toggleHand();
        }
        if (v == left1) {
            decreaseTarget();
        }
        if (v == left2) {
            decreaseStand();
        }
        if (v == right1) {
            increaseTarget();
        }
        if (v == right2) {
            increaseStand();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // refresh sets the bar back to the board's position; SeekBar reports only real changes, so
        // setting the same value again does not call back here.
        if (seekBar == targetBar) {
            board.setDisplayColumn(progress);
            refresh();
        }
        if (seekBar == standBar) {
            board.setDisplayRow(progress);
            refresh();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
