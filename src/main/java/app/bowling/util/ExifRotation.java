package app.bowling.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ExifRotation
{

    //-------------------------------------------------------------
// get_orientation from exif data
//-------------------------------------------------------------
    public static int getExifOrientation ( String filepath )
    {
        // Starts at 1, meaning no transform, so an unreadable file or a missing tag leads to no
        // rotation.
        int degree=1;
        ExifInterface exif = null;

        try
        {
            exif = new ExifInterface ( filepath );
        } catch ( IOException ex )
        {
            ex.printStackTrace ();
        }
        if ( exif != null )
        {
            degree = exif.getAttributeInt ( ExifInterface.TAG_ORIENTATION, 1 );
        }

        return degree;
    }




    /*
    exif image orientation explanations
1 = Horizontal (normal)  0 degree. no need to rotate.
2 = Mirror horizontal
3 = Rotate 180  send as landscape
4 = Mirror vertical
5 = Mirror horizontal and rotate 270 CW
6 = Rotate 90 CW
7 = Mirror horizontal and rotate 90 CW
8 = Rotate 270 CW
     */
    public static Bitmap rotateBitmap ( Bitmap bitmap , int orientation )
    {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();

        switch ( orientation )
        {
            case 1:      // 0 degree, no need to rotate
            // Values outside 2..8, including 0, return the same bitmap and do not recycle it.
            default:
                return bitmap;

            case 2: //mirror horizontal
                mtx.setScale(-1, 1);
                break;

            case 3: //rotate 180
                mtx.setRotate ( 180 );
                break;

            case 4: //mirror vertical
                // Rotating 180 and then mirroring horizontally leaves only a vertical flip:
                // (-1,-1) times (-1,1) gives (1,-1).
                mtx.setRotate ( 180 );
                mtx.postScale ( -1 ,1 );
                break;

            case 5: //mirror horizontal and rotate 270 CW
                mtx.setRotate ( 90 );
                mtx.postScale( -1, 1 );

                break;

            case 6: // rotate 90 CW
                mtx.setRotate ( 90 );

                break;

            case 7: //mirror horizontal and rotate 90 CW
                mtx.setRotate ( -90 );
                mtx.postScale( -1, 1 );
                break;

            case 8: //rotate 270 CW
                mtx.setRotate ( -90 );
                break;
        }

        try
        {
            Bitmap rbm = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
            // The input is recycled once the new bitmap exists, so callers must use only the
            // returned bitmap. On OutOfMemoryError null is returned and the input stays usable.
            bitmap.recycle();
            return rbm;
        } catch ( OutOfMemoryError e )
        {
            e.printStackTrace ();
            return null;
        }
    }

}// end of class
