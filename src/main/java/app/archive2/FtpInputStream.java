/*
 * Streams a remote file from the data connection that retrieveFileStream opens, and hands the
 * client back to the FtpFileSystem on close. When no connection was opened, data is null, so reads
 * throw while close still releases the client.
 */
package app.archive2;

import java.io.IOException;
import java.io.InputStream;

/*
 *	FTP のデータ接続からの入力ストリーム
 */

public final class FtpInputStream extends InputStream {
	public final org.apache.commons.net.ftp.FTPClient client;
	public final FtpFileSystem fileSystem;
	public final org.apache.commons.net.io.SocketInputStream data;
	public volatile boolean closed = false;
	public final byte[] singleByte = new byte[1];
	
	public FtpInputStream(FtpFileSystem fileSystem, org.apache.commons.net.ftp.FTPClient client, String path) throws IOException {
		this.fileSystem = fileSystem;
		this.client = client;
		this.data = (org.apache.commons.net.io.SocketInputStream) client.retrieveFileStream(path);
	}
	
	// close
	@Override public synchronized void close() throws IOException {
		// Later close calls return here, so the client is released only once.
		if (this.closed) return;
		this.closed = true;
		
		try {
			if (this.data != null) {
				this.data.close();
			}
			
		} finally {
			if (this.data != null) {
				// The transfer's final reply is read only after the data socket is closed.
				this.client.completePendingCommand();
			}
			this.fileSystem.releaseClient(this.client);
		}
	}
	
	// read
	@Override public synchronized int read() throws IOException {
		int v = read(this.singleByte, 0, 1);
		
		return (v == -1) ? -1 : this.singleByte[0] & 0xFF;
	}
	
	// read
	@Override public synchronized int read(byte[] v) throws IOException {
		return read(v, 0, v.length);
	}
	
	// read
	@Override public synchronized int read(byte[] v, int start, int w) throws IOException {
		InputStream is = this.data;
		if (is == null) throw new IOException("read error");
		
		int len = is.read(v, start, w);
		// A zero-byte result is also reported as -1.
		if (len <= 0) return -1;
		
		return len;
	}
}
