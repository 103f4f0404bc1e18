/*
 * Both constructors fill the same generic fields with different meanings, and mode tells each
 * method how to cast them. close acts only once, guarded by closed. It does its handoff in a
 * finally block, so the handoff happens even if closing the underlying file throws.
 */
package app.smb;

import app.vfs.FilePath;
import app.fileaccess.FileAccess;
import app.storage.LocalFileEntry;
import webdav.WebDavFileSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import quaberex.Smb2Context;
import quaberex.Smb2File;

/** Output stream that writes either straight to an SMB file (mode 0) or to a
 * local file whose contents are handed to the owning file system on close (mode 1). */
public final class CacheOutputStream extends OutputStream {

        /**
         * In mode 0, target is a one-byte scratch array, key the Smb2Context, file the Smb2File
         * and path the SMB path. In mode 1, target is the FileOutputStream, key the remote
         * FilePath, file the cache file and path the MIME type.
         */
        public final FileAccess owner;
	    public final Object file;
        public final Object target;
	    public final Object key;
	    public final String path;
	    public volatile boolean closed;
	    public final int mode;

		public CacheOutputStream(SmbFileSystem owner, String path, Smb2Context context, Smb2File file) {
			super();
		    this.mode = 0;
		    this.owner = owner;
	    	this.target = new byte[1];
		    this.path = path;
		    this.key = context;
		    this.file = file;
		    this.closed = false;
		}

        public CacheOutputStream(WebDavFileSystem owner, FileOutputStream out,
                          FilePath remotePath, File cacheTmp, String mimeType) {
            super();
	        this.mode = 1;
	        this.owner = owner;
	        this.target = out;
	        this.key = remotePath;
	        this.file = cacheTmp;
	        this.path = mimeType;
	        this.closed = false;
        }


		/**
		 * In mode 0 the byte goes through the shared one-byte array, so each call reuses it
		 * without allocating.
		 */
		@Override
		public final void write(int b) throws IOException {
			switch (mode) {
				case 0: {
					byte[] singleByte = (byte[]) target;
					singleByte[0] = (byte) b;
					write(singleByte, 0, 1);
					return;

				}
				default:
					((FileOutputStream) target).write(b);
					return;
			}
		}

		@Override
		public final void write(byte[] b) throws IOException {
			switch (mode) {
				case 0: {
					write(b, 0, b.length);
					return;
				}
				default: {
					((FileOutputStream) target).write(b);
					return;
				}
			}
		}

		@Override
		public final void write(byte[] b, int off, int len) throws IOException {
			switch (mode) {
				case 0: {
					((Smb2File) file).write(b, off, len);
					return;
				}
				default: {
					((FileOutputStream) target).write(b, off, len);
					return;
				}
			}
		}

		@Override
		public final void close() throws IOException {
			switch (mode) {
				case 0: {
					if (!closed) {
						closed = true;
						try {
							((Smb2File) file).close();
						} finally {
							((SmbFileSystem) owner).releaseContext(path, (Smb2Context) key);
						}
					}
					return;
				}
				default: {
					// Mode 1 closes under the stream's lock, so concurrent closes upload the file
					// once. openFiles is updated before the upload starts.
					synchronized (this) {
						if (!closed) {

							closed = true;
							try {
								((FileOutputStream) target).close();
							} finally {
								((WebDavFileSystem)owner).openFiles.put((FilePath) key, new LocalFileEntry((File) file));
								((WebDavFileSystem)owner).client.uploadFile((File) file,path);
							}
						}
					}
				}
			}

		}

	/**
	 * Mode 1 closes on collection, so an unclosed stream still registers and uploads its cache
	 * file. Mode 0 only defers to the superclass.
	 */
	@Override
	public void finalize() throws Throwable {
		switch (mode) {
			case 1: {
				close();
				return;
			}
			default:
				super.finalize();
				return;
		}
	}

}
