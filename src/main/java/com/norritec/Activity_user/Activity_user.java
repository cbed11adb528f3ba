/*
 * Shows the bowlers stored in UserDatabase as a list and lets the user add, rename, enable or
 * disable, delete and set a picture for each one. onCreate wires the list so a tap opens the edit
 * dialog, a long press asks before deleting, and an icon tap starts a cropper activity whose
 * result comes back through onActivityResult under request code 1001. The users field holds the
 * rows most recently loaded by refreshUserList, and every list position used by the handlers
 * indexes into it. Deletion runs in DeleteUserDataTask, which is given the handler built here;
 * that handler refreshes the list and shows a notice on message code 1000. Pressing back saves
 * each bowler's right-hand setting and closes the screen.
 */
package com.norritec.Activity_user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import app.bowling.BowlingDbUtil;
import app.bowling.HcpStore;
import app.bowling.UserDatabase;
import app.bowling.stats.AppMode;
import app.bowling.util.AndroidVersion;
import app.bowling.util.BitmapUtil;
import app.bowling.util.DialogHelper;
import app.bowling.util.ExifRotation;
import app.bowling.util.FileUtil;

import com.norritec.data.HcpData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import dialog2.DeleteUserDataTask;
import dialog2.MultiButtonDialog;

import dialogs.ResultListener;

import preferences.ConfirmDialogListener;

import java.io.File;
import java.util.ArrayList;

public class Activity_user extends MyLangCompat {

    ListView listView;
    UserListAdapter adapter;
    ProgressDialog progressDialog;
    Handler handler;
    Myapp app;
    final String TAG = "bowlapp";
    Context context = this;
    /**
     * The list shown by the adapter. refreshUserList replaces this reference with a freshly loaded
     * list, so positions are only valid against the latest load.
     */
    ArrayList<UserTeamData> users = new ArrayList<>();
    String imagePath = "";


    public Activity_user() {
    }

    /**
     * Must run after setContentView, because the list view is looked up in the inflated layout.
     */
    public void initViews() {
        listView = findViewById(R.id.lv);
    }

