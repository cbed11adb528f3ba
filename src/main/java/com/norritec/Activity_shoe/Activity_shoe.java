package com.norritec.Activity_shoe;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norritec.Activity_user.Activity_cropper_ex;
import com.norritec.Activity_user.MySize;
import com.norritec.data.ShoeData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.BowlingDbUtil;
import db.ShoeDao;
import app.bowling.UserDatabase;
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

/**
 * Screen that lists shoes, adds, edits and deletes them, and changes a shoe's picture through the
 * cropper screen. The list is rebuilt from the database in onResume and after every change.
 */
public class Activity_shoe extends MyLangCompat {
    final String TAG = "bowlapp";
    Context context = this;
    Myapp app;
    ListView listView;
    ArrayList<ShoeData> shoes = new ArrayList<>();
    ShoeAdapter adapter;
    ProgressDialog progressDialog;
    String imagePath = "";


    public void initViews() {
        listView = findViewById(R.id.lv);
    }

    public void showAddDialog() {
        ShoeData shoe = new ShoeData();
        final ShoeDialog dialog = new ShoeDialog();
        dialog.init(context, this, getString(R.string.ADD), -1, shoe);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int resultCode) {
                if (resultCode == ShoeDialog.ACTION_OK) {
                    addShoe(dialog.getShoe());

                }
            }
        });
    }

    /**
     * A brand that already exists is rejected (getShoeIdByName returns something other than -1),
     * so brand names stay unique on insert.
     */
    public void addShoe(ShoeData shoe) {
        hideKeyboard();
        long shoeId = ShoeDao.getShoeIdByName(context, shoe.brand);
        if (shoeId != -1) {
            final String msg = getString(R.string.DUP_SHOE);
            DialogHelper.showAlert(context, getString(R.string.ERROR), msg);
            return;
        }

        ShoeDao.insertShoe(context, shoe);
        reloadList();

    }

    /**
     * A position outside the current list is ignored. A shoe used by any row of the summary table
     * in bowling.db cannot be deleted, and the user gets a message instead of the confirm dialog.
     */
    public void confirmDelete(int pos) {
        if ((pos < 0) || (pos >= shoes.size())) return;

        final ShoeData shoe = shoes.get(pos);
        //check if current shoe used in any game
        String whereClause = String.format("shoe_id=%d", shoe.shoeId);
        int total = BowlingDbUtil.getRowCount(context, "bowling.db", "summary", whereClause);
        if (total != 0) {
            //current shoe used in at least one game
            String strTitle = getString(R.string.MESSAGE);
            String strMsg = getString(R.string.SHOE_DELETE_FAIL);
            DialogHelper.showAlert(context, strTitle, strMsg);
            return;
        }
        String msg = getString(R.string.ask_to_delete_item) + "\r\n\r\n";
        msg += shoe.brand + "\r\n";

        MultiButtonDialog dialog = new MultiButtonDialog();
        dialog.show(context, this, getString(R.string.MESSAGE), msg, getString(R.string.YES), getString(R.string.NO));
        dialog.showDialog();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int resultCode) {
                if (resultCode == MultiButtonDialog.resultPositive) {
                    deleteShoe(shoe);
                }
            }
        });
    }

    /**
     * Deletes by id only. confirmDelete has already checked that no game uses the shoe.
     */
    public void deleteShoe(ShoeData shoe) {
        String whereclause = " id=" + shoe.shoeId;
        BowlingDbUtil.deleteRowByCondition(context, "shoe", whereclause);
        reloadList();
    }


    public void showEditDialog(int pos) {
        // The dialog edits a copy, so the listed shoe stays unchanged if the user cancels. The
        // position comes back as dialog.index for updateShoe.
        ShoeData shoe = shoes.get(pos).copy();
        final ShoeDialog dialog = new ShoeDialog();
        dialog.init(context, this, getString(R.string.EDIT), pos, shoe);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int resultCode) {
                if (resultCode == ShoeDialog.ACTION_OK) {
                    updateShoe(dialog.index, dialog.getShoe());

                }
            }
        });

    }

    public void updateShoe(int pos, ShoeData shoe) {
        hideKeyboard();

        ShoeData shoe_old = shoes.get(pos);
        long shoe_id = UserDatabase.findUserId(context, shoe.brand);
        // A match on the shoe's own id is not a duplicate, so saving without renaming still
        // passes.
        if ((shoe_id != -1) && (shoe_id != shoe_old.shoeId)) { //duplicate found
            final String msg = getString(R.string.DUP_SHOE);
            DialogHelper.showAlert(context, getString(R.string.ERROR), msg);
            return;
        }

        ShoeDao.updateShoe(context, shoe);
        reloadList();
    }

    /**
     * Hide soft keyboard
     */
    public void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Replaces the list with a fresh query and attaches each shoe's thumbnail.
     */
    public void reloadList() {
        shoes = ShoeDao.listShoes(context, "", "", "", "");
        for (int i = 0; i < shoes.size(); i++) {
            ShoeData shoe = shoes.get(i);
            shoe.image = ShoeDao.getShoeThumbnail(context, shoe);
            shoes.set(i, shoe);
        }
        // setShoes is required because shoes now points to a new ArrayList. Without it, notify
        // would redraw the old list.
        adapter.setShoes(shoes);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code sent by onShoeImage_Click. An empty IMG_PATHNAME means the
        // picture was removed. Otherwise the file is decoded, stored on the shoe, and then
        // deleted.
        if ((requestCode == 1001) && (resultCode == RESULT_OK)) {
            Bundle b = data.getExtras();
            String filename = b.getString("IMG_PATHNAME");
            int save_mode = b.getInt("CROPPER_MODE");

            int listview_idx = b.getInt("listview_idx");
            ShoeData shoe = b.getParcelable("m_shoe");
            if (filename.length() != 0) {

                MySize sz = BitmapUtil.getPictureSize(filename);

                final String TAG = "bowlapp";
                Log.d(TAG, "onActivityResult: mode=" + save_mode + ", listview_idx=" + listview_idx + ", filename=" + FileUtil.getFileName(filename) + ", w=" + sz.width + ", h=" + sz.height);

                // strategy to reduce memory (use reduce width, height when reading).
                Bitmap bitmap2 = BitmapUtil.decodeSampledBitmap(filename, 256, 256);

                // the image may have been rotated 90/180/270 degrees. Fix it here
                int angle = ExifRotation.getExifOrientation(filename);
                Bitmap bitmap3 = ExifRotation.rotateBitmap(bitmap2, angle);
                // rotateBitmap can hand back the same bitmap when there is nothing to rotate.
                // Recycling it then would free the bitmap that is still in use.
                if (bitmap2 != bitmap3) bitmap2.recycle();

                // scale image before display to reduce memory for list
                Bitmap bitmap4 = BitmapUtil.scaleBitmapKeepAspect(bitmap3, 256, 256);
                shoe.image = bitmap4;
                ShoeDao.updateShoe(context, shoe);

                // The file is deleted only after its image has been saved with the shoe.
                File f = new File(filename);
                f.delete();
            } else {  // remove shoe icon
                shoe.image = null;
                ShoeDao.updateShoe(context, shoe);
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoe);

        // before android N, lock portrait orientation
        double ver = AndroidVersion.getVersion(this);
        // The version is a double. For example, 6.0 locks portrait, while 7.0 and above may
        // rotate.
        if (ver < 7.0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        // ---- get Global variable from Application class
        app = (Myapp) this.getApplication();
        // The result stays CANCELED unless something changes it later.
        setResult(RESULT_CANCELED);

        // set title bar
        this.setTitle(getString(R.string.SHOE));

        initViews();

        if (savedInstanceState == null) {
            Log.d(TAG, "Activity_shoe : onCreate: " + savedInstanceState);
        } else {
            Log.d(TAG, "Activity_shoe : onCreate: " + savedInstanceState);
        }

        // The adapter starts with the empty list. onResume fills it.
        adapter = new ShoeAdapter(context, shoes);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //edit shoe
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                showEditDialog(position);
            }
        });


        // Set up a onLongClick listener for listview items
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(position);
                // Returning true consumes the long press, so the item click (edit) does not fire
                // as well.
                return true;
            }
        });


        progressDialog = new ProgressDialog(context);


        adapter.setImageClickListener(new ShoeAdapter.OnShoeImageClickListener() {
            @Override
            public void onImageClick(View v) {
                onShoeImage_Click(v);
            }
        });

        adapter.setWebClickListener(new ShoeAdapter.OnWebIconClickListener() {
            @Override
            public void onWebIconClick(View v) {
                onWebIcon_Click(v);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_activity_shoe, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_add:
                showAddDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also picks up changes made while the cropper screen was open.
        reloadList();


    }


    /**
     * The ImageView tag holds the row position set in ShoeAdapter.getView. The shoe goes out in
     * the Bundle and comes back as "m_shoe".
     */
    public void onShoeImage_Click(View v) {
        // user pressed the shoe image
        int pos = (Integer) ((ImageView) v).getTag();

        Log.d(TAG, "onShoeImage_Click : tag=" + pos);
        final int REQUEST_PIC = 1001;
        imagePath = "";

        Bundle b = new Bundle();
        b.putInt("CROPPER_MODE", 0);
        b.putInt("listview_idx", pos);
        b.putParcelable("bowler", null);
        b.putParcelable("m_shoe", shoes.get(pos));
        Intent it = new Intent(context, Activity_cropper_ex.class);
        it.putExtras(b);
        startActivityForResult(it, REQUEST_PIC);
    }


    public void onWebIcon_Click(View v) {
        // The description field holds the website text entered in ShoeDialog.
        int pos = (Integer) ((ImageView) v).getTag();
        Log.d(TAG, "onWebIcon_Click: pos=" + pos);

        ShoeData shoe = shoes.get(pos);
        Utils.openUrl(context, shoe.description);

    }
}
