/*
 * Decides by kind which type a file is opened as and how that data is released, so a fetcher can
 * open, describe and close it without knowing the type.
 */
package loader;

import com.bumptech.glide.util.ByteBufferUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * What the byte-array and file fetchers hand to Glide: kind 1 a ByteBuffer, any other kind an
 * InputStream.
 */
public final class DataConverter {
    public final int kind;

    public DataConverter(int kind) {
        this.kind = kind;
    }

    public Class getDataClass() {
        return this.kind == 1 ? ByteBuffer.class : InputStream.class;
    }

    public Object open(File file) throws IOException {
        // Every kind other than 1 opens a FileInputStream.
        return this.kind == 1 ? ByteBufferUtil.fromFile(file) : new FileInputStream(file);
    }

    public void close(Object data) throws IOException {
        // Only streams are closed; a ByteBuffer from kind 1 needs no close call.
        if (data instanceof InputStream) {
            ((InputStream) data).close();
        }
    }
}
