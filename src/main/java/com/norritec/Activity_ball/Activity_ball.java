/*
 * Manages the user's list of bowling balls. It loads them from the database into ballList, shows
 * them through BallAdapter, and lets the user add, edit, delete, hide or show a ball, open its web
 * address, or replace its picture. Add and edit go through BallEditDialog and write each result
 * straight to the database, then reloadBalls refreshes both ballList and the adapter. The picture
 * flow starts in onBall_Click, which launches the cropper with request code 1001, and ends in
 * onActivityResult, which stores the scaled image for the ball at the returned list index.
 * Visibility toggles stay in memory until Back triggers saveBalls.
 */
package com.norritec.Activity_ball;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norritec.Activity_user.Activity_cropper_ex;
import com.norritec.Activity_user.MySize;
import com.norritec.data.BallData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.BallTable;
import app.bowling.BowlingDbUtil;
import app.bowling.util.AndroidVersion;
import app.bowling.util.BitmapUtil;
import app.bowling.util.DialogHelper;
import app.bowling.util.ExifRotation;
import app.bowling.util.FileUtil;
import app.bowling.util.Utils;

import dialog2.MultiButtonDialog;
import dialogs.ResultListener;
import preferences.ConfirmDialogListener;

import java.io.File;
import java.util.ArrayList;

public class Activity_ball extends MyLangCompat {
    final String logTag = "bowlapp";

    Context context = this;
    Myapp app;
    ListView lv;
    BallAdapter ball_adapter;
    /**
     * When true, taken from the launching intent's extra, long-pressing a row no longer offers
     * deletion.
     */
    boolean do_not_allow_del;
    /**
     * Replaced by a new list on every reloadBalls, and the adapter is handed each new list, so
     * code must not hold on to an older reference to it.
     */
    ArrayList<BallData> ballList = new ArrayList<>();
    /*
     * Image cropper
     */
    String selected_path = "";

    public void init_views() {
        lv = findViewById(R.id.lv);
    }

    /**
     * The list is rebuilt from the database rather than appended to, so the new row appears
     * wherever loadBalls places it.
     */
    public void addBall(BallData ball) {
        BallTable.insertBall(context, ball);
        reloadBalls();
    }
    // delete the ball from the database unless a game still uses it

