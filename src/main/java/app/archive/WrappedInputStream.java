/*
 * An InputStream over a raw stream that also keeps a source object: an ArchiveConfig under kind 0
 * or a TransferGuard under kind 1. Its reads and close are declared native.
 */
package app.archive;

import webdav.TransferGuard;

import com.dratenex.protect.NativeUtil;

import java.io.InputStream;

public final class WrappedInputStream extends InputStream {
    public final int kind;
    public final Object source;
    public final InputStream stream;

    static {
        NativeUtil.classesInit0(15);
    }

    public WrappedInputStream(ArchiveConfig config, InputStream raw) {
        this.kind = 0;
        this.source = config;
        this.stream = raw;
    }

    public WrappedInputStream(TransferGuard transfer, InputStream raw) {
        this.kind = 1;
        this.source = transfer;
        this.stream = raw;
    }

    @Override
    public final native void close();

    @Override
    public final native int read();

    @Override
    public final native int read(byte[] buffer);

    @Override
    public final native int read(byte[] buffer, int offset, int length);
}