    /**
     * A new UserTeamData with its default icon is edited; position -1 marks it as a new entry.
     * Only an OK result passes the dialog's team on to addUser.
     */
    public void showAddUserDialog() {
        UserTeamData newuser = new UserTeamData();
        newuser.loadIcon(context);
        UserDialog userDialog = new UserDialog();
        userDialog.setup(context, this, getString(R.string.ADD_USER), "", -1, newuser);

        userDialog.showDialog();
        userDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String name, int retvalue) {
                if (retvalue == UserDialog.resultOk)
                    addUser(userDialog.team);
            }
        });
    }

    /**
     * Writes the right-hand flags of the in-memory users before closing, so changes made on this
     * screen are saved on the way out.
     */
    public void saveAndFinish() {
        UserDatabase.updateUsersWithRightHand(context, users);

        finish();
    }

    /**
     * A name that already exists (findUserId returning anything but -1) is rejected with an alert.
     * After that, the number of existing users is checked against the mode's limit before
     * inserting.
     */
    public void addUser(UserTeamData userdata) {
        String errmsg;
        hideSoftInput();
        long id = UserDatabase.findUserId(context, userdata.teamName);
        if (id != -1) {
            errmsg = getString(R.string.DUP_BOWLER);
            DialogHelper.showAlert(context, getString(R.string.ERROR), errmsg);
        } else {
            int row_count = BowlingDbUtil.getRowCount(context, "bowling.db", "user", " id > 0 ");

            if (AppMode.isBasic(app)) {
                // Basic mode allows three users. With three rows already present, row_count is 3
                // and 3 >= 3, so the upgrade dialog is shown and nothing is inserted.
                if (row_count >= 3) {
                    errmsg = String.format(getString(R.string.PRO_MAX_USER), 3);
                    DialogHelper.showUltraDialog(context, this, errmsg);
                    return;
                }
            } else if (AppMode.isFree(app)) {
                // Free mode allows two users. With two rows present, a third is refused and the
                // pro dialog is shown.
                if (row_count >= 2) {
                    errmsg = String.format(getString(R.string.LITE_MAX_USER), 2);
                    DialogHelper.showProDialog(context, this, errmsg);
                    return;
                }
            }
            UserDatabase.insertUser(context, userdata);
            refreshUserList();

            // Each new user gets a handicap record keyed by the teamId held in userdata after
            // insertUser, with its starting average loaded from the database.
            HcpData hcpData = new HcpData();
            hcpData.userId = userdata.teamId;
            hcpData.loadAverage(context);
            HcpStore.insert(context, hcpData);
            Log.d(TAG, "add_user_handler : " + hcpData.describeData());
        }
    }

    /**
     * Out-of-range positions are ignored. The message tells the user how many summary rows belong
     * to this bowler before asking to delete. The user is captured as final, so the confirmation
     * deletes that bowler even if the list is reloaded meanwhile.
     */
    public void confirmDeleteUser(int position) {
        if (position < 0 || position >= users.size()) return;
        final UserTeamData user = users.get(position);
        String where = String.format("USER_ID=%d", user.teamId);
        int count = BowlingDbUtil.getRowCount(context, "bowling.db", "summary", where);
        String msg = getString(R.string.BOWLER) + " : " + user.teamName + "\r\n\r\n";
        msg += String.format(getString(R.string.RECORDS_FOUND), count) + "\r\n\r\n";
        msg += getString(R.string.DELDATA) + "\r\n";
        MultiButtonDialog dialog = new MultiButtonDialog();
        dialog.show(context, this, getString(R.string.MESSAGE), msg, getString(R.string.YES), getString(R.string.NO));
        dialog.showDialog();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String title, int retvalue) {
                if (retvalue == MultiButtonDialog.resultPositive) {
                    deleteUser(user.teamId);
                } else {
                    Log.d(TAG, "onDialogOK: cancel");
                }
            }
        });
    }

    /**
     * Deletion is done by DeleteUserDataTask, which is given the progress dialog and the handler
     * created in onCreate.
     */
    public void deleteUser(long id) {
        DeleteUserDataTask task = new DeleteUserDataTask(context, app, this, progressDialog, handler, id);
        task.execute("");
    }

    /**
     * Called from the handler on message code 1000. It reloads the list before announcing that the
     * deletion has finished.
     */
    public void showDeleteFinished() {
        refreshUserList();
        DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.DEL_BOWLER_FINISH));
    }

    /**
     * The dialog edits a copy, so the listed entry is left unchanged unless updateUser accepts the
     * result. The position is passed in so that the dialog can hand it back.
     */
    public void showEditUserDialog(int position) {
        UserTeamData u2 = users.get(position).copy();
        UserDialog userDialog = new UserDialog();
        userDialog.setup(context, this, getString(R.string.EDIT_BOWLER), u2.teamName, position, u2);

        userDialog.showDialog();
        userDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String name, int retvalue) {
                if (retvalue == UserDialog.resultOk)
                    updateUser(userDialog.position, userDialog.team);
            }
        });
    }

    /**
     * Returns early when nothing differs. A name that is already used counts as a duplicate only
     * if it belongs to another id, so a user can keep their own name. For example, renaming id 5
     * to a name owned by id 7 is refused. Only the name and the enabled flag are copied onto the
     * listed entry and saved.
     */
    public void updateUser(int position, UserTeamData u2) {
        hideSoftInput();
        String errmsg = "";
        UserTeamData u1 = users.get(position);

        boolean diff = u1.differsFrom(u2);
        if (!diff) {
            Log.v(TAG, "user data no change");
            return;
        } else {
            long id = UserDatabase.findUserId(context, u2.teamName);
            if (id != -1 && id != u1.teamId) {
                errmsg = getString(R.string.DUP_BOWLER);
                DialogHelper.showAlert(context, getString(R.string.ERROR), errmsg);
                return;
            }
        }
        u1.teamName = u2.teamName;
        u1.enabled = u2.enabled;
        UserDatabase.updateUser(context, u1);
        refreshUserList();
    }

    public void hideSoftInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The fourth argument to listUsers depends on AppMode.isNotFull. The adapter receives the new
     * list and is told to redraw.
     */
    public void refreshUserList() {
        users = UserDatabase.listUsers(context, app, true, AppMode.isNotFull(app), true);
        adapter.setUsers(users);
        adapter.notifyDataSetChanged();
        for (int i = 0; i < users.size(); i++) {
            UserTeamData user = users.get(i);

            Log.v(TAG, "User=" + user.teamName + ", user_id=" + user.teamId);
        }
    }

    /**
     * Only the ACTION_DOWN of the back key is consumed, turning it into save-and-finish. All other
     * events, including the back key's ACTION_UP, go to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        saveAndFinish();
                        return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Handles the cropper result started by onBowler_Click. The bowler comes back as a parcelable
     * copy, so only the database is updated here. The visible list catches up when onResume runs
     * refreshUserList after this callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Bundle b2 = data.getExtras();
            String imgpath = b2.getString("IMG_PATHNAME");
            int mode = b2.getInt("CROPPER_MODE");
            int listviewidx = b2.getInt("listview_idx");
            UserTeamData bd = b2.getParcelable("bowler");

            // With a picture, it is decoded at reduced size for a 256x256 target, rotated
            // according to its EXIF orientation, scaled to fit 256x256 keeping its aspect ratio,
            // and stored. The temporary image file is then deleted. An empty path restores the
            // default icon instead.
            if (imgpath.length() != 0) {
                MySize mysize = BitmapUtil.getPictureSize(imgpath);
                Log.d(TAG, "onActivityResult: mode=" + mode + ", listview_idx=" + listviewidx + ", filename=" + FileUtil.getFileName(imgpath) + ", w=" + mysize.width + ", h=" + mysize.height);

                Bitmap bmp = BitmapUtil.decodeSampledBitmap(imgpath, 256, 256);
                int rotation = ExifRotation.getExifOrientation(imgpath);
                Bitmap out = ExifRotation.rotateBitmap(bmp, rotation);

                // The source bitmap is recycled only when rotation produced a separate bitmap; if
                // rotateBitmap returned the same object, recycling it would destroy the image
                // still in use.
                if (bmp != out) {
                    bmp.recycle();
                }
                bd.icon = BitmapUtil.scaleBitmapKeepAspect(out, 256, 256);
                UserDatabase.updateUser(context, bd);

                File fDel = new File(imgpath);
                fDel.delete();
            } else {
                bd.loadIcon(context);
                UserDatabase.updateUser(context, bd);
            }
        }
    }

    /**
     * Bowler pictures are allowed only in full mode. The ImageView's tag is used as the index into
     * users. The cropper is started in mode 0 with that index and the bowler attached.
     */
    public void onBowler_Click(View v) {
        if (!AppMode.isFull(app)) {
            String s = getString(R.string.ADD_BOWLER_IMAGE_LIMIT);
            DialogHelper.showUltraDialog(context, this, s);
            return;
        }
        int tag = (int) ((ImageView) v).getTag();
        Log.d(TAG, "onBowler_Click: tag=" + tag);
        imagePath = "";
        Bundle bundle = new Bundle();
        bundle.putInt("CROPPER_MODE", 0);
        bundle.putInt("listview_idx", tag);
        bundle.putParcelable("bowler", users.get(tag));

        Intent intent = new Intent(context, Activity_cropper_ex.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1001);
    }

    /**
     * The screen is locked to portrait when the Android version is below 7.0. The result defaults
     * to cancelled. The adapter starts with the empty users list, which is filled by
     * refreshUserList in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        app = (Myapp) getApplication();
        setResult(RESULT_CANCELED);
        setTitle(getString(R.string.BOWLER));

        initViews();
        if (savedInstanceState == null) {
            Log.d(TAG, "Activity_user : onCreate: " + savedInstanceState);
        } else {
            Log.d(TAG, "Activity_user : onCreate: " + savedInstanceState);
        }
        adapter = new UserListAdapter(context, this, users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showEditUserDialog(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDeleteUser(position);
                return true;
            }
        });

        progressDialog = new ProgressDialog(context);

        // Message code 1000 is the only one acted on; it triggers showDeleteFinished.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) return;
                if (msg.what == 1000) {
                    showDeleteFinished();
                }
            }
        };

        adapter.setIconClickListener(new UserListAdapter.IconClickListener() {
            @Override
            public void onIconClick(View v) {
                onBowler_Click(v);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_user, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add item opens the add-user dialog. Any other item is left to the default handling.
        if (item.getItemId() == R.id.menu_add) {
            showAddUserDialog();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reloads from the database each time the screen returns, including the first start and coming
     * back from the cropper.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshUserList();
    }

}
