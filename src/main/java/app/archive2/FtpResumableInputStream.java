/*
 * Reads a remote file of known size through an FTP client while tracking a byte position for
 * seeking. A seek ends the current transfer, sends REST with the target offset and retrieves again
 * from there. Reads fill the buffer as far as the stream allows and advance the position. Close
 * finishes any open transfer and returns the client to the FtpFileSystem.
 */
package app.archive2;

import java.io.IOException;
import java.io.InputStream;
import app.vfs.SeekableInputStream;

/*
 *	レジューム可能なダウンロード入力ストリーム
 */

public final class FtpResumableInputStream extends SeekableInputStream {
	public final long size;
	public long position = 0;
	public org.apache.commons.net.io.SocketInputStream data;
	public final org.apache.commons.net.ftp.FTPClient client;
	public final FtpFileSystem fileSystem;
	public volatile boolean closed = false;
	public final byte[] singleByte = new byte[1];
	public final String path;
	
	// new
	public FtpResumableInputStream(FtpFileSystem fileSystem, org.apache.commons.net.ftp.FTPClient client, String path, long size) throws IOException {
		this.fileSystem = fileSystem;
		this.client = client;
		this.path = path;
		this.size = size;
		this.data = (org.apache.commons.net.io.SocketInputStream) client.retrieveFileStream(path);
	}
	
	// ファイルサイズ
	@Override public long length() {
		return this.size;
	}
	
	// seek
	@Override
	public synchronized long seek(long v) throws IOException {
		if (this.position == v) return v;
		
		org.apache.commons.net.io.SocketInputStream data = this.data;
		// Without an open transfer, only position changes.
		if (data != null) {
			// コネクション採取
			data.close();
			this.data = null;
			// Reads the old transfer's reply before REST is sent on the control connection.
			this.client.completePendingCommand();
			
			// REST で再開位置を指定し、受け付けられた場合のみ再接続
			if (org.apache.commons.net.ftp.FTPReply.isPositiveIntermediate(this.client.sendCommand("REST", String.valueOf(v)))) {
				// 再度コネクション採取
				this.data = (org.apache.commons.net.io.SocketInputStream) this.client.retrieveFileStream(this.path);
			}
		}
		
		// position is set even if REST was refused and data is null, after which reads throw.
		return this.position = v;
	}
	
	// close
	@Override public synchronized void close() throws IOException {
		if (this.closed) return;
		this.closed = true;
		
		try {
			if (this.data != null) {
				this.data.close();
			}
			
		} finally {
			if (this.data != null) this.client.completePendingCommand();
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
		
		int len = 0, rc;
		
		// Short network reads are joined: w=8192 arriving as 3000, 3000 and 2192 returns 8192 in
		// one call.
		while (len < w) {
			rc = is.read(v, start + len, w - len);
			if (rc < 0) break;
			
			len += rc;
		}
		
		// 読んだ分だけ位置を進める
		this.position += len;
		
		// Nothing read means end of stream.
		return (len == 0) ? -1 : len;
	}
}
