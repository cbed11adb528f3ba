package app.bowling.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.norritec.Activity_user.MySize;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil
{


    //----------------------------------------------------------
// Load big bitmap in reduced size
//-----------------------------------------------------------
    public static Bitmap decodeSampledBitmap ( String file_path , int reqWidth , int reqHeight )
    {
        BitmapFactory.Options options = new BitmapFactory.Options ();
        // set to true to avoid loading full bitmap data
        options.inJustDecodeBounds = true;
        // In bounds mode no pixels are allocated; only outWidth and outHeight are filled.
        BitmapFactory.decodeFile ( file_path , options );
        // Orientation only steers the sample size; the decoded bitmap is returned unrotated.
        int orientation=ExifRotation.getExifOrientation ( file_path );

        // calculate the insamplesize for reduce, it is a power of 2
        Log.v ( "bowlapp" , "Origin options : " + options.outWidth + "x" + options.outHeight );
        options.inSampleSize = calculateInSampleSize ( orientation,  options , reqWidth , reqHeight );
        // now full bitmap will be loaded
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile ( file_path , options );
    }

    //-----------------------------------------------------------
// helper function : calculate InSample Size
//-----------------------------------------------------------
    private static int calculateInSampleSize ( int orientation, BitmapFactory.Options options , int reqWidth , int reqHeight )
    {
        int w = options.outWidth;
        int h = options .outHeight;
        int inSampleSize;

        //If image need to rotate 90 or 270 deg, swap the width and height
        if( orientation ==6 || orientation ==8 )
        {
            inSampleSize=h;
            h=w;
            w=inSampleSize;
        }

        inSampleSize = 1;
        // if height and width is larger than requested, reduce size by 2
        // halfHeight and halfWidth are for display size.
        int halfHeight = h / 2;
        int halfWidth = w / 2;

        // Doubles while the halved size still covers the request. For 4000x3000 asking 1000x750 it
        // goes 1, 2, 4, then stops at 500 < 1000, so the decode is 1000x750.
        while ( (halfHeight / inSampleSize) >= reqHeight
                && (halfWidth / inSampleSize) >= reqWidth )
        {
            inSampleSize *= 2;
        }

        // if no reduction was found above, keep halving until the area
        // is at most 4 times the requested area
        if ( inSampleSize==1 )
        {
            // Handles images where one side is already below the request. For 3000x500 asking
            // 400x400 the area 1,500,000 exceeds 4*160,000, so it halves once to 1500x250 and
            // returns 2.
            while ( ( w * h - 4* reqHeight* reqWidth )>0)
            {
                inSampleSize*=2;
                w/=2;
                h/=2;
            }
        }
        Log.v ( "bowlapp" , "Required size =" +reqWidth + "x" + reqHeight );
        Log.v ( "bowlapp" , "InSampleSize = " +inSampleSize );
        return inSampleSize ;
    }  //end of calculate_sample_size

    //---------------------------------------------------------
// scale bitmap keeping aspect ratio
//---------------------------------------------------------
    public static Bitmap scaleBitmapKeepAspect(Bitmap bm, int maxWidth, int maxHeight) {
        // A null bitmap or a zero limit returns null; a zero limit would otherwise make the ratio
        // below infinite.
        if (bm == null || maxHeight == 0 || maxWidth == 0) {
            return null;
        }
        // Compares aspect ratios so the result fits inside both limits. For a 400x300 box (1.33)
        // and a 1000x500 bitmap (2.0) width governs, giving 400x200.
        double tx =(double)maxWidth /maxHeight;
        double sx =(double)bm.getWidth() /bm.getHeight();

        int w2;
        int h2;

        if ( sx< tx )   //bm tall fat : max width = max_h * bm_aspect
        {
            h2 = maxHeight;
            double scale = 1.0 * bm.getHeight() / h2;
            w2 =(int) (bm.getWidth() / scale);

        } //bm is wide : max height = max_w /bm_aspect
        else
        {
            w2 = maxWidth;
            double scale = 1.0 * bm.getWidth() / w2;
            h2 =(int) (bm.getHeight() / scale);
        }

        // Filtering is off, and bitmaps smaller than the box are scaled up as well.
        return Bitmap.createScaledBitmap(bm, w2, h2, false);
    }

    //----------------------------------------------------------------------
// Function getRoundedCornerBitmap
// Purpose: get rounded corner bitmap.
//----------------------------------------------------------------------
    public static Bitmap getRoundedCornerBitmap ( Bitmap bitmap , int pixels )
    {
        // Output is always ARGB_8888 so the corners can hold alpha; the source bitmap is not
        // recycled.
        Bitmap output = Bitmap.createBitmap ( bitmap.getWidth (),
                bitmap.getHeight (), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas ( output );

        Paint paint = new Paint ();
        Rect rect_src = new Rect ( 0 , 0 , bitmap.getWidth () , bitmap.getHeight () );
        RectF rectF = new RectF ( rect_src );
        float roundPx = pixels;

        paint.setAntiAlias ( true );
        canvas.drawARGB ( 0 , 0 , 0 , 0 );

        int color = 0xFF424242; //grey
        paint.setColor ( color );
        canvas.drawRoundRect ( rectF , roundPx , roundPx , paint );

        // SRC_IN keeps source pixels only where the grey rounded rectangle was drawn, so the
        // corners stay transparent and the grey itself never shows.
        paint.setXfermode ( new PorterDuffXfermode ( PorterDuff.Mode.SRC_IN ) );
        canvas.drawBitmap ( bitmap , rect_src , rect_src , paint );

        return output;
    }

    //----------------------------------------------------------------------
// Function get picture size without loading the bitmap
//----------------------------------------------------------------------
    public static MySize getPictureSize ( String filepath )
    {
        BitmapFactory.Options options = new BitmapFactory.Options ();
        // set to true to avoid loading full bitmap data
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile ( filepath , options );
        Log.v ( "bowlapp" , "get_picture_size : " + options.outWidth + "x" + options.outHeight );
        // An undecodable file gives -1 for both sizes rather than an exception.
        return new MySize ( options.outWidth , options.outHeight );
    }

    //----------------------------------------------------------------------
// Function save bitmap as jpeg to anywhere in the file system
//----------------------------------------------------------------------
    public static void saveBitmapAsJpeg(String strpath, Bitmap b)
    {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream ( strpath );
            // JPEG quality is 80; failures are only logged and the caller gets no result.
            b.compress ( Bitmap.CompressFormat.JPEG , 80 , out );
            out.flush ();
        } catch ( IOException e )
        {
            e.printStackTrace ();
        } finally
        {
            if ( out != null )
            {
                try
                {
                    out.close ();
                } catch ( IOException e )
                {
                    e.printStackTrace ();
                }
            }
        }
         return;
    }

}// end of class
