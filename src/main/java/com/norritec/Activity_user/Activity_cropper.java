/*
 * Lets the user take or pick a photo, drag a crop rectangle over it, and returns the cropped image
 * as a PNG to the calling activity. onCreate either restores saved state or reads the caller's
 * extras and opens a source dialog. The camera or gallery branch leaves the image path in
 * tempPhotoPath, and onActivityResult then calls loadImageIntoView to decode, rotate and show it
 * and to place the drag rectangle. onResume stores the source ImageView's dp size in AppPrefs,
 * which loadImageIntoView and cropImage both read back so they decode bitmaps of matching size.
 */
package com.norritec.Activity_user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.bowling.util.AndroidVersion;
import app.bowling.util.AppPrefs;
import util.LocationDao;
import app.bowling.util.ExifRotation;
import app.bowling.util.BitmapUtil;
import app.bowling.util.FileUtil;

import dialog2.ImageSelectDialog;
import dialogs.ResultListener;

/**
 * Also acts as the click listener for the camera and gallery buttons wired in initViews.
 */
public class Activity_cropper extends MyLangCompat implements View.OnClickListener {
    public static String logTag = "bowlapp";
    Myapp app;
    Context context = this;
    /**
     * Request codes that onActivityResult matches to tell a camera return from a gallery return.
     */
    final int requestTakePhoto = 1000, requestPickPhoto = 1001;
    final int sourceNone = 0, sourceCamera = 1, sourceGallery = 2;
    /**
     * Path of the image being cropped; empty means nothing is loaded yet, and loadImageIntoView
     * and cropImage then return at once. It is saved and restored across recreation so the
     * camera's output file is still known when its result arrives.
     */
    String tempPhotoPath = "";
    ImageView srcImageView, croppedImageView;
    DragRectView2 dragView;
    int cropperMode;
    int listViewIdx;
    /**
     * Holds the offset and downsizeRatio that cropImage applies to the drag-view points to reach
     * bitmap pixels.
     */
    MyImageData imageData;
    int imageSource;
    UserTeamData bowler;
    ImageButton cameraButton, galleryButton;
    /**
     * Defaults kept until saveViewSizeDp measures the view; the decoding methods read the
     * persisted AppPrefs copy into locals instead of these fields.
     */
    int viewWidthDp = 300, viewHeightDp = 300;


    /**
     * Creates an empty .jpg in the app photo directory for the camera to write into, and records
     * its path in tempPhotoPath as a side effect that onActivityResult later depends on.
     * createTempFile appends a unique part after the timestamp prefix, so two shots in the same
     * second still get distinct files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + "_";
        File storageDir = new File(app.getPhotoDir());
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        tempPhotoPath = image.getAbsolutePath();
        Log.v("PHOTO", "image file location = " + image.getAbsolutePath());


        return image;
    }

    public void initViews() {
        srcImageView = findViewById(R.id.iv_src);
        croppedImageView = findViewById(R.id.iv_cropped);

        dragView = findViewById(R.id.dragView);
        cameraButton = findViewById(R.id.ibtn_camera);
        cameraButton.setOnClickListener(this);
        galleryButton = findViewById(R.id.ibtn_gallery);
        galleryButton.setOnClickListener(this);
    }

    /**
     * Rebuilds fields from the keys written by onSaveInstanceState; the key strings must stay
     * identical in both methods, for example "state" holds imageSource.
     */
    public void restoreState(Bundle savedInstanceState) {
        Log.d(logTag, "Activity_cropper : Restore_state: ");
        app.restoreState(savedInstanceState);
        tempPhotoPath = savedInstanceState.getString("strTempPhotoPathname");
        imageData = savedInstanceState.getParcelable("m_myImageData");
        imageSource = savedInstanceState.getInt("state");
        cropperMode = savedInstanceState.getInt("mode");
        listViewIdx = savedInstanceState.getInt("listview_idx");
        bowler = savedInstanceState.getParcelable("bowler");

        // The drag rectangle is restored first, and loadImageIntoView gets false so the restored
        // rectangle is kept instead of being replaced by a new guess.
        dragView.restoreState(savedInstanceState);

        loadImageIntoView(false);
    }

    /**
     * Launches the camera app to write a full-size photo into a new file; when no camera activity
     * can handle the intent it returns silently, so the dialog choice has no visible effect.
     */
    public void takePhoto() {
        Intent intTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intTakePhoto.resolveActivity(getPackageManager()) == null) {
            return;
        }

