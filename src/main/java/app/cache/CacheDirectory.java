/*
 * Chooses and creates the image cache folder: a TTImages_cache directory on external storage when
 * it is mounted, otherwise the app's internal cache directory.
 */
package app.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheDirectory {

    private File cacheDir;

    public CacheDirectory(Context context) {
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            //如果手機有SD卡的話
            cacheDir =
                    new File(Environment.getExternalStorageDirectory(), "TTImages_cache");

        } else {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }


}
