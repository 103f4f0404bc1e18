/*
 * A Glide Resource around a Drawable, where kind decides how size, class, warm-up and recycling
 * are handled: 0 means a FrameSequenceDrawable, 1 means any Drawable, and other values mean a
 * GifDrawable. get returns a new drawable from the constant state when one exists, so callers get
 * separate instances over shared state. recycle frees the bitmaps of kind 0 and of values above 1,
 * while kind 1 holds nothing to free.
 */
package app.image.decode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.gifdecoder.GifDecoder;

import mao.commons.images.FrameSequence;
import mao.commons.images.FrameSequenceDrawable;

import com.bumptech.glide.util.Preconditions;

public final class DrawableResource
        implements Resource, Initializable {
    /**
     * Must match kind: getSize and recycle cast it to FrameSequenceDrawable for 0 and to
     * GifDrawable for values above 1.
     */
    public final Drawable drawable;
    public final int kind;

    public DrawableResource(Drawable drawable, int i) {
        this.kind = i;
        // Null is rejected before assignment, so drawable is never null afterwards.
        Preconditions.checkNotNull(drawable, "Argument must not be null");
        this.drawable = drawable;
    }

    @Override
    public final int getSize() {
        switch (this.kind) {
            case 0: {
                FrameSequence frameSequence =
                        ((FrameSequenceDrawable) this.drawable).frameSequence;
                // Four bytes per pixel; for example, a 100 by 50 sequence counts as 20000 bytes.
                return frameSequence.width * frameSequence.height * 4;
            }

            case 1: {
                Drawable drawable = this.drawable;
                // Intrinsic dimensions are -1 for drawables without a size, so the product can be
                // zero or negative; for example, -1 by 20 gives -80, which is reported as 1.
                return Math.max(1,
                        drawable.getIntrinsicWidth()
                                * drawable.getIntrinsicHeight()
                                * 4
                );
            }

            default: {
                // The decoder's buffers plus the first frame.
                return ((GifDrawable) this.drawable).getSize();
            }
        }
    }

    @Override
    public void initialize() {
        switch (this.kind) {
            case 0:
            case 1: {
                // Kinds 0 and 1 prepare a BitmapDrawable's bitmap or a GifDrawable's first frame,
                // then fall through to default, which returns.
                Drawable drawable = this.drawable;
                if (drawable instanceof BitmapDrawable) {
                    ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
                    return;
                } else if (drawable instanceof GifDrawable) {
                    ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
                }
            }

            default: {
                return;
            }

            // Only kind 2 prepares the GifDrawable's first frame here; kinds above 2 reach default
            // and do nothing.
            case 2: {
                ((GifDrawable) this.drawable).getFirstFrame().prepareToDraw();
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
                // Returns the runtime class, since kind 1 may hold any Drawable subclass.
                return this.drawable.getClass();
            }

            default: {
                return GifDrawable.class;
            }
        }
    }

    @Override
    public final Object get() {
        Drawable.ConstantState constantState =
                this.drawable.getConstantState();
        // Without a constant state, the same instance is returned to every caller.
        return constantState == null
                ? this.drawable
                : constantState.newDrawable();
    }

    @Override
    public final void recycle() {
        switch (this.kind) {
            case 0: {
                FrameSequenceDrawable drawable = (FrameSequenceDrawable) this.drawable;
                // Playback stops before the bitmaps are detached.
                drawable.stop();
                if (drawable.bitmapProvider == null) {
                    throw new IllegalStateException("BitmapProvider must be non-null");
                } else {
                    Bitmap bitmap1;
                    Bitmap bitmap2;
                    // Under the drawable's lock, a repeated recycle finds destroyed set and
                    // returns; otherwise the bitmaps are detached and destroyed is set.
                    synchronized (drawable.lock) {
                        synchronized (drawable.lock) {
                            if (drawable.destroyed) {
                                return;
                            }
                        }

                        bitmap1 = drawable.frontBitmap;
                        drawable.frontBitmap = null;
                        // In state 2 the back bitmap is left in place and is not released here.
                        if (drawable.state == 2) {
                            bitmap2 = null;
                        } else {
                            bitmap2 = drawable.backBitmap;
                            drawable.backBitmap = null;
                        }

                        drawable.destroyed = true;
                    }
                    // The sequence's decoding state, with its canvas, is freed too.
                    drawable.frameSequenceState.destroy();

                    // Bitmaps go back to the provider outside the lock, after the sequence state
                    // has been destroyed.
                    drawable.bitmapProvider.releaseBitmap(bitmap1);
                    if (bitmap2 != null) {
                        drawable.bitmapProvider.releaseBitmap(bitmap2);
                    }

                    return;
                }
            }

            case 1: {
                // Kind 1 holds no pooled resources.
                return;
            }

            default: {
                GifDrawable drawable = (GifDrawable) this.drawable;
                drawable.stop();
                // Clears the frame loader: its callbacks, the pooled first frame, the three frame
                // targets and the decoder's buffers.
                drawable.recycle();
                return;
            }
        }
    }
}
