/*
 * Represents one document inside a Storage Access Framework tree by its document URI. Each
 * property getter hands the stored context and uri to DocumentHelper on every call, so nothing is
 * cached here. listFiles queries the tree's children for their document ids, turns each id into a
 * URI under the same tree, and wraps it in a new TreeDocumentFile whose parent is this one.
 */
package documentfile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import java.util.ArrayList;

class TreeDocumentFile extends DocumentFile {
    private Context context;
    private Uri uri;

    TreeDocumentFile(DocumentFile parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    /**
     * Close failures are dropped, but runtime exceptions still propagate to the caller.
     */
    private static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean isDirectory() {
        return DocumentHelper.isDirectory(context, uri);
    }

    @Override
    public String getName() {
        return DocumentHelper.getName(context, uri);
    }

    @Override
    public String getType() {
        return DocumentHelper.getType(context, uri);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean canRead() {
        return DocumentHelper.canRead(context, uri);
    }

    @Override
    public long length() {
        return DocumentHelper.length(context, uri);
    }

    @Override
    public long lastModified() {
        return DocumentHelper.lastModified(context, uri);
    }

    @Override
    public DocumentFile[] listFiles() {
        ContentResolver resolver = context.getContentResolver();
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri,
                DocumentsContract.getDocumentId(uri));
        ArrayList<Uri> results = new ArrayList<Uri>();
        Cursor c = null;
        // Any failure, including a null cursor, is logged and ends the scan, so the result holds
        // only the children read so far, possibly none.
        try {
            c = resolver.query(childrenUri, new String[]{
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID
            }, null, null, null);
            while (c.moveToNext()) {
                final String documentId = c.getString(0);
                final Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri,
                        documentId);
                results.add(documentUri);
            }
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
        } finally {
            // Runs on success and on failure alike, so the cursor is closed either way.
            closeQuietly(c);
        }
        Uri[] result = results.toArray(new Uri[results.size()]);

        DocumentFile[] resultFiles = new DocumentFile[result.length];
        for (int i = 0; i < result.length; i++) {
            resultFiles[i] = new TreeDocumentFile(this, context, result[i]);
        }
        return resultFiles;
    }
}