        Uri photoURI = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                photoURI = FileProvider.getUriForFile(context, "com.norritec.mybowling.myfileprovider", createImageFile());
            } catch (IOException ex) {
                Log.e(logTag, "TakePhoto_Handler_in_end: " + ex.getMessage());
                return;
            }

            if (photoURI != null) {
                intTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intTakePhoto, requestTakePhoto);
            }
        } else {
            // Older versions accept a plain file URI, so no provider is needed here.
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.e(logTag, "TakePhoto_Handler_in_end: " + ex.getMessage());
                Toast.makeText(context, String.valueOf(ex.getMessage()), Toast.LENGTH_SHORT).show();
                return;
            }
            if (photoFile != null) {
                intTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intTakePhoto, requestTakePhoto);
            }
        }
    }

    /**
     * Shows the source chooser and routes its result code; the remove choice finishes at once with
     * an empty path, without any image being loaded.
     */
    public void showImageSourceDialog() {
        ImageSelectDialog dialog = new ImageSelectDialog();
        dialog.show(context, this, "", true);
        dialog.showDialog();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int resultcode) {
                if (resultcode == ImageSelectDialog.resultTakePhoto) {  //take photo
                    startCamera();
                } else if (resultcode == ImageSelectDialog.resultChoosePhoto) { //choose photo from file
                    pickFromGallery();
                } else if (resultcode == ImageSelectDialog.resultDeletePhoto) {//remove current picture
                    returnWithoutImage();
                }
            }
        });
    }

    /**** get ImageView size(in DP unit)  */
    public void saveViewSizeDp() {
        // The local names are crossed: width_px holds the view height and height_px the width, and
        // they are swapped back below, so viewWidthDp comes from getWidth() and viewHeightDp from
        // getHeight(). Before layout both sizes are 0, which is why onResume posts this call.
        int width_px = srcImageView.getHeight();
        int height_px = srcImageView.getWidth();

        viewWidthDp = LocationDao.pxToDp(context, height_px);
        viewHeightDp = LocationDao.pxToDp(context, width_px);
        Log.d(logTag, "get_iv_src_in_dp : w=" + height_px + ", h=" + width_px);

        // Persisted so that loadImageIntoView and cropImage, which read these keys with a default
        // of 300, see the measured size.
        AppPrefs.putInt2(context, "iv_width_DP", viewWidthDp);
        AppPrefs.putInt2(context, "iv_height_DP", viewHeightDp);
    }

    /**
     * Runs from the done menu item. It decodes the same file at the same stored dp size as
     * loadImageIntoView, so bmp has the size that was passed to imageData.fitToView. It then
     * converts the drag rectangle to bitmap pixels, saves the crop as PNG and returns its path to
     * the caller.
     */
    public void cropImage() {
        if (tempPhotoPath.length() == 0) return;

        // Read the parameters associated.
        int viewWidthDp = AppPrefs.getInt2(this.context, "iv_width_DP", 300);
        int viewHeightDp = AppPrefs.getInt2(this.context, "iv_height_DP", 300);

        // Get a bitmap scaled to the ImageView size.
        Bitmap bmp = BitmapUtil.decodeSampledBitmap(tempPhotoPath, viewWidthDp, viewHeightDp);
        if (bmp == null) {
            Toast.makeText(this.context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }
        // Fix rotation, if any.
        Bitmap rotated = ExifRotation.rotateBitmap(bmp, ExifRotation.getExifOrientation(tempPhotoPath));
        if (rotated == null) {
            Toast.makeText(this.context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }
        // rotateBitmap may hand back the same object when no rotation is needed; only a distinct
        // input is recycled, so the bitmap still in use is never freed.
        if (bmp != rotated) {
            bmp.recycle();
        }
        bmp = rotated;


        // Of the four corners, pt[0] acts as the crop's top-left and pt[2] as its bottom-right in
        // the createBitmap call below.
        Point pt[] = dragView.get_points();


        Log.d(logTag, String.format("onBtnCrop: pt[0]=%d,%d, pt[2]=%d,%d", pt[0].x, pt[0].y, pt[2].x, pt[2].y));
        Log.d(logTag, "onBtnCrop: bitmap w=" + bmp.getWidth() + ", h=" + bmp.getHeight());


        //adjust offset
        for (int i = 0; i < 4; i++) {
            pt[i].x -= imageData.offset.width;
            pt[i].y -= imageData.offset.height;
        }
        Log.d(logTag, String.format("onBtnCrop: after offset : pt[0]=%d,%d, pt[2]=%d,%d", pt[0].x, pt[0].y, pt[2].x, pt[2].y));


        //downsize ratio
        float fpt[] = new float[8];
        fpt[0] = pt[0].x;
        fpt[1] = pt[0].y;
        fpt[2] = pt[1].x;
        fpt[3] = pt[1].y;
        fpt[4] = pt[2].x;
        fpt[5] = pt[2].y;
        fpt[6] = pt[3].x;
        fpt[7] = pt[3].y;
        // Worked example: a corner at view point (120, 80) with offset (20, 0) becomes (100, 80),
        // and with downsizeRatio 2.0 it maps to bitmap pixel (200, 160).
        for (int i = 0; i < 8; i++) {
            fpt[i] = (float) (fpt[i] * imageData.downsizeRatio);
        }
        Log.d(logTag, "onBtnCrop: d_downsize_ratio=" + imageData.downsizeRatio);


        // The floats are truncated to int; the rectangle must lie inside bmp with positive width
        // and height, or createBitmap throws IllegalArgumentException.
        Bitmap cropped = Bitmap.createBitmap(bmp, (int) fpt[0], (int) fpt[1], (int) (fpt[4] - fpt[0]), (int) (fpt[5] - fpt[1]));
        croppedImageView.setImageBitmap(cropped);

        if (cropped == null) {
            Toast.makeText(this.context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }


        long CurrentTime = System.currentTimeMillis();
        // Named by the current second, so a second crop within the same second writes over the
        // first file.
        String FullFileName = app.getPhotoDir() + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(CurrentTime) + ".png";
        saveBitmapAsPng(FullFileName, cropped);
        // saveBitmapAsPng deletes the file when writing fails, so a missing file means the save
        // failed and the activity stays open without a result.
        if (!new File(FullFileName).exists()) return;
        FileUtil.scanMediaFiles(context, new String[]{FullFileName, FullFileName});

        // CROPPER_MODE, listview_idx and bowler from the caller's extras are sent back unchanged
        // alongside the new path.
        Bundle bd = new Bundle();
        bd.putString("IMG_PATHNAME", FullFileName);
        bd.putInt("CROPPER_MODE", cropperMode);
        bd.putInt("listview_idx", listViewIdx);
        bd.putParcelable("bowler", bowler);
        Intent intent = new Intent();
        intent.putExtras(bd);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Reports the remove-picture choice as RESULT_OK with an empty IMG_PATHNAME, which differs
     * from the RESULT_CANCELED default set in onCreate that a back press leaves.
     */
    public void returnWithoutImage() {
        Bundle bd = new Bundle();
        bd.putString("IMG_PATHNAME", "");
        bd.putInt("CROPPER_MODE", cropperMode);
        bd.putInt("listview_idx", listViewIdx);
        bd.putParcelable("bowler", bowler);
        Intent intent = new Intent();
        intent.putExtras(bd);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Asks any app that can return an image; the chosen content is copied to a local file in
     * onActivityResult.
     */
    public void pickFromGallery() {
        Log.d(logTag, "onBtnSelPhoto: ");
        imageSource = sourceGallery;
        Intent ig_intent = new Intent(Intent.ACTION_GET_CONTENT);
        ig_intent.setType("image/*");
        startActivityForResult(ig_intent, requestPickPhoto);
    }

    public void startCamera() {
        Log.d(logTag, "onBtnTakePhoto: ");
        imageSource = sourceCamera;
        takePhoto();

    }


    /**
     * Writes the bitmap as PNG, where the quality value is ignored because PNG is lossless. On an
     * IOException the partial file is deleted, which cropImage detects by checking whether the
     * file exists.
     */
    public void saveBitmapAsPng(String str_pathname, Bitmap bitmap) {
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(str_pathname);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            new File(str_pathname).delete();
        }
    }


    /**
     * Loads image from file.
     * Scales to fit ImageView size => get imageData data structure
     * adjust dragView size and position  =>  ***** crop mode affect as well  ****
     *
     * @param b_updatePos whether to guess a new crop rectangle
     */
    public void loadImageIntoView(boolean b_updatePos) {
        // An empty path returns early, as after a restore before any photo was chosen.
        if (tempPhotoPath.length() == 0) return;

        // Read the parameters associated.
        int viewWidthDp = AppPrefs.getInt2(context, "iv_width_DP", 300);
        int viewHeightDp = AppPrefs.getInt2(context, "iv_height_DP", 300);
        Log.v("bowlapp", "ImageView size : " + viewWidthDp + "x" + viewHeightDp);

        // The original size is read only for the log line below.
        MySize OrigSize = BitmapUtil.getPictureSize(tempPhotoPath);

        // Get a bitmap scaled to the ImageView size.
        Bitmap bmp = BitmapUtil.decodeSampledBitmap(tempPhotoPath, viewWidthDp, viewHeightDp);
        if (bmp == null) {
            Toast.makeText(context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }
        // Fix rotation, if any.
        bmp = ExifRotation.rotateBitmap(bmp, ExifRotation.getExifOrientation(tempPhotoPath));
        if (bmp == null) {
            Toast.makeText(context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }

        // Show the bitmap.
        srcImageView.setImageBitmap(bmp);

        Log.d(logTag, String.format("org image size %dx%d, fit imageview %dx%d", OrigSize.width, OrigSize.height, bmp.getWidth(), bmp.getHeight()));

        MySize BitmapSize = new MySize(bmp.getWidth(), bmp.getHeight());
        // fitToView fills imageData from the view size and this bitmap's size; cropImage relies on
        // these values matching a bitmap decoded the same way.
        imageData.fitToView(context, viewWidthDp, viewHeightDp, BitmapSize);


        // Only a freshly loaded image gets a guessed rectangle, whose shape depends on
        // cropperMode; after a restore the saved rectangle stays.
        if (b_updatePos) {
            dragView.guessCropRect(cropperMode,imageData);      //make guess for crop rect.
        }
        dragView.invalidate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if ((requestCode == requestTakePhoto) && (resultCode == Activity.RESULT_OK)) {
            Log.i("bowlapp", "take photo return 2");
            Toast.makeText(context, FileUtil.getFileName(tempPhotoPath), Toast.LENGTH_SHORT).show();
            Log.v("bowlapp", String.format("Take photo = " + tempPhotoPath));

            loadImageIntoView(true);
        } else if ((requestCode == requestPickPhoto) && (resultCode == Activity.RESULT_OK)) {
            if (data == null) return;
            Uri uri = data.getData();
            Log.d("bowlapp", "Activity_score2 : onActivityResult: ");

            // The copy gives the decoders a file path, which they take instead of a content URI.
            String GalleryPhotoPath = app.getPhotoDir() + "/" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            FileUtil.copyUriToFile(context, uri, GalleryPhotoPath);

            tempPhotoPath = GalleryPhotoPath;
            FileUtil.scanMediaFiles(context, new String[]{GalleryPhotoPath, GalleryPhotoPath});
            Log.v("bowlapp", String.format("Gallery photo = " + GalleryPhotoPath));
            loadImageIntoView(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cameraButton) {
            startCamera();
        }

        if (v == galleryButton) {
            pickFromGallery();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);
        // Devices under 7 inches are locked to portrait.
        if (AndroidVersion.getScreenInches(this) < 7) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.setTitle(getString(R.string.Crop));


        initViews();
        app = (Myapp) this.getApplication();
        // Default result, so leaving with back before finishing returns RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        // Reset before the branches; the restore path or the extras overwrite it, and with no
        // extras mode 0 is used.
        cropperMode = 0;


        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                cropperMode = extras.getInt("CROPPER_MODE");
                listViewIdx = extras.getInt("listview_idx");
                bowler = extras.getParcelable("bowler");
            }

            // A fresh MyImageData is needed only on a new start; a recreated activity takes it
            // from the bundle.
            imageData = new MyImageData();
            imageSource = sourceNone;
            showImageSourceDialog();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_done) {
            cropImage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Need to wait for layout to finish... to get the ImageView dimensions.
        srcImageView.post(new Runnable() {
            @Override
            public void run() {
                saveViewSizeDp();//have to put in run()!!!
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(logTag, "Activity_cropper : onSaveInstanceState: ");
        super.onSaveInstanceState(outState);
        app.saveState(outState);
        outState.putString("strTempPhotoPathname", tempPhotoPath);
        outState.putParcelable("m_myImageData", imageData);
        outState.putInt("state", imageSource);
        outState.putInt("mode", cropperMode);
        outState.putInt("listview_idx", listViewIdx);
        outState.putParcelable("bowler", bowler);
        dragView.saveState(outState);
    }
}
