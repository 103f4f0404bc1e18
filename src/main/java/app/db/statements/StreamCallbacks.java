/*
 * Glide decode callbacks tied to one buffered stream and its exception-catching wrapper. The
 * downsampler calls onObtainBounds once the dimensions are read and onDecodeComplete after
 * decoding, so a failure recorded during the read surfaces at the end.
 */
package app.db.statements;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;

import util.ExceptionCatchingStream;

/**
 * Decode callbacks for a stream decode: once the bounds are read the buffered stream may drop its
 * mark, and a read failure seen by the wrapper fails the decode (the bitmap goes back to the pool).
 */
public final class StreamCallbacks implements Downsampler.DecodeCallbacks {
    public final RecyclableBufferedInputStream bufferedStream;
    public final ExceptionCatchingStream exceptionStream;

    public StreamCallbacks(RecyclableBufferedInputStream bufferedStream, ExceptionCatchingStream exceptionStream) {
        this.bufferedStream = bufferedStream;
        this.exceptionStream = exceptionStream;
    }

    @Override
    public void onObtainBounds() {
        // Once the bounds are known, the decode no longer needs to rewind to the start, so the
        // buffer's mark limit is fixed at its current size.
        this.bufferedStream.fixMarkLimit();
    }

    @Override
    public void onDecodeComplete(BitmapPool bitmapPool, Bitmap bitmap) throws IOException {
        // The wrapper stores a read failure rather than letting it end the decode, so the decoder
        // may have returned a partial bitmap; checking here turns that failure into a thrown
        // error.
        IOException exception = this.exceptionStream.exception;
        if (exception != null) {
            // The bitmap may be null when decoding produced nothing, and only a real bitmap is
            // returned to the pool for reuse.
            if (bitmap != null) {
                bitmapPool.put(bitmap);
            }
            throw exception;
        }
    }
}
