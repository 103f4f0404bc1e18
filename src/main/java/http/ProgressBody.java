/*
 * Streams an upload from the guard's target in 64 KiB chunks. The guard can cancel the upload
 * between chunks.
 */
package http;

import java.io.IOException;
import java.io.InputStream;

import app.vfs.FilePath;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import webdav.TransferGuard;

/**
 * Request body that streams the guard's target file and reports each chunk to the guard's
 * listener. A false answer from the listener interrupts the guard, so the upload stops with an
 * IOException before the next chunk.
 */
public final class ProgressBody extends RequestBody {
    public final MediaType contentType;
    public final TransferGuard guard;
    public final int kind;

    public ProgressBody(MediaType contentType, TransferGuard guard, int kind) {
        this.contentType = contentType;
        this.guard = guard;
        this.kind = kind;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        // Read from the target on each call, not cached.
        return guard.target.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        FilePath target = guard.target;
        byte[] buffer = new byte[65536];
        try (InputStream in = target.openInputStream()) {
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Checked before each write, so an interruption set after the previous chunk stops
                // the upload before more bytes go out.
                guard.checkInterrupted();
                sink.write(buffer, 0, count);
                if (guard.listener != null && !guard.listener.advance(target, count)) {
                    guard.interrupted = true;
                }
            }
        }
        // Catches a false answer on the final chunk, which the loop would otherwise finish without
        // checking. By this point the try block has already closed the input stream.
        guard.checkInterrupted();
    }
}
