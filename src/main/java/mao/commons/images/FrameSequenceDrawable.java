/*
 * Keeps two pool bitmaps: draw paints frontBitmap, backBitmap receives the next decoded frame, and
 * a swap exchanges them. Every state field is guarded by lock. draw promotes a due frame, swaps,
 * counts loops and then either schedules the next decode or stops, while run only marks a waiting
 * frame ready and invalidates. nextFrame -1 means not running, which stop and unscheduleSelf
 * restore.
 */
package mao.commons.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import app.tasks2.DelayedTapTask;

/**
 * Plays a FrameSequence: frames are decoded into backBitmap on DecodeExecutor.shared
 * (FrameDecodeTask), run() marks the decoded frame due, and draw() swaps it to the front.
 * state: 0 idle, 1 decode scheduled, 2 decoding, 3 waiting to swap, 4 ready to swap.
 * loopBehavior 1 plays loopCount loops, 2 loops forever, 3 follows the image's own loop count.
 */
public class FrameSequenceDrawable extends Drawable implements Animatable, Runnable
{
    /**
     * Guards state, nextFrame, the roles of the two bitmaps, currentLoop and destroyed across
     * draw, run, start and the decode task.
     */
    public final Object lock = new Object();
    public final FrameSequence frameSequence;
    public final FrameSequence.State frameSequenceState;
    public final BitmapPool bitmapPool;
    public final BitmapProvider bitmapProvider;
    public final Paint paint = new Paint();
    public final Rect srcRect;

    public boolean destroyed;
    public Bitmap frontBitmap;
    public Bitmap backBitmap;
    public int state;
    public int currentLoop;
    public int loopBehavior = 3;
    public int loopCount = 1;
    public long lastSwap;
    public long nextSwap;
    public int nextFrame;

    /**
     * Hands bitmaps back to the pool they came from.
     */
    public static final class BitmapProvider
    {
        public final BitmapPool pool;

        public BitmapProvider(BitmapPool pool)
        {
            this.pool = pool;
        }

        public void releaseBitmap(Bitmap bitmap)
        {
            pool.recycle(bitmap);
        }
    }

    public FrameSequenceDrawable(FrameSequence frameSequence, BitmapPool pool)
    {
        if (frameSequence == null || pool == null)
            throw new IllegalArgumentException();
        this.frameSequence = frameSequence;
        this.frameSequenceState = frameSequence.createState();
        int width = frameSequence.width;
        int height = frameSequence.height;
        this.bitmapPool = pool;
        this.bitmapProvider = new BitmapProvider(pool);
        // The pool may hand out larger bitmaps; srcRect limits drawing to the image's own area.
        frontBitmap = obtainBitmap(pool, width, height);
        backBitmap = obtainBitmap(pool, width, height);
        srcRect = new Rect(0, 0, width, height);
        paint.setFilterBitmap(true);
        lastSwap = 0;
        nextFrame = -1;
        // Frame 0 is composed into the front bitmap at once, so the first frame shows before start
        // is called.
        FrameSequence.getFrame(frameSequenceState.nativeState, 0, frontBitmap, -1);
    }

    private static Bitmap obtainBitmap(BitmapPool pool, int width, int height)
    {
        Bitmap b = pool.obtain(width, height);
        if (b.getWidth() < width || b.getHeight() < height || b.getConfig() != Bitmap.Config.ARGB_8888)
            throw new IllegalArgumentException("Invalid bitmap provided");
        return b;
    }

    private void scheduleDecodeLocked()
    {
        state = 1;
        // Advances cyclically: with 3 frames nextFrame runs -1, 0, 1, 2, 0. Callers must hold
        // lock.
        nextFrame = (nextFrame + 1) % frameSequence.frameCount;
        DecodeExecutor.shared.execute(new FrameDecodeTask(this));
    }

