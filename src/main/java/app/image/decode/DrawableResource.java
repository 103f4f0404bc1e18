package app.image.decode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.db.statements.ListPopupHolder;

import app.diff.ReferenceCounter;

import com.bumptech.glide.n_2;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

import gif.FrameTarget;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import gif.GifFrameLoader;

import com.bumptech.glide.gifdecoder.GifDecoder;

import mao.commons.images.FrameSequence;
import mao.commons.images.FrameSequenceDrawable;

import mao.commons.images.BitmapPool;

import com.bumptech.glide.util.Preconditions;

/**
 * kind selects the drawable class: FrameSequenceDrawable (0), any drawable (1), or GifDrawable
 * (any other value). Every method casts by kind, so kind must match the drawable passed in.
 */
public final class DrawableResource
        implements Resource, Initializable {
    public final Drawable drawable;
    public final int kind;

    public DrawableResource(Drawable drawable, int i) {
        this.kind = i;
        // kind is already set, but a null drawable still fails construction.
        Preconditions.checkNotNull(drawable, "Argument must not be null");
        this.drawable = drawable;
    }

    @Override
    public final int getByteSize() {
        switch (this.kind) {
            case 0: {
                FrameSequence frameSequence =
                        ((FrameSequenceDrawable) this.drawable).frameSequence;
                // Estimates 4 bytes per pixel: a 100x50 sequence reports 20000 bytes.
                return frameSequence.width * frameSequence.height * 4;
            }

            case 1: {
                Drawable drawable = this.drawable;
                // getIntrinsicWidth and getIntrinsicHeight return -1 when there is no intrinsic
                // size. max keeps the result positive: -1 x 100 x 4 = -400, which is reported as
                // 1.
                return Math.max(1,
                        drawable.getIntrinsicWidth()
                                * drawable.getIntrinsicHeight()
                                * 4
                );
            }

            default: {
                GifFrameLoader state = (GifFrameLoader)
                        ((GifDrawable) this.drawable).state.frameLoader;
                GifDecoder decoder = state.gifDecoder;
                // mainScratch holds ints, so it counts 4 bytes per entry. rawData counts its
                // limit. The first frame size is added on top.
                int dataSize = decoder.rawData.limit()
                        + decoder.mainPixels.length
                        + 4 * decoder.mainScratch.length;

                return state.firstFrameSize + dataSize;
            }
        }
    }

    @Override
    public void initialize() {
        switch (this.kind) {
            case 0:
            case 1: {
                Drawable drawable = this.drawable;
                // Kinds 0 and 1 check the runtime class. Only bitmap-backed drawables get
                // prepareToDraw; other classes do nothing.
                if (drawable instanceof BitmapDrawable) {
                    ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
                    return;
                } else if (drawable instanceof GifDrawable) {
                    ((GifFrameLoader)
                            ((GifDrawable) drawable).state.frameLoader).firstFrame.prepareToDraw();
                }
            }

            default: {
                return;
            }

            case 2: {
                ((GifFrameLoader)
                        ((GifDrawable) this.drawable).state.frameLoader).firstFrame.prepareToDraw();
                return;
            }
        }
    }

    @Override
    public final Class getResourceClass() {
        switch (this.kind) {
            case 0: {
                return FrameSequenceDrawable.class;
            }

            case 1: {
                return this.drawable.getClass();
            }

            default: {
                return GifDrawable.class;
            }
        }
    }

    @Override
    public final Object get() {
        // With a constant state, each call returns a new drawable, so callers don't share one
        // instance. Without one, the same drawable is returned every time.
        Drawable.ConstantState constantState =
                this.drawable.getConstantState();
        return constantState == null
                ? this.drawable
                : constantState.newDrawable();
    }

    @Override
    public final void recycle() {
        switch (this.kind) {
            case 0: {
                FrameSequenceDrawable drawable = (FrameSequenceDrawable) this.drawable;
                // The animation is stopped before its bitmaps are released.
                drawable.stop();
                if (drawable.bitmapProvider == null) {
                    throw new IllegalStateException("BitmapProvider must be non-null");
                } else {
                    Bitmap bitmap1;
                    Bitmap bitmap2;
                    // The lock is reentrant, so the nested synchronized is harmless. The destroyed
                    // flag makes recycle idempotent: a second call releases nothing.
                    synchronized (drawable.lock) {
                        synchronized (drawable.lock) {
                            if (drawable.destroyed) {
                                return;
                            }
                        }

                        bitmap1 = drawable.frontBitmap;
                        drawable.frontBitmap = null;
                        // In state 2 the back bitmap stays in place and is not released.
                        if (drawable.state == 2) {
                            bitmap2 = null;
                        } else {
                            bitmap2 = drawable.backBitmap;
                            drawable.backBitmap = null;
                        }

                        drawable.destroyed = true;
                    }

                    // Bitmaps go back to the provider outside the lock, after destroyed is set.
                    drawable.bitmapProvider.releaseBitmap(bitmap1);
                    if (bitmap2 != null) {
                        drawable.bitmapProvider.releaseBitmap(bitmap2);
                    }

                    return;
                }
            }

            case 1: {
                // A plain drawable holds nothing to release.
                return;
            }

            default: {
                GifDrawable drawable = (GifDrawable) this.drawable;
                drawable.stop();
                // GIF teardown order: clear callbacks, pool the first frame, clear the three frame
                // targets, then return the decoder's arrays and previous image to their pools.
                drawable.recycled = true;
                GifFrameLoader state = (GifFrameLoader) drawable.state.frameLoader;
                n_2 glide = state.requestManager;
                state.callbacks.clear();
                Bitmap bitmap = state.firstFrame;
                if (bitmap != null) {
                    state.bitmapPool.put(bitmap);
                    state.firstFrame = null;
                }

                state.running = false;
                FrameTarget frame = state.current;
                if (frame != null) {
                    glide.n(frame);
                    state.current = null;
                }

                frame = state.next;
                if (frame != null) {
                    glide.n(frame);
                    state.next = null;
                }

                frame = state.pendingTarget;
                if (frame != null) {
                    glide.n(frame);
                    state.pendingTarget = null;
                }

                GifDecoder decoder = state.gifDecoder;
                ListPopupHolder handler = decoder.bitmapProvider;
                decoder.header = null;

                byte[] bytes = decoder.mainPixels;
                ListPopupHolder popupHandler;
                if (bytes != null) {
                    popupHandler = (ListPopupHolder) handler;
                    // Arrays go back only when the holder has a handle. Otherwise they are just
                    // dropped.
                    if (popupHandler.handle != null) {
                        ((ReferenceCounter)
                                popupHandler.handle).put(bytes);
                    }
                }

                int[] values = decoder.mainScratch;
                if (values != null) {
                    popupHandler = (ListPopupHolder) handler;
                    if (popupHandler.handle != null) {
                        ((ReferenceCounter)
                                popupHandler.handle).put(values);
                    }
                }

                bitmap = decoder.previousImage;
                if (bitmap != null) {
                    ((BitmapPool)
                            ((ListPopupHolder) handler).owner).put(bitmap);
                }

                // These references are nulled even when nothing was pooled, so the decoder keeps
                // none of the image data.
                decoder.previousImage = null;
                decoder.rawData = null;
                decoder.firstFrameTransparent = null;

                bytes = decoder.block;
                if (bytes != null) {
                    popupHandler = (ListPopupHolder) handler;
                    if (popupHandler.handle != null) {
                        ((ReferenceCounter)
                                popupHandler.handle).put(bytes);
                    }
                }

                state.cleared = true;
                return;
            }
        }
    }
}
