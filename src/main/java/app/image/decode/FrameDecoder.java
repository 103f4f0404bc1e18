/*
 * A ResourceDecoder with two modes fixed by the constructor. Type 0 takes a ByteBuffer, accepts it
 * when animation is not disabled and its header looks like HEIC or WebP, and decodes it into a
 * FrameSequenceDrawable whose looping follows LOOP_ONCE. Type 1 takes an ImageDecoder.Source,
 * accepts every source, and decodes a plain bitmap with ImageDecoder, sized by Glide's header
 * listener.
 */
package app.image.decode;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import app.actions.KindedDelegate;

import app.icon.DecodeOptions;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.DefaultOnHeaderDecodedListener;

import java.io.IOException;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import mao.commons.images.FrameSequence;
import mao.commons.images.FrameSequenceDrawable;
import commons.text.AppUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * The no-arg constructor gives type 1 with a BitmapPoolAdapter. The BitmapPool constructor gives type
 * 0 with a KindedDelegate. Each branch casts pool to the class its own constructor stored.
 */
public final class FrameDecoder implements ResourceDecoder {
    public final int type;
    public final Object pool;

    public FrameDecoder() {
        this.pool = new BitmapPoolAdapter();
        type = 1;
    }

    public FrameDecoder(BitmapPool bitmapPool) {
        this.pool = new KindedDelegate(23, bitmapPool);
        type = 0;
    }

    @Override
    public final boolean handles(Object source, Options options) {
        switch (type) {
            case 0: {
                ByteBuffer byteBuffer = (ByteBuffer) source;
                if ((Boolean) options.get(DecodeOptions.DISABLE_ANIMATION)) {
                    return false;
                }

                byte[] header = new byte[24];
                // get advances the buffer's position by 24 and throws BufferUnderflowException if
                // fewer bytes remain, so the checks always see a full 24 bytes.
                byteBuffer.get(header);

                return AppUtils.isHeicHeader(header, header.length)
                        || AppUtils.isWebpHeader(header, header.length);
            }

            default: {
                ImageDecoder.Source checked = (ImageDecoder.Source) source;
                return true;
            }
        }
    }

    @Override
    public final Resource decode(Object source, int width, int height, Options options)
            throws IOException {
        switch (this.type) {
            case 0: {
                // A null result means the buffer could not be parsed, and it is passed on as null.
                FrameSequence frameSeq = FrameSequence.decodeByteBuffer((ByteBuffer) source);

                if (frameSeq == null) {
                    return null;
                }

                FrameSequenceDrawable drawable =
                        new FrameSequenceDrawable(frameSeq, ((KindedDelegate) pool));
                // With LOOP_ONCE, a single pass is set with behaviour 1 and count 1; otherwise
                // behaviour 3 applies.
                if ((Boolean) options.get(DecodeOptions.LOOP_ONCE)) {
                    drawable.loopBehavior = 1;
                    drawable.loopCount = 1;
                } else {
                    drawable.loopBehavior = 3;
                }

                return new DrawableResource(drawable, 0);
            }

            default: {
                return decodeSource((ImageDecoder.Source) source, width, height, options);
            }
        }
    }

    public BitmapResource decodeSource(ImageDecoder.Source source, int width, int height, Options options)
            throws IOException {
        // The listener applies the requested width, height and options once ImageDecoder has read
        // the image header.
        Bitmap bitmap = ImageDecoder.decodeBitmap(
                source,
                new DefaultOnHeaderDecodedListener(width, height, options)
        );

        // Level 2 is Log.VERBOSE, so this message is built only when verbose logging is enabled
        // for the tag.
        if (Log.isLoggable("BitmapImageDecoder", 2)) {
            Log.v("BitmapImageDecoder", "Decoded ["
                    + bitmap.getWidth() + "x" + bitmap.getHeight()
                    + "] for [" + width + "x" + height + "]");
        }

        // Type 1 always stores a BitmapPoolAdapter, which receives the bitmap when the resource is
        // recycled.
        return new BitmapResource(bitmap, (BitmapPoolAdapter) pool);
    }
}
