/*
 * Reads pass straight to Smb2File.read2 with the caller's buffer. A result of 0 is turned into -1,
 * the channel's end-of-stream value.
 */
package app.smb;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

import quaberex.Smb2Context;
import quaberex.Smb2File;

/** Channel-style READ handle over an SMB file.
 *
 * Holds one quaberex context for the file's lifetime and hands it back to
 * the owning file system on close. */


public final class SmbReadChannel implements ReadableByteChannel {
        public volatile boolean closed;
        public final SmbFileSystem owner;
        public final String path;
        public final Smb2Context context;
        public final Smb2File file;
        public SmbReadChannel(SmbFileSystem owner, String path,
                        Smb2Context context, Smb2File file) {
            this.owner = owner;
            this.path = path;
            this.context = context;
            this.file = file;
        }
            
        @Override
        public final boolean isOpen() {
            return !closed;
        }
            
        /**
         * closed is set before the file is closed, so isOpen turns false and a later close returns
         * at once even when file.close throws. releaseContext runs in finally either way.
         */
        @Override
        public final void close() throws IOException {
            if (closed) {
                return;
            }
            closed = true;
            try {
                file.close();
            } finally {
                owner.releaseContext(path, context);
            }

        }

        /**
         * Reading after close throws IOException instead of reaching the file.
         */
        @Override
            public final int read(ByteBuffer dst) throws IOException {
                if (closed) {
                    throw new IOException("Channel is closed");
                }
                int n = file.read2(dst);
                return n == 0 ? -1 : n;
            }
        
}