    @Override
    public void draw(Canvas canvas)
    {
        synchronized (lock)
        {
            if (destroyed)
                throw new IllegalStateException("Cannot perform operation on recycled drawable");
            // The swap may not have been scheduled; swap anyway once it is due.
            if (state == 3 && nextSwap - SystemClock.uptimeMillis() <= 0)
                state = 4;

            // Swaps only while running and with a decoded frame ready; otherwise the current front
            // bitmap is simply drawn again.
            if (isRunning() && state == 4)
            {
                Bitmap tmp = backBitmap;
                backBitmap = frontBitmap;
                frontBitmap = tmp;
                lastSwap = SystemClock.uptimeMillis();

                boolean continueLooping = true;
                // A loop is counted when the frame just swapped in is the last. With loopBehavior
                // 3 and defaultLoopCount 2 the count reaches 1, then 2, which stops; a
                // defaultLoopCount of 0 is never reached since counting starts at 1, so playback
                // is endless, as with loopBehavior 2.
                if (nextFrame == frameSequence.frameCount - 1)
                {
                    currentLoop++;
                    if ((loopBehavior == 1 && currentLoop == loopCount)
                            || (loopBehavior == 3 && currentLoop == frameSequence.defaultLoopCount))
                        continueLooping = false;
                }
                // Once looping ends no further decode is scheduled; a DelayedTapTask is scheduled
                // immediately instead.
                if (continueLooping)
                    scheduleDecodeLocked();
                else
                    scheduleSelf(new DelayedTapTask(21, this), 0);
            }
        }
        // Painted outside the lock, scaling the image area to the bounds with the paint's alpha,
        // filtering and colour filter.
        canvas.drawBitmap(frontBitmap, srcRect, getBounds(), paint);
    }

    /**
     * Runs when the decoded frame's time has come: marks it ready and redraws.
     */
    @Override
    public void run()
    {
        boolean invalidate = false;
        synchronized (lock)
        {
            // Only a frame waiting for its time (state 3) is promoted; after stop has reset
            // nextFrame to -1 nothing happens.
            if (nextFrame >= 0 && state == 3)
            {
                state = 4;
                invalidate = true;
            }
        }
        // invalidateSelf is called only after lock is released.
        if (invalidate)
            invalidateSelf();
    }

    @Override
    public void start()
    {
        if (!isRunning())
        {
            synchronized (lock)
            {
                if (destroyed)
                    throw new IllegalStateException("Cannot perform operation on recycled drawable");
                // A decode already scheduled is not scheduled a second time.
                if (state == 1)
                    return;
                // nextFrame is -1 here, so decoding restarts at frame 0 with the loop count reset.
                currentLoop = 0;
                scheduleDecodeLocked();
            }
        }
    }

    @Override
    public void stop()
    {
        if (isRunning())
            unscheduleSelf(this);
    }

    @Override
    public boolean isRunning()
    {
        synchronized (lock)
        {
            return nextFrame > -1 && !destroyed;
        }
    }

    @Override
    public void unscheduleSelf(Runnable what)
    {
        synchronized (lock)
        {
            // nextFrame -1 is what makes isRunning false; state 0 drops any frame waiting to be
            // swapped.
            nextFrame = -1;
            state = 0;
        }
        super.unscheduleSelf(what);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart)
    {
        boolean changed = super.setVisible(visible, restart);
        // Hiding stops playback; becoming visible, or a requested restart, stops and starts again
        // from frame 0.
        if (!visible)
        {
            stop();
        } else if (restart || changed)
        {
            stop();
            start();
        }
        return changed;
    }

    @Override
    public void setFilterBitmap(boolean filter)
    {
        paint.setFilterBitmap(filter);
    }

    @Override
    public void setAlpha(int alpha)
    {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getIntrinsicWidth()
    {
        return frameSequence.width;
    }

    @Override
    public int getIntrinsicHeight()
    {
        return frameSequence.height;
    }

    @Override
    public int getOpacity()
    {
        // opaque is true only for an animated WebP without the VP8X alpha flag.
        return frameSequence.opaque ? PixelFormat.OPAQUE : PixelFormat.TRANSPARENT;
    }
}
