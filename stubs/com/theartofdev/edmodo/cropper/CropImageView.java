// Stand-in for the Android Image Cropper's CropImageView (the library is served by no registry
// here): the option types the app passes to CropImage and the result it reads back.
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

public class CropImageView {
    public enum Guidelines {
        ON
    }

    public enum CropShape {
        OVAL
    }

    /** The crop window over a width x height picture: the largest centred rectangle of the aspect
     *  ratio (the whole picture when either side of the ratio is 0). */
    static Rect getCropWindow(int width, int height, int aspectX, int aspectY) {
        int w = width, h = height;
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                w = height * aspectX / aspectY;
            } else {
                h = width * aspectY / aspectX;
            }
        }
        int left = (width - w) / 2, top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /** The part of the bitmap inside the given rectangle. */
    static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped picture's file, or null when cropping failed. */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
