/*
 * Copies one file's bytes into another through a 1 KB buffer. It returns 0 on success and -1 when
 * either file can't be opened or an I/O error occurs. Both streams are closed again in finally, so
 * a failure partway through still releases both handles.
 */
package app.bowling.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopy {
    public static int copyFile(File in, File out) {
        InputStream fis = null;
        OutputStream fos = null;
        byte[] buf = new byte[1024];
        int len;

        try {
            fis = new FileInputStream(in);
            fos = new FileOutputStream(out);
            // read returns -1 at end of file, which ends the loop.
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
            closeQuietly(fis);
            closeQuietly(fos);
        }


    }

    /**
     * A second close after the normal close in the try has no effect on these streams. Close
     * errors are only printed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
