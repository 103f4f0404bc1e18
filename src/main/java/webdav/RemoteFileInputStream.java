/*
 * Reads a remote file as a seekable input stream whose length is fixed at construction. The
 * constructor opens the stream from the start. A seek to a different offset closes that stream and
 * reopens it from the new offset using an HTTP Range header. Reads advance position by the number
 * of bytes returned. The reading, seeking and closing methods are all synchronized on the
 * instance.
 */
package webdav;

import app.photo.ImageAdapterHost;

import app.vfs.SeekableInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;

public final class RemoteFileInputStream extends SeekableInputStream {
	public InputStream stream;

	public final ImageAdapterHost client;
	public final String path;
	public final long length;
	public long position = 0;
	public final byte[] singleByte = new byte[1];
	public volatile boolean closed = false;

	public RemoteFileInputStream(ImageAdapterHost client1, String path, long length) throws IOException {
		client = client1;
		this.path = path;
		this.length = length;
		InputStream in = client1.openStream(path, Collections.EMPTY_MAP);
		this.stream = in;
	}

	@Override
	public long length() {
		return length;
	}

	@Override
	public synchronized long seek(long pos) throws IOException {
		if (position != pos) {
			if (stream != null) {
				stream.close();
				stream = null;
				// reopen the remote stream at the new offset with a range request
				HashMap r = new HashMap();
				// For pos 1000 the header is bytes=1000-, an open-ended range from that byte to
				// the end.
				r.put("range", "bytes=" + pos + "-");
				InputStream in = client.openStream(path, r);
				stream = in;
			}
			position = pos;
		}
		return pos;
	}

	@Override
	public synchronized void close() throws IOException {
		if (closed)
			return;
		closed = true;
		if (stream != null)
			stream.close();
	}

	@Override
	public synchronized int read() throws IOException {
		if (read(singleByte, 0, 1) == -1)
			return -1;
		return singleByte[0] & 0xff;
	}

	@Override
	public synchronized int read(byte[] buf) throws IOException {
		return read(buf, 0, buf.length);
	}

	@Override
	public synchronized int read(byte[] buf, int offs, int len) throws IOException {
		InputStream stream1 = stream;
		if (stream1 == null)
			throw new IOException("read error");
		int total = 0;
		// Loops until len bytes have arrived or the stream ends, so a short network read does not
		// return early. The method returns -1 only when nothing was read, which includes a request
		// with len 0.
		while (total < len) {
			int cnt = stream1.read(buf, offs + total, len - total);
			if (cnt < 0)
				break;
			total += cnt;
		}
		if (total == 0)
			return -1;
		position += total;
		return total;
	}

	@Override
	public void finalize() throws IOException {
		close();
	}
}
