/*
 * Reads a document's MIME type, display name, last-modified time and size through the content
 * resolver. The values come either from one query per document or from values already read out of
 * a listing. listChildren queries this document's children inside its tree and builds each child
 * with the six-argument constructor, so no extra query runs per child. isFile and delete act on
 * the stored values and Uri.
 */
package app.document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.c_2;

import java.util.ArrayList;

/**
 * Metadata of a tree document, read once from the document provider.
 */
public final class DocumentInfo implements Comparable {
	/**
	 * Order matters: both readers in this class fetch values by index 0 to 4 in exactly this
	 * order.
	 */
	public static final String[] PROJECTION = new String[]{Document.COLUMN_DOCUMENT_ID,
			Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME,
			Document.COLUMN_LAST_MODIFIED, Document.COLUMN_SIZE};

	public final String displayName;
	public final long lastModified;
	public final long size;
	public final String mimeType;
	public final Context context;
	public final Uri uri;

	public DocumentInfo(Context context, Uri uri) {
		this.context = context;
		this.uri = uri;
		final ContentResolver resolver = context.getContentResolver();
		Cursor c = null;
		String displayName = null;
		String mimeType = null;
		long lastModified = 0;
		long size = 0;
		try {
			c = resolver.query(uri, PROJECTION, null, null, null);
			// An empty result, a failed query or a null cursor (which throws inside the try)
			// leaves displayName and mimeType null and both longs 0, and the object is still
			// built.
			if (c.moveToFirst()) {
				c.getString(0);
				mimeType = c.getString(1);
				displayName = c.getString(2);
				lastModified = c.getLong(3);
				size = c.getLong(4);
			}
		} catch (Exception e) {
			Log.w("MyDocumentFile", "Failed query: " + e);
		} finally {
			c_2.g(c);
		}
		this.displayName = displayName;
		this.mimeType = mimeType;
		this.lastModified = lastModified;
		this.size = size;
	}

	/**
	 * Takes values already read from a cursor row, so no query is made.
	 */
	public DocumentInfo(Context context, Uri uri, String mimeType, String displayName, long lastModified, long size) {
		this.context = context;
		this.uri = uri;
		this.mimeType = mimeType;
		this.displayName = displayName;
		this.lastModified = lastModified;
		this.size = size;
	}

	public final boolean delete() {
		try {
			return android.provider.DocumentsContract.deleteDocument(context.getContentResolver(), uri);
		}
		catch (Exception ignore) { }
		return false;
	}

	public final boolean isFile() {
		// A null or empty mimeType, as left by a failed query, counts as not a file, and so does
		// the directory MIME type.
		return !"vnd.android.document/directory".equals(mimeType) && !TextUtils.isEmpty(mimeType);
	}
	public final ArrayList listChildren(int max) {
		final ContentResolver resolver = context.getContentResolver();
		final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri,
				DocumentsContract.getDocumentId(uri));
		Cursor c = null;
		ArrayList results = new ArrayList<>();
		try {
			c = resolver.query(childrenUri, PROJECTION, null, null, null);
			// Reads at most max rows; on an exception the rows read so far are kept and returned.
			for (int count = 0; c.moveToNext() && count < max; count++) {
				final Uri docUri = DocumentsContract.buildDocumentUriUsingTree(uri,
						c.getString(0));
				String mimeType = c.getString(1);
				String displayName = c.getString(2);
				long lastModified = c.getLong(3);
				long size = c.getLong(4);
				results.add(new DocumentInfo(context, docUri, mimeType, displayName, lastModified, size));
			}
		} catch (Exception e) {
		} finally {
			c_2.g(c);
		}
		return results;
	}

	@Override
	public final int compareTo(Object o) {
		DocumentInfo that = (DocumentInfo) o;
		// Uses case-sensitive String order, so "B" sorts before "a".
		return displayName.compareTo(that.displayName);
	}
}
