/*
 * Holds a PTY descriptor. close passes it to Pty.c and then sets it to -1, so repeat calls return
 * early.
 */
package app.stream;

import aterm.pty.Pty;

/** Owns the PTY file-descriptor lifetime. */
public final class PtyHandle {
	public volatile int fd;

	public PtyHandle(final int fd) {
		this.fd = fd;
	}
	
	public final void close() {
		if (fd == -1) {
			return;
		}
		Pty.c(fd);
		fd = -1;
	}
}
