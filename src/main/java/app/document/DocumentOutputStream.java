/*
 * Output stream over a document descriptor that removes the document's Uri from the owning file
 * system's cache after the descriptor is closed.
 */
package app.document;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.fileaccess.FileAccess;

import java.io.IOException;

// Drops the cached entry of the written document once the stream is closed.
public final class DocumentOutputStream extends ParcelFileDescriptor.AutoCloseOutputStream {

	public final FileAccess fileSystem;
	public final Uri uri;
	public final int mode;

	public DocumentOutputStream(FileAccess fileSystem, ParcelFileDescriptor fd, Uri uri, int mode)  {
		super(fd);
		this.mode = mode;
		this.fileSystem = fileSystem;
		this.uri = uri;
	}

	@Override
	public final void close() throws IOException {
		// Mode 0 requires a TreeFileSystem and any other mode a TreeFileSystem2, or the cast
		// throws; the stream is always closed before the entry is dropped.
		switch (mode) {
			case 0: {
				super.close();
				TreeFileSystem fileSystem = (TreeFileSystem) this.fileSystem;
				fileSystem.cache.remove(uri);
				break;
			}
			default: {
				super.close();
				TreeFileSystem2 fileSystem = (TreeFileSystem2) this.fileSystem;
				fileSystem.docCache.remove(uri);
				break;
			}
		}
	}
}
