/*
 * Looks up one document's metadata (name, MIME type, size, last-modified time) by asking the
 * content resolver for a single column. The type checks share getRawType: isDirectory compares the
 * type with the directory MIME type, getType hides it for directories, and canRead needs a
 * non-empty type as well as a read grant. Reading several properties runs several separate
 * queries.
 */
package documentfile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

/**
 * Reads one column of a document's row through the content resolver. Every call is a fresh query;
 * a failed query gives the default.
 */
class DocumentHelper {

    static boolean isDirectory(Context context, Uri self) {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(getRawType(context, self));
    }

    static String getName(Context context, Uri self) {
        return queryForString(context, self, DocumentsContract.Document.COLUMN_DISPLAY_NAME, null);
    }

    /**
     * The MIME type, or null for a directory.
     */
    static String getType(Context context, Uri self) {
        String rawType = getRawType(context, self);
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(rawType) ? null : rawType;
    }

    /**
     * Readable when the app holds read permission on the uri and the document has a type.
     */
    static boolean canRead(Context context, Uri self) {
        // The grant is checked first, so no query is made when the permission is missing.
        if (context.checkCallingOrSelfUriPermission(self, android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // A failed or empty type query gives null or "", which counts as unreadable.
        return !TextUtils.isEmpty(getRawType(context, self));
    }

    static long length(Context context, Uri self) {
        return queryForLong(context, self, DocumentsContract.Document.COLUMN_SIZE, 0);
    }

    static long lastModified(Context context, Uri self) {
        return queryForLong(context, self, DocumentsContract.Document.COLUMN_LAST_MODIFIED, 0);
    }

    private static String getRawType(Context context, Uri self) {
        return queryForString(context, self, DocumentsContract.Document.COLUMN_MIME_TYPE, null);
    }

    /**
     * Reads column 0 of the first row. A null cursor, no rows, a NULL cell or any exception all
     * return defaultValue.
     */
    private static String queryForString(Context context, Uri self, String column, String defaultValue) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(self, new String[]{column}, null, null, null);
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        } finally {
            // The finally block closes the cursor on every path, including the early return of the
            // found value.
            if (c != null) c.close();
        }
    }

    private static long queryForLong(Context context, Uri self, String column, long defaultValue) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(self, new String[]{column}, null, null, null);
            // A NULL cell falls back to the default instead of being read as a number. Callers
            // pass 0, so an unknown size or time reads as 0.
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getLong(0);
            }
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        } finally {
            if (c != null) c.close();
        }
    }
}
