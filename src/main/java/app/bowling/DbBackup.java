package app.bowling;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.norritec.mybowling.R;

import app.bowling.util.DialogHelper;
import app.bowling.util.FileUtil;
import app.bowling.util.FileUtils;
import app.bowling.util.Utils;

import java.io.File;

/**
 * Static helpers that copy the app's SQLite files between the internal database directory and a
 * path on external storage. Methods return 0 on success and -1 when storage or the source file is
 * missing.
 */
public class DbBackup
{
    /**
     * backup database
     *
     * @param ctx  Context
     * @param filename    destination file
     * @param b_toast_msg false to show the result in a dialog
     * @return 0 : backup OK
     */
    public static int backupDatabase(Context ctx, String filename, boolean b_toast_msg)
    {
        // Without mounted external storage nothing is touched. The toast appears even when
        // b_toast_msg is true.
        if (!FileUtils.isExternalStorageMounted())
        {
            Toast toast = Toast.makeText(ctx, R.string.SDCardNotFound, Toast.LENGTH_LONG);
            toast.show();
            return -1;
        }
        // backup database file
        File db_file = ctx.getDatabasePath("bowling.db");
        File dst_file = new File(filename);

        // Any earlier file at the destination path is removed before the copy.
        dst_file.delete();
        String filelist[] = { filename, filename };

        Log.i("bowlapp", "src : " + db_file.getAbsolutePath() + "\r\n" + "dst : " + filename);
        int ret = Utils.copyFile(db_file, dst_file);
        // When b_toast_msg is true, this method shows no message for the copy result, so the
        // caller must act on the return value.
        if (!b_toast_msg)
        {
            if (ret == 0)
            {
                DialogHelper.showAlert(ctx, ctx.getString(R.string.app_name), ctx.getString(R.string.DB_BACKUP_MSG) + " \"" + filename + "\"");
            } else
            {
                DialogHelper.showAlert(ctx, ctx.getString(R.string.app_name), ctx.getString(R.string.FAIL_TO_BACKUP));
            }
        }

        // The media scanner is run even when the copy failed, so the destination path is rescanned
        // either way.
        scanMediaFiles(ctx, filelist);
        return ret;
    }

    /**
     * backup the given database
     *
     * @param ctx  Context
     * @param db_name     name of the database to copy
     * @param filename    destination file
     * @param b_toast_msg false to show the result in a dialog
     * @return 0 : backup OK
     */
    public static int backupNamedDatabase(Context ctx, String db_name, String filename, boolean b_toast_msg)
    {
        // Same flow as backupDatabase, but the source is any database name in the app's database
        // directory.
        if (!FileUtils.isExternalStorageMounted())
        {
            Toast toast = Toast.makeText(ctx, R.string.SDCardNotFound, Toast.LENGTH_LONG);
            toast.show();
            return -1;
        }
        // backup database file
        File db_file = ctx.getDatabasePath(db_name);
        File dst_file = new File(filename);

        dst_file.delete();
        String filelist[] = { filename, filename };

        Log.i("bowlapp", "src : " + db_file.getAbsolutePath() + "\r\n" + "dst : " + filename);
        int ret = Utils.copyFile(db_file, dst_file);
        if (!b_toast_msg)
        {
            if (ret == 0)
            {
                DialogHelper.showAlert(ctx, ctx.getString(R.string.app_name), ctx.getString(R.string.DB_BACKUP_MSG) + " \"" + filename + "\"");
            } else
            {
                DialogHelper.showAlert(ctx, ctx.getString(R.string.app_name), ctx.getString(R.string.FAIL_TO_BACKUP));
            }
        }

        scanMediaFiles(ctx, filelist);
        return ret;
    }

    /**
     * return 0 if copyFile() is OK return -1 if file doesn't exists
     */
    public static int restoreDatabase(Context ctx, String filename)
    {
        if (!FileUtils.isExternalStorageMounted())
        {
            // file can not be read
            Toast toast = Toast.makeText(ctx, R.string.SDCardNotFound, Toast.LENGTH_LONG);
            toast.show();
            return -1;
        } else
        {
            boolean bres = FileUtils.fileExists(filename);

            if (bres == false)
            {
                Toast toast = Toast.makeText(ctx, "DB file is not found in SDcard", Toast.LENGTH_SHORT);
                toast.show();
                return -1;
            } else
            {
                File src_file = new File(filename);

                File db_file = ctx.getDatabasePath("bowling.db");
                // The restored copy is written beside the live database file and then renamed over
                // it so that it fully replaces it.
                File tmp_file = new File(db_file.getPath() + ".tmp");
                int ret = FileUtil.copyFile(src_file, tmp_file);
                if (ret != 0)
                {
                    tmp_file.delete();
                    return ret;
                }
                return tmp_file.renameTo(db_file) ? 0 : -1;

            }
        }

    }

    /**
     * Copies rebuild.db over bowling.db, both in the app's database directory, so no storage check
     * is made. Returns -1 when rebuild.db does not exist.
     */
    public static int restoreRebuiltDatabase(Context ctx)
    {
        File src_file = ctx.getDatabasePath("rebuild.db");
        File db_file = ctx.getDatabasePath("bowling.db");

        if (!src_file.exists())
        {
            return -1;      // file doesn't exists
        }

        File tmp_file = new File(db_file.getPath() + ".tmp");
        int ret = FileUtil.copyFile(src_file, tmp_file);
        if (ret != 0)
        {
            tmp_file.delete();
            return ret;
        }
        return tmp_file.renameTo(db_file) ? 0 : -1;
    }

    /**
     * force Media Scanner to scan files
     */
    public static void scanMediaFiles(Context ctx, String[] path)
    {
        // A null MIME-type array lets the scanner infer each type from the file extension. The
        // callback only logs, once per scanned path.
        MediaScannerConnection.scanFile(ctx, path, null, new MediaScannerConnection.OnScanCompletedListener()
        {
            @Override
            public void onScanCompleted(String path, Uri uri)
            {

                Log.i("scanner", "scanned" + path + ":");
                Log.i("scanner", "->uri=" + uri);
            }
        });
    }
}