    public void deleteBall(int pos) {
        // pos must be a valid index of ballList; confirmDelete checks this before calling.
        BallData ball = ballList.get(pos);
        int cnt;
        String where;

        where = "BALL1_ID=" + ball.id + " or BALL2_ID=" + ball.id + " or BALL3_ID=" + ball.id;
        // Example: for a ball with id 7 the condition is "BALL1_ID=7 or BALL2_ID=7 or BALL3_ID=7".
        // A count of 0 deletes the ball row matching "id=7"; any other count only shows the in-use
        // message and changes nothing.
        cnt = BowlingDbUtil.getRowCount(context, "bowling.db", "pin", where);
        if (cnt == 0) {
            where = "id=" + ballList.get(pos).id;
            BowlingDbUtil.deleteRowByCondition(context, "ball", where);
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.DELETE_HISTORY_COMPLETE));
            // Reloading drops the deleted ball from ballList and from the adapter.
            reloadBalls();
        } else {
            DialogHelper.showAlert(context, getString(R.string.DELETE), getString(R.string.ball_in_use));
        }
    }

    public void confirmDelete(int pos) {
        // Positions outside ballList are ignored without showing anything.
        if ((pos < 0) || (pos >= ballList.size())) {
            return;
        }
        BallData ball = ballList.get(pos);
        String title = getString(R.string.MESSAGE);
        // The message is the prompt, a blank line, the ball name and another blank line, using
        // CRLF line breaks.
        String msg = getString(R.string.ask_to_delete_item) + "\r\n\r\n";
        msg = msg + ball.name + "\r\n\r\n";

        MultiButtonDialog dlg = new MultiButtonDialog();
        dlg.show(context, this, title, msg, getString(R.string.YES), getString(R.string.NO));
        dlg.showDialog();
        dlg.setListener(new ResultListener() {
            @Override
            public void onResult(String caption, int btn_result) {
                // Only the positive button leads to deleteBall, with the same position that was
                // confirmed.
                if (btn_result == MultiButtonDialog.resultPositive) {
                    deleteBall(pos);
                } else {
                    Log.d(logTag, "onDialogOK: cancel");
                }
            }
        });
    }

    public void editBall(int pos) {
        // The dialog edits a copy, so the entry in ballList stays unchanged if the user cancels.
        // On OK, updateBall writes the edited copy and reloads; the position travels through the
        // dialog and back so updateBall can range-check it.
        BallData ball = ballList.get(pos);
        BallEditDialog dialog = new BallEditDialog();

        dialog.setup(context, this, getString(R.string.BALL), ball.copy(), pos);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int id) {
                if (id == BallEditDialog.okCode) {
                    updateBall(dialog.ball, dialog.position);
                }
            }
        });
    }

    public void showAddDialog() {
        // A fresh BallData is edited with position -1; addBall ignores the position and inserts
        // the ball on OK.
        BallData ball = new BallData();
        BallEditDialog dialog = new BallEditDialog();

        dialog.setup(context, this, getString(R.string.ADD), ball, -1);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int id) {
                if (id == BallEditDialog.okCode) {
                    addBall(dialog.ball);
                }
            }
        });
    }

    /**
     * Fetches the balls with empty filter arguments and hands the new list to the adapter. The
     * adapter keeps its own reference and would otherwise keep drawing the old list;
     * notifyDataSetChanged then redraws the rows.
     */
    public void reloadBalls() {
        String where = "";
        boolean order_by_used = true;

        ballList = BallTable.loadBalls(context, where, "", "", "", order_by_used);
        ball_adapter.setBalls(ballList);
        ball_adapter.notifyDataSetChanged();
    }

    /**
     * Writes every ball in ballList back, which is how in-memory changes such as the visibility
     * toggle from onEyeIcon_click reach the database.
     */
    public void saveBalls() {
        BallTable.updateBalls(context, ballList);
    }

    public void updateBall(BallData ball, int pos) {
        Log.d(logTag, "update_ball: " + ball.name + ", " + ball.format2(context) + ", pos=" + pos);
        // The position is only range-checked; the ball object itself is what is handed to
        // BallTable.updateBall.
        if ((pos < 0) || (pos >= ballList.size())) {
            return;
        }
        BallTable.updateBall(context, ball);
        reloadBalls();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed here so that every close by Back saves the list first; the default Back
        // handling never runs.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            saveBalls();
            this.finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code that onBall_Click uses for the cropper.
        if (requestCode == 1001) {
            Bitmap src, new_bm;
            String pathname;
            int cropper_mode;
            int listview_idx;
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // An empty IMG_PATHNAME means no picture came back, and the default image is
                // stored instead.
                pathname = bundle.getString("IMG_PATHNAME");
                cropper_mode = bundle.getInt("CROPPER_MODE");
                listview_idx = bundle.getInt("listview_idx");

                // After recreation onResume has not run yet, so the empty list is loaded first.
                if (ballList.isEmpty()) reloadBalls();
                // listview_idx is the row tag sent from onBall_Click and indexes ballList
                // directly.
                BallData ball = ballList.get(listview_idx);
                if (pathname.length() != 0) {
                    int exifOrientation;
                    MySize size = BitmapUtil.getPictureSize(pathname);
                    Log.d(logTag, "onActivityResult: mode=" + cropper_mode + ", listview_idx=" + listview_idx + ", filename=" + FileUtil.getFileName(pathname) + ", w=" + size.width + ", h=" + size.height);
                    // Decodes with 256x256 as the target size and turns the bitmap upright by its
                    // EXIF orientation. The upright bitmap is then scaled to fit 256x256 while
                    // keeping its aspect ratio.
                    src = BitmapUtil.decodeSampledBitmap(pathname, 256, 256);
                    exifOrientation = ExifRotation.getExifOrientation(pathname);
                    new_bm = ExifRotation.rotateBitmap(src, exifOrientation);
                    // When rotateBitmap hands back src itself, recycling it would free the bitmap
                    // still in use, so only a replaced source is recycled.
                    if (src != new_bm) {
                        src.recycle();
                    }
                    ball.image = BitmapUtil.scaleBitmapKeepAspect(new_bm, 256, 256);
                    // The list is not reloaded after the update; onActivityResult runs before
                    // onResume, whose reloadBalls picks up the new image.
                    BallTable.updateBall(context, ball);
                    // delete temp image
                    File f = new File(pathname);
                    f.delete();
                } else {
                    // use default image
                    ball.image = BallData.loadDefaultImage(context);
                    BallTable.updateBall(context, ball);
                }

            }
        }
    }

    public void onBall_Click(View v) {
        ImageView iv_selected = (ImageView) v;
        int tag;
        Intent myIntent;
        Bundle bundle;
        UserTeamData user;

        // The tag is the row position that BallAdapter.getView set on the icon.
        tag = (Integer) iv_selected.getTag();

        Log.d(logTag, "onBall_Click: tag=" + tag);

        selected_path = "";

        // pass bowler and listview index
        bundle = new Bundle();
        // The cropper receives mode 0, the row position and an empty UserTeamData as "bowler"; it
        // replies in onActivityResult under 1001.
        bundle.putInt("CROPPER_MODE", 0);
        bundle.putInt("listview_idx", tag);

        user = new UserTeamData();
        bundle.putParcelable("bowler", user);

        myIntent = new Intent(context, Activity_cropper_ex.class);
        myIntent.putExtras(bundle);

        startActivityForResult(myIntent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ball);
        // The screen is locked to portrait when AndroidVersion reports a version below 7.0.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        app = (Myapp) getApplication();
        // Cancelled is the default result, and nothing in this class sets another.
        setResult(RESULT_CANCELED);
        setTitle(getString(R.string.BALL));
        init_views();
        do_not_allow_del = false;
        // The extra is read on every create, so recreation keeps do_not_allow_del.
        Intent myIntent = getIntent();
        Bundle bd = myIntent.getExtras();
        if (bd != null) {
            do_not_allow_del = bd.getBoolean("do_not_allow_del");
        }
        if (savedInstanceState != null) {
            Log.d(logTag, "Activity_ball : onCreate: " + savedInstanceState);
        }
        // The adapter starts with the empty list; onResume calls reloadBalls to fill it.
        ball_adapter = new BallAdapter(context, ballList);
        lv.setAdapter(ball_adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos_value, long id) {
                editBall(pos_value);
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos_value, long id) {
                if (do_not_allow_del == false) {
                    confirmDelete(pos_value);
                }
                // Returns true even when deletion is disabled, so the press is consumed and no
                // normal item click follows.
                return true;
            }
        });
        ball_adapter.setBallClickListener(new BallAdapter.BallClickListener() {
            @Override
            public void onBallClick(View view) {
                onBall_Click(view);
            }
        });
        ball_adapter.setWebClickListener(new BallAdapter.WebClickListener() {
            @Override
            public void onWebClick(View view) {
                onWebIcon_Click(view);
            }
        });
        ball_adapter.setEyeClickListener(new BallAdapter.EyeClickListener() {
            @Override
            public void onEyeClick(View view) {
                onEyeIcon_click(view);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_ball, menu);
        return true;
    }

    public void onEyeIcon_click(View view) {
        ImageView iv_selected = (ImageView) view;
        int tag;

        // The toggle changes active only in ballList and redraws the eye icon. The database keeps
        // the old value until saveBalls runs on Back, and any reloadBalls before that reads the
        // stored value back.
        tag = (Integer) iv_selected.getTag();
        Log.d(logTag, "onEyeIcon_click: pos=" + tag);
        BallData ball = ballList.get(tag);
        if (ball.active == true) {
            ball.active = false;
        } else {
            ball.active = true;
        }
        ballList.set(tag, ball);
        ball_adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // menu_add opens the add dialog; other items go to the default handling.
        if (id == R.id.menu_add) {
            showAddDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so the list reflects writes made while the activity was away,
        // including the image stored in onActivityResult.
        reloadBalls();
    }

    public void onWebIcon_Click(View view) {
        ImageView iv_selected = (ImageView) view;
        int tag;

        tag = (Integer) iv_selected.getTag();
        Log.d(logTag, "onWebIcon_Click: pos=" + tag);
        BallData ball = ballList.get(tag);
        // Opens the ball's comment field as a URL. The adapter makes this icon invisible when
        // comment is empty, so the icon is not clicked for such rows.
        Utils.openUrl(context, ball.comment);
    }
}
