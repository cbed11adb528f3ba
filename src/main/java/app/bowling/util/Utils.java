package app.bowling.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.norritec.mybowling.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.ParseException;

public class Utils {
    /**
     * file copy
     *
     * @param in
     * @param out
     * @return 0 if success , -1 if fail
     */
    public static int copyFile(File in, File out) {
        InputStream fis = null;
        OutputStream fos = null;
        byte[] buf = new byte[1024];
        int len;

        try {
            fis = new FileInputStream(in);
            fos = new FileOutputStream(out);
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fis.close();
            fos.close();
            return 0;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            try { if (fis != null) fis.close(); } catch (IOException e) { }
            try { if (fos != null) fos.close(); } catch (IOException e) { }
        }


    }

    /**
     * given a filename, find its extension
     *
     * @param filename
     * @return
     */
    public static String getFileExtension(String filename) {
        String ext;
        // Uses the last dot: "a.tar.gz" gives "gz" and "a." gives "". No dot gives "".
        int i = filename.lastIndexOf(".");

        if (i != -1) {
            ext = filename.substring(i + 1);
        } else {
            ext = "";
        }
        return ext;
    }

    /**
     * get the file name without extension
     *
     * @param filename
     * @return
     */
    public static String getFileNameWithoutExtension(String filename) {
        String filename_no_ext;
        // Only the last extension is removed: "a.tar.gz" gives "a.tar".
        int i = filename.lastIndexOf(".");

        if (i != -1) {
            filename_no_ext = filename.substring(0, i);
        } else {
            filename_no_ext = filename;
        }
        return filename_no_ext;
    }

    /**
     * return the parent directory name
     *
     * @param fileFullPath : full path to file
     * @return
     */
    public static String getParentPath(String fileFullPath) {
        String parent;
        // Only '/' counts as a separator. "dir/file" gives "dir", and "/file" gives "".
        int i = fileFullPath.lastIndexOf("/");

        if (i != -1) {
            parent = fileFullPath.substring(0, i);
        } else {
            parent = "";
        }
        return parent;
    }

    /**
     * check if app is connected to internet
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active.
        NetworkInfo info = cm.getActiveNetworkInfo();

        return (info != null && info.isConnected());
    }

    /**
     * check if rate dialog should be shown.
     *
     * @param context
     * @return true for show, false for not show
     */
    public static boolean shouldShowRateDialog(Context context) {
        boolean bnet = Utils.isNetworkConnected(context);
        boolean bRate = AppPrefs.getRateApp(context);
        int launchCnt = AppPrefs.getLaunchCount(context);
        Log.v("Util:", "bRate=" + bRate + " launchCnt=" + launchCnt);

        if (bRate) return false;
        if ((launchCnt % 3) != 0) {
            AppPrefs.setLaunchCount(context, launchCnt + 1);
            return false;
        }

        // At a multiple of 3 while offline, the count is not advanced, so the next call checks
        // again.
        return bnet;
    }

    /**
     * Increase the rate dialog count + 1
     * @param context
     */
    public static void onRateDialogCancelled(Context context) {
        // Moves the count past the multiple of 3, so the dialog waits another three calls.
        int launchCnt = AppPrefs.getLaunchCount(context);
        launchCnt++;
        AppPrefs.setLaunchCount(context,launchCnt);
        Log.v("Util:", "rate dialog cancel , launchCnt=" + launchCnt);
    }

    /**
     * Parse a string to int. Return default value if failed
     * @param value
     * @param default_int
     * @return
     */
    public static int parseIntOr(String value, int default_int){
        int ret = default_int;
        try {
            // Null, empty or out-of-range input throws NumberFormatException and gives the
            // default.
            ret = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Log.e("bowlapp","TryParse: "+e.getMessage());
        }
        return ret;
    }

    /**
     * Parse a string to double. Return default value if failed
     * @param value
     * @param default_double
     * @return
     */
    public static double parseDoubleOr(String value, double default_double){
        double ret = default_double;
        try {

            // Parses in the default locale, so "1,5" is 1.5 where the comma is the decimal mark.
            // Parsing stops at the first character it cannot use: "12abc" gives 12.
            NumberFormat format = NumberFormat.getInstance();
            Number number = format.parse(value);
            ret = number.doubleValue();
        } catch (ParseException e) {
        }
        return ret;
    }

    /**
     * open url with default application
     * @param ctx
     * @param url
     */
    public static void openUrl(Context ctx, String url)  {       //call url using external browser
        if (url.startsWith("http") == false) {
            url = "http://" + url;
        }
        try {
            Uri uri = Uri.parse(url);
            //open external browser using ACTION_VIEW
            Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
            ctx.startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            DialogHelper.showAlert(ctx,ctx.getString(R.string.MESSAGE), ctx.getString(R.string.no_default_browser));    //no default browser
        } catch (NullPointerException e) {
            Log.e("bowlapp", "call_ext_browser: " + e.getMessage());
        }

    }

    public static void createFile(String path){
        File file = new File(path);
        try {
            // The result is ignored. An existing file is left untouched and counts as no error.
            file.createNewFile();
        } catch (IOException e) {
            Log.e("bowlapp","util:create_file "+e.getMessage());
        }
    }
}
