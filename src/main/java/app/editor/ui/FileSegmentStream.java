/*
 * An InputStream that reads at most length bytes of a file, starting at a byte offset. It works
 * through a RandomAccessFile that the constructor opens read-only and positions. remaining starts
 * at length, and singleByte is a one-byte buffer. available, close and each read are native.
 */
package app.editor.ui;

import com.dratenex.protect.NativeUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * InputStream over a segment of a file.
 */
public final class FileSegmentStream extends InputStream {
    public final RandomAccessFile file;

    public int remaining;
    public final byte[] singleByte = new byte[1];

    static {
        NativeUtil.classesInit0(121);
    }

    public FileSegmentStream(File file, long offset, int length) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.file.seek(offset);
        remaining = length;
    }

    @Override
    public final native int available();

    @Override
    public final native void close();

    @Override
    public final native int read();

    @Override
    public final native int read(byte[] buffer);

    @Override
    public final native int read(byte[] b, int off, int len);
}
