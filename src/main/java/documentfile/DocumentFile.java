package documentfile;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Reference to a document reached through {@link DocumentsContract}.
 */
public abstract class DocumentFile {
    /**
     * Parent in the tree; null for the root built by fromTreeUri.
     */
    private final DocumentFile parent;

    DocumentFile(DocumentFile parent) {
        this.parent = parent;
    }

    /**
     * Create a DocumentFile representing the tree rooted at the
     * given {@link Uri}. Returns null below API 21.
     */
    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        // Tree document URIs need API 21 (LOLLIPOP). Below it this returns null, so callers must
        // check the result before use.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            String documentId = DocumentsContract.getTreeDocumentId(treeUri);
            // Converts the tree URI into the URI of the tree's root document, whose id listFiles
            // later uses to build the children URI.
            Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
            return new TreeDocumentFile(null, context, documentUri);
        } else {
            return null;
        }
    }

    /**
     * Return whether this document is a directory.
     */
    public abstract boolean isDirectory();

    /**
     * Return the display name of this document.
     */
    public abstract String getName();

    /**
     * Return the MIME type of this document.
     */
    public abstract String getType();

    /**
     * Return a Uri that can be used to access this document.
     */
    public abstract Uri getUri();

    /**
     * Return whether this document is readable.
     */
    public abstract boolean canRead();

    /**
     * Return the size of this document in bytes.
     */
    public abstract long length();

    /**
     * Return the last modified time of this document.
     */
    public abstract long lastModified();

    /**
     * Return a list of all documents under this directory.
     */
    public abstract DocumentFile[] listFiles();
}
