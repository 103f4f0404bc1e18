/*
 * Holds a document's URI and display name, either read from the document provider by querying the
 * id and display-name columns or supplied directly by the caller.
 */
package app.document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

public final class DocumentInfo2 {

    public final String displayName;
    public final Uri uri;

    /**
     * Column order matters: index 0 is the document id and index 1 the display name, and both this
     * class and the child listing in TreeFileSystem2 read by these indexes.
     */
    public final static String[] queryColumns = {
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
    };

    public DocumentInfo2(Context context, Uri documentUri) {
        this.uri = documentUri;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String name = null;
        try {
            cursor = resolver.query(documentUri,
                    queryColumns,
                    null, null, null);
            // A null cursor or an empty result leaves name null; only a thrown exception yields
            // "Unknown".
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(1);
            }
        } catch (Exception e) {
            name = "Unknown";
        } finally {
            com.bumptech.glide.c_2.g(cursor);
        }
        this.displayName = name;
    }

    /**
     * Used when the name is already known from a children listing, so no query is made.
     */
    public DocumentInfo2(Context context, Uri documentUri, String name) {
        this.uri = documentUri;
        this.displayName = name;
    }

}
