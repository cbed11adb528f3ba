/*
 * Gets a photo from the camera or gallery and hands it to the CropImage library for a 1:1 oval
 * crop, then returns the path of a copy of the result to the calling activity. onCreate restores
 * state, or else reads the caller's extras, including a shoe, and opens the source dialog. Each
 * source ends by setting tempPhotoPath and calling startCropImage. The crop activity's result
 * comes back through onActivityResult, which copies the output into the photo directory and
 * finishes through onImageDownsized, while returnWithoutImage finishes with an empty path.
 */
package com.norritec.Activity_user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norritec.data.ShoeData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.bowling.util.AndroidVersion;
import app.bowling.util.BitmapUtil;
import app.bowling.util.FileUtil;

import dialog2.ImageSelectDialog;
import dialogs.ResultListener;

public class Activity_cropper_ex extends MyLangCompat implements View.OnClickListener {
    public static String logTag = "bowlapp";
    Myapp app;
    Context context = this;
    final int requestTakePhoto = 1000, requestPickPhoto = 1001;
    final int sourceNone = 0, sourceCamera = 1, sourceGallery = 2;
    /**
     * Path of the source photo given to the crop screen; an empty value stops startCropImage.
     */
    String tempPhotoPath = "";

    int cropperMode;
    int listViewIdx;
    MyImageData imageData;
    int imageSource;
    UserTeamData bowler;
    /**
     * Taken from the extras, saved and returned unchanged under the key "m_shoe", like bowler.
     */
    ShoeData shoe;
    ImageButton cameraButton, galleryButton;


    /**
     * The name is only the timestamp, so a second shot in the same second reuses the same file.
     * The file lives in the app's external files directory, and tempPhotoPath is set as a side
     * effect for onActivityResult.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File image = new File(context.getExternalFilesDir(null), timeStamp + ".jpg");

        tempPhotoPath = image.getAbsolutePath();
        Log.v("PHOTO", "image file location = " + image.getAbsolutePath());


        return image;
    }

    public void initViews() {
        cameraButton = findViewById(R.id.ibtn_camera);
        cameraButton.setOnClickListener(this);
        galleryButton = findViewById(R.id.ibtn_gallery);
        galleryButton.setOnClickListener(this);
    }

    /**
     * Mirrors onSaveInstanceState key by key; no image is reloaded because cropping happens in the
     * library's own activity.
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
        shoe = savedInstanceState.getParcelable("m_shoe");
    }

    /**
     * Returns silently when no camera app can handle the intent. On N and later the file is shared
     * through a FileProvider content URI, below N as a file URI. On older versions a failed file
     * creation leaves photoFile null, so no camera is launched.
     */
    public void takePhoto() {
        Intent intTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intTakePhoto.resolveActivity(getPackageManager()) == null) {
            return;
        }

