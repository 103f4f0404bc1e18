/*
 * Carries a copy target and a listener with a volatile interrupted flag; checkInterrupted turns a
 * set flag into an IOException.
 */
package webdav;

import app.vfs.FilePath;

import app.archive2.EditorView;

import java.io.IOException;

public final class TransferGuard {
	public final FilePath target;
	public volatile boolean interrupted;
	public final EditorView listener;

	public TransferGuard(FilePath target, EditorView listener) {
		this.target = target;
		this.listener = listener;
	}

	public void checkInterrupted() throws IOException {
		if (interrupted)
			throw new IOException("Transfer is interrupted");
	}
}
