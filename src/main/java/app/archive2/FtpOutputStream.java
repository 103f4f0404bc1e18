/*
 * Writes a remote file through an already opened FTP data socket, passing each call straight to
 * it. Close ends the transfer and returns the client to the FtpFileSystem.
 */
package app.archive2;

import java.io.IOException;
import java.io.OutputStream;

/*
 *	FTP のデータ接続への出力ストリーム
 */

public final class FtpOutputStream extends OutputStream {
	public final org.apache.commons.net.io.SocketOutputStream data;
	public final org.apache.commons.net.ftp.FTPClient client;
	public final FtpFileSystem fileSystem;
	public volatile boolean closed = false;
	
	public FtpOutputStream(FtpFileSystem fileSystem, org.apache.commons.net.io.SocketOutputStream data, org.apache.commons.net.ftp.FTPClient client) {
		this.fileSystem = fileSystem;
		this.data = data;
		this.client = client;
	}
	
	// close
	@Override public synchronized void close() throws IOException {
		// Only the first close runs the steps below.
		if (this.closed) return;
		this.closed = true;
		
		try {
			this.data.close();
			
		} finally {
			// Reads the transfer's final reply after the socket closes. Being in finally, this and
			// the release run even when closing the socket throws.
			this.client.completePendingCommand();
			this.fileSystem.releaseClient(this.client);
		}
	}
	
	// flush
	@Override public void flush() throws IOException {
		this.data.flush();
	}
	
	// write
	@Override public void write(int v) throws IOException {
		this.data.write(v);
	}
	
	// write
	@Override public void write(byte[] v) throws IOException {
		this.data.write(v);
	}
	
	// write
	@Override public void write(byte[] v, int start, int w) throws IOException {
		this.data.write(v, start, w);
	}
}
