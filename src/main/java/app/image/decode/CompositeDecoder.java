/*
 * A Glide ResourceDecoder whose behaviour is fixed by kind at construction. Kind 0 accepts streams
 * with HEIC or WebP headers, copies the whole stream into a byte array, and wraps a FrameSequence
 * in a FrameSequenceDrawable. Kind 1 delegates to the wrapped decoder in secondary and turns its
 * result into a lazy drawable using the Resources in primary. Any other kind buffers the stream,
 * wraps it in a pooled exception-catching stream, and hands it to a Downsampler in primary. The
 * fields are untyped, so each branch casts them to what its kind expects.
 */
package app.image.decode;

import android.content.res.Resources;

import app.adapter.CodeTextWatcher;

import app.db.statements.MultiStateHolder;
import app.db.statements.StreamCallbacks;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import app.icon.DecodeOptions;

import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import manifest.ManifestException;

import mao.commons.images.FrameSequence;
import mao.commons.images.FrameSequenceDrawable;
import commons.text.AppUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import util.ExceptionCatchingStream;
import com.bumptech.glide.util.MarkEnforcingInputStream;

public final class CompositeDecoder
        implements ResourceDecoder {

    /**
     * Holds a CodeTextWatcher for kind 0, Resources for kind 1 and a Downsampler for other kinds;
     * the casts in each branch depend on this match.
     */
    public final Object primary;

    /**
     * Holds an ArrayPool for kind 0 and for other kinds, and a ResourceDecoder for kind 1.
     */
    public final Object secondary;

    /**
     * Selects the branch in both handles and decode, and never changes after construction.
     */
    public final int kind;

    /**
     * Builds a kind 0 decoder: ref supplies read buffers, and the CodeTextWatcher built over the
     * bitmap pool is handed to each FrameSequenceDrawable in decode.
     */
    public CompositeDecoder(BitmapPool p, ArrayPool ref) {
        this.kind = 0;
        this.secondary = ref;
        this.primary = new CodeTextWatcher(25, p);
    }

    /**
     * p and s must have the types that the chosen kind casts to; otherwise handles and decode
     * throw ClassCastException.
     */
    public CompositeDecoder(int kind, Object p, Object s) {
        this.kind = kind;
        this.primary = p;
        this.secondary = s;
    }

    @Override
    public final boolean handles(Object source, Options options)
            throws IOException {
        switch (kind) {
            case 0: {
                InputStream is = (InputStream) source;
                // When animation is disabled, kind 0 declines the source.
                if ((Boolean) options.get(DecodeOptions.DISABLE_ANIMATION)) {
                    return false;
                }

                // Only the first 24 bytes are requested, and a single read may return fewer, so
                // size is passed along with the array.
                byte[] header = new byte[24];
                int size = is.read(header);

                return AppUtils.isHeicHeader(header, size)
                        || AppUtils.isWebpHeader(header, size);
            }

            case 1: {
                // Kind 1 accepts exactly what its wrapped decoder accepts.
                return ((ResourceDecoder) this.secondary).handles(source, options);
            }

            default: {
                // Other kinds accept any source; the cast only makes a non-InputStream fail here.
                InputStream is = (InputStream) source;
                return true;
            }
        }
    }

    @Override
    public final Resource decode(Object source,
                                 int width,
                                 int height,
                                 Options options)
            throws IOException {
        switch (this.kind) {
            case 0: {
                InputStream is = (InputStream) source;
                ArrayPool
                        pool = (ArrayPool) this.secondary;
                ByteArrayOutputStream os = null;

                try {
                    // available() only sets the initial capacity, and the array grows as more
                    // bytes are written.
                    os = new ByteArrayOutputStream(is.available());
                } catch (IOException e) {
                    os = new ByteArrayOutputStream(16384);
                }

                byte[] baseBytes = null;

                try {
                    // The stream is copied in chunks of up to 16384 bytes through a pooled buffer
                    // until read returns -1.
                    byte[] buf = (byte[]) pool.get(16384, byte[].class);

                    while (true) {
                        int len = is.read(buf);
                        if (len == -1) {
                            pool.put(buf);
                            os.close();

                            // baseBytes becomes non-null only after the stream has been read to
                            // its end.
                            baseBytes = os.toByteArray();
                            break;
                        }
                        os.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    // A failed read leaves baseBytes null, so nothing is decoded.
                }

                if (baseBytes == null)
                    return null;

                // Data the sequence decoder cannot parse yields null rather than an exception.
                FrameSequence seq = FrameSequence.decodeByteArray(baseBytes, 0, baseBytes.length);
                if (seq == null) {
                    return null;
                }

                FrameSequenceDrawable drawable = new FrameSequenceDrawable(seq, (CodeTextWatcher) this.primary);
                // With LOOP_ONCE, loopBehavior is 1 and loopCount is 1; otherwise loopBehavior is
                // 3 and loopCount keeps its default.
                if ((Boolean) options.get(DecodeOptions.LOOP_ONCE)) {
                    drawable.loopBehavior = 1;
                    drawable.loopCount = 1;
                } else
                    drawable.loopBehavior = 3;

                // Kind 0 tells DrawableResource that it holds a FrameSequenceDrawable, which it
                // then sizes and recycles as one.
                return new DrawableResource(drawable, 0);
            }

            case 1: {
                // A null result from the wrapped decoder is passed through without wrapping.
                Resource res = ((ResourceDecoder) this.secondary).decode(source, width, height, options);
                if (res == null)
                    return null;

                return LazyBitmapDrawableResource.obtain((Resources) this.primary, res);
            }

            default: {
                InputStream is = (InputStream) source;
                boolean ownsInputStream;
                RecyclableBufferedInputStream pooledInputStream;

                // A stream that is already a RecyclableBufferedInputStream is reused and left for
                // its owner to release; otherwise a new one is built over the ArrayPool.
                if (is instanceof RecyclableBufferedInputStream) {
                    pooledInputStream = (RecyclableBufferedInputStream) is;
                    ownsInputStream = false;
                } else {
                    pooledInputStream = new RecyclableBufferedInputStream(
                            is,
                            (ArrayPool) this.secondary);
                    ownsInputStream = true;
                }

                // Wrappers are reused through a static deque shared by every instance, so each
                // poll and offer is synchronized on it.
                ArrayDeque listPool = ExceptionCatchingStream.POOL;
                ExceptionCatchingStream fullBackPool;
                synchronized (listPool) {
                    fullBackPool = (ExceptionCatchingStream) listPool.poll();
                }

                // When the pool is empty, a fresh wrapper is created.
                if (fullBackPool == null) {
                    fullBackPool = new ExceptionCatchingStream();
                }

                fullBackPool.stream = pooledInputStream;
                MarkEnforcingInputStream optimisticBufferedInput =
                        new MarkEnforcingInputStream(fullBackPool);
                StreamCallbacks callbacks = new StreamCallbacks(pooledInputStream, fullBackPool);

                try {
                    Downsampler downsampler = (Downsampler) this.primary;
                    // The Downsampler reads through three layers: a MarkEnforcingInputStream over
                    // the exception-catching wrapper over the buffered stream.
                    return downsampler.decode(
                                    optimisticBufferedInput,
                            width, height, options, callbacks);
                } finally {
                    // return the wrapper to its pool
                    fullBackPool.exception = null;
                    // exception and stream are cleared before the wrapper is offered back, so the
                    // next decode does not see this one's state.
                    fullBackPool.stream = null;

                    synchronized (listPool) {
                        listPool.offer(fullBackPool);
                    }

                    // Only a stream created in this call is released; a stream supplied by the
                    // caller stays usable.
                    if (ownsInputStream) {
                        pooledInputStream.release();
                    }
                }
            }
        }
    }
}