        Uri photoURI = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                photoURI = FileProvider.getUriForFile(context, "com.example.mybowling.myfileprovider", createImageFile());
            } catch (IOException ex) {
                Log.e(logTag, "TakePhoto_Handler_in_end: " + ex.getMessage());
                return;
            }

            if (photoURI != null) {
                intTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intTakePhoto, requestTakePhoto);
            }
        } else {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {

            }
            if (photoFile != null) {
                intTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intTakePhoto, requestTakePhoto);
            }
        }
    }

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


    /**
     * Final step after a successful crop: returns pathname with RESULT_OK plus the caller's data
     * and closes. An empty path returns without finishing.
     */
    public void onImageDownsized(String pathname) {
        if (pathname.length() == 0) return;

        // The size is read only to log it.
        MySize OrigSize = BitmapUtil.getPictureSize(pathname);
        Log.d(logTag, String.format("downsize : org image size %dx%d", OrigSize.width, OrigSize.height));


        //return to original activity

        Bundle bd = new Bundle();
        bd.putString("IMG_PATHNAME", pathname);
        bd.putInt("CROPPER_MODE", cropperMode);
        bd.putInt("listview_idx", listViewIdx);
        bd.putParcelable("bowler", bowler);
        bd.putParcelable("m_shoe", shoe);
        Intent intent = new Intent();
        intent.putExtras(bd);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Opens the library's crop screen on a file URI of tempPhotoPath with a fixed 1:1 ratio, oval
     * crop shape, guidelines on and quality 90 output; its result returns to onActivityResult.
     */
    public void startCropImage() {
        if (tempPhotoPath.length() == 0) return;
        CropImage.activity(Uri.fromFile(new File(tempPhotoPath)))
                .setOutputCompressQuality(90)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setCropShape(CropImageView.CropShape.OVAL)
                .start(this);
    }

    /**
     * Reports the remove-picture choice as RESULT_OK with an empty IMG_PATHNAME, unlike the
     * RESULT_CANCELED default from onCreate.
     */
    public void returnWithoutImage() {
        Bundle bd = new Bundle();
        bd.putString("IMG_PATHNAME", "");
        bd.putInt("CROPPER_MODE", cropperMode);
        bd.putInt("listview_idx", listViewIdx);
        bd.putParcelable("bowler", bowler);
        bd.putParcelable("m_shoe", shoe);
        Intent intent = new Intent();
        intent.putExtras(bd);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == requestTakePhoto) && (resultCode == Activity.RESULT_OK)) {
            Log.i("bowlapp", "take photo return 2");
            Toast.makeText(context, FileUtil.getFileName(tempPhotoPath), Toast.LENGTH_SHORT).show();
            Log.v("bowlapp", String.format("Take photo = " + tempPhotoPath));

            startCropImage();
        } else if ((requestCode == requestPickPhoto) && (resultCode == Activity.RESULT_OK)) {
            if (data == null) return;
            Uri uri = data.getData();
            Log.d("bowlapp", "Activity_score2 : onActivityResult: ");

            // The gallery item is copied to a timestamped file so the crop screen gets a plain
            // file URI.
            String GalleryPhotoPath = app.getPhotoDir() + "/" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            FileUtil.copyUriToFile(context, uri, GalleryPhotoPath);

            tempPhotoPath = GalleryPhotoPath;
            FileUtil.scanMediaFiles(context, new String[]{GalleryPhotoPath, GalleryPhotoPath});
            Log.v("bowlapp", String.format("Gallery photo = " + GalleryPhotoPath));
            startCropImage();
        } else if (requestCode == 203) {
            // result of the crop activity
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            // Only RESULT_OK and 204 are handled; any other code shows nothing and leaves this
            // activity open.
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Log.d(logTag, "onActivityResult: uri=" + resultUri.toString());

                long CurrentTime = System.currentTimeMillis();
                // The library's output is copied into the photo directory under a name from the
                // current second, and that copy is what gets returned.
                String FullFileName = app.getPhotoDir() + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(CurrentTime) + ".jpg";

                FileUtil.copyUriToFile(context, resultUri, FullFileName);
                onImageDownsized(FullFileName);
            } else if (resultCode == 204) {
                // cropping reported an error
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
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
        Log.d(logTag, "Activity_cropper_ex : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper_ex);
        // Devices under 7 inches are locked to portrait.
        if (AndroidVersion.getScreenInches(this) < 7) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.setTitle(getString(R.string.Crop));


        initViews();
        app = (Myapp) this.getApplication();
        // Default result for leaving before a choice is made.
        setResult(Activity.RESULT_CANCELED);


        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            final Bundle extras = getIntent().getExtras();
            // With no extras, the int fields stay 0 and bowler and shoe stay null.
            if (extras != null) {
                cropperMode = extras.getInt("CROPPER_MODE");
                listViewIdx = extras.getInt("listview_idx");
                bowler = extras.getParcelable("bowler");
                shoe = extras.getParcelable("m_shoe");
            }

            imageData = new MyImageData();
            imageSource = sourceNone;
            showImageSourceDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match restoreState, including "m_shoe".
        Log.d(logTag, "Activity_cropper : onSaveInstanceState: ");
        super.onSaveInstanceState(outState);
        app.saveState(outState);
        outState.putString("strTempPhotoPathname", tempPhotoPath);
        outState.putParcelable("m_myImageData", imageData);
        outState.putInt("state", imageSource);
        outState.putInt("mode", cropperMode);
        outState.putInt("listview_idx", listViewIdx);
        outState.putParcelable("bowler", bowler);
        outState.putParcelable("m_shoe", shoe);
    }
}
