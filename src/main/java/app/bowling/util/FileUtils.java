package app.bowling.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileUtils {

    /**
     * Children are deleted first, because File.delete fails on a non-empty directory. Only file
     * deletion failures are logged; failures of nested directories are not.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + fileOrDirectory.getPath());

        if (fileOrDirectory.isDirectory()) {
            String[] fileList = fileOrDirectory.list();
            for (int i = 0; fileList != null && i < fileList.length; i++) {
                File f = new File(fileOrDirectory, fileList[i]);
                if (f.isDirectory()) {
                    Log.d("DeleteRecursive", "Recursive Call" + f.getPath());
                    deleteRecursive(f);
                } else {
                    Log.d("DeleteRecursive", "Delete File" + f.getPath());
                    boolean deleted = f.delete();
                    if (deleted == false) {
                        Log.d("DeleteRecursive", "DELETE FAIL");
                    }
                }
            }
        }

        // The result of this final delete is ignored.
        fileOrDirectory.delete();
    }

    /**
     * 檔案存在判斷
     */
    public static boolean fileExists(String pszDrawFile) {
        File f = new File(pszDrawFile);
        return f.exists();
    }

    /**
     * Scan file
     */
    public static void scanFile(Context c, String pszFile) {
        File mFile = new File(pszFile);
        // Asks the media scanner to index the file so other apps can see it.
        Intent mIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        //Uri.fromFile() 將路徑轉換為URI。
        mIntent.setData(Uri.fromFile(mFile));
        c.sendBroadcast(mIntent);
        Log.v("UpdateDB", "File:" + pszFile + " exist=" + mFile.exists());
    }

    /**
     * @return true if SDCard is mounted readable/writable, false otherwise
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts. A read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            return true;
        }
        return false;
    }

    /**
     * parameter folder_path:資料夾路徑。例如： mybowling/smalldir
     */
    public static boolean createExternalDir(String folder_path) {
        boolean ret = true;

        // The path is relative to the external storage root, e.g. "mybowling/smalldir" becomes
        // root + "/mybowling/smalldir".
        String path = Environment.getExternalStorageDirectory().toString() + "/" + folder_path;
        File folder = new File(path);
        if (!folder.exists()) {
            // mkdirs also creates missing parents. An existing path returns true even when it is a
            // regular file.
            if (!folder.mkdirs()) {
                Log.e("bowlapp", "Problem creating folder");
                ret = false;
            }
        }
        if ((folder.exists()) && (folder.isDirectory())) {
            Log.v("bowlapp", "Folder created =" + folder.getAbsolutePath());
        }
        return ret;
    }

    /**
     * createDir(path)
     *
     * @return true : succeed , false : fail
     */
    public static boolean createDir(String path) {
        File file = new File(path);
        file.toString();
        // Returns true when the path already exists or mkdirs succeeds.
        if (!file.exists()) {
            if (file.mkdirs()) {
                Log.v("CSDCard", "Create a folder " + path);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Ensure that the given path refers to an existing directory.
     * <p>
     * Creates the folder if it does not exist. This is the generalized version of
     * {@link #createExternalDir(String)} which accepts a full path instead of
     * requiring that the path is relative to external storage.
     *
     * @param path path to the directory
     * @return true if the directory exists (or was created successfully), false otherwise
     */
    public static boolean ensureDir(String path)
    {
        boolean ret = true;
        File folder = new File(path);
        // An existing path counts as success even when it is not a directory.
        if( !folder.exists() )
        {
            if( !folder.mkdirs() )
            {
                Log.e("bowlapp", "Problem creating folder");
                ret = false;
            }
        }
        if( folder.exists() && (folder.isDirectory()) )
        {
            Log.v("bowlapp", "Folder created =" + folder.getAbsolutePath());
        }
        return ret;
    }
}
