/*
 * Pairs a document Uri inside a tree with a local File and lists a directory's children by
 * querying only their display names. Each child's Uri and File are both derived from the parent
 * plus that name. compareTo orders entries by file name.
 */
package app.document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import com.bumptech.glide.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A tree document paired with its local {@link File} path.
 */
public final class FileDocument implements Comparable {
	public static final String[] DISPLAY_NAME_PROJECTION = new String[]{
			Document.COLUMN_DISPLAY_NAME};

	public final File file;
	public final Context context;
	public final Uri uri;

	public FileDocument(Context context, File file, Uri uri) {
		this.context = context;
		this.file = file;
		this.uri = uri;
	}

	public static List listFiles(Context context, File file, Uri uri, int max) {
		final ContentResolver resolver = context.getContentResolver();
		final String documentId = DocumentsContract.getDocumentId(uri);
		final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri,
				documentId);
		Cursor c = null;
		List<FileDocument> results = null;
		try {
			c = resolver.query(childrenUri, DISPLAY_NAME_PROJECTION, null, null, null);
			// The list is presized to the cursor's row count, while the loop still stops after max
			// rows.
			results = new ArrayList<>(c.getCount());
			for (int count = 0; c.moveToNext() && count < max; count++) {
				final String name = c.getString(0);
				// The child document id is the parent id, a '/', then the display name rather than
				// an id read from the provider: parent "R/a" and name "x.txt" give "R/a/x.txt".
				final Uri docUri = DocumentsContract.buildDocumentUriUsingTree(uri,
						documentId + '/' + name);
				results.add(new FileDocument(context, new File(file, name), docUri));
			}
		} catch (Exception e) {
			// Any failure, including a null cursor, discards partial results and returns the
			// immutable empty list, so callers must not add to the result.
			results = Collections.emptyList();
		} finally {
			c_2.g(c);
		}
		return results;
	}

	@Override
	public final int compareTo(Object o) {
		FileDocument that = (FileDocument) o;
		return file.getName().compareTo(that.file.getName());
	}
}
