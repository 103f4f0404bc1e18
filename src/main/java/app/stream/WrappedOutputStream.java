/*
 * Adapts two byte sinks to one OutputStream, chosen by kind. Kind 0 writes to a PtyHandle's
 * descriptor through Pty.b. Kind 1 feeds a DigestTask's digest and aborts with an IOException once
 * its view model is cancelled.
 */
package app.stream;

import aterm.pty.Pty;

import java.io.IOException;
import java.io.OutputStream;

import com.dratenex.hexedit.viewmodel.DigestTask;

public final class WrappedOutputStream extends OutputStream {

    public final int kind;
    public final Object target;

    public WrappedOutputStream(DigestTask task) {
        this.kind = 1;
        this.target = task;
    }

    public WrappedOutputStream(PtyHandle handle) {
        this.kind = 0;
        this.target = handle;
    }
	
	@Override
	public void write(byte[] buf) throws IOException {
		switch (kind) {
			case 0:
				write(buf, 0, buf.length);
				break;
			default:
				super.write(buf);
		}
	}
    
	@Override
	public final void write(int b) throws IOException {
		switch (kind) {
			case 0:
				// Wraps the byte in a one-element array and reuses the array write.
				byte value = (byte)(b & 255);
				int size = 1;
				byte[] result = new byte[size];
				for (int i = 0; i < size; ++i) {
					result[i] = value;
				}
				byte[] data = result;
				write(data, 0, 1);
				break;
			default:
				// The digest kind accepts array writes only.
				throw new IOException("Not support");
		}
    }

	@Override
	public final void write(byte[] buf, int off, int len) throws IOException {
		switch (kind) {
			case 0:
				PtyHandle handle = (PtyHandle)this.target;
				int fd = handle.fd;
				if (fd != -1)
					Pty.b(fd, buf, off, len);
				break;
			default:
				DigestTask digestTask = (DigestTask)this.target;
				// Each chunk is digested before cancellation is checked, so the throw stops the
				// caller before its next write.
				digestTask.digest.update(buf, off, len);
				if (digestTask.viewModel.cancelled) throw new IOException("Interrupted");
			break;
		}
	}
    
	@Override
	public void close() throws IOException {
		switch (kind) {
			case 0:
				PtyHandle handle = (PtyHandle)this.target;
				handle.close();
				break;
			default:
				super.close();
				break;
		}
	}
}
