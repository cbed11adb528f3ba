/*
 * Turns a Bitmap into PNG bytes plus its pixel width and height, and derives a size ratio from
 * those dimensions and two scale values given through setScale. fromBitmap fills every field and
 * sets status to 0 once compression and stream closing finish. If an IOException is caught,
 * pngBytes stays null and status stays -1.
 */
package app.export.xls;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ExportImage {

    /**
     * Null until fromBitmap has compressed a bitmap.
     */
    byte[] pngBytes=null;
    int width=0, height=0;

    double sizeScale=1.8;
    double scaleFactor=1.0;
    public static String TAG="bowlapp";
    int status=-1; //0 = no error
    public ExportImage()
    {
        width=0;
        height=0;
        status=-1;
    }

    public static ExportImage fromBitmap( Bitmap bmp)
    {
        ExportImage ei=new ExportImage();

        try{
            ByteArrayOutputStream  baos = new ByteArrayOutputStream();
            // Quality 100 is passed, but PNG is lossless, so the bytes are a full copy of the
            // pixels.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] pngByteArray = baos.toByteArray();
            ei.width=bmp.getWidth();
            ei.height=bmp.getHeight();
            ei.status=0;
            baos.flush();
            baos.close();
            Log.d(TAG, "read_jpg_export_png_byte_array: size = "+pngByteArray.length);
            ei.pngBytes=pngByteArray;
        } catch (IOException e) {
            Log.e(TAG, "read_jpg_export_png_byte_array: "+e.getMessage() );
        }

        return ei;
    }


    public double computeSizeMm()
    {
        // Example with setScale(1.0, 1.8) and a 100 x 200 bitmap: scaledHeight is 200 / 1.8 =
        // 111.1, w is 100 / 111.1 = 0.9, and the result is 0.9 / 1.0 = 0.9.
        double scaledHeight=height/scaleFactor;
        double w=width/scaledHeight;

        return w/sizeScale;
    }

    public boolean isValid()
    {
        if (status==0) return false;
        else return true;
    }

    public void setScale(double scale, double scaleFactor)
    {
        this.sizeScale=scale;
        this.scaleFactor=scaleFactor;
    }

    public double getDefaultScale()
    {
        return 1.0;
    }

}
