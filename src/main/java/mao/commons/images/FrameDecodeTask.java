/*
 * Decodes a drawable's next frame into its back bitmap on a worker thread, then schedules the
 * swap. The drawable's shared fields are read and written only under d.lock, in two short blocks
 * around the decode, so the decode itself never holds the lock. The state field lets the second
 * block see whether the frame was cancelled or changed meanwhile.
 */
package mao.commons.images;

import android.graphics.Bitmap;
import android.util.Log;

public final class FrameDecodeTask implements Runnable
    {
        public final FrameSequenceDrawable drawable;

        public FrameDecodeTask(FrameSequenceDrawable d)
        {
            drawable = d;
        }

        @Override
        public final void run()
        {
            FrameSequenceDrawable d = drawable;
            long time = 0L;
            boolean error = false;
            int index;
            Bitmap b;
            synchronized (d.lock)
            {
                if (d.destroyed)
                    return;

                // A negative nextFrame means no frame is wanted, so the task returns without
                // touching state.
                index = d.nextFrame;
                if (index < 0)
                    return;

                b = d.backBitmap;
                // State 2 marks a decode in progress, and the second block publishes the result
                // only if it is still 2.
                d.state = 2;
            }

            try
            {
                FrameSequence.State s = d.frameSequenceState;
                if (b == null || b.getConfig() != Bitmap.Config.ARGB_8888)
                    throw new IllegalArgumentException("Bitmap passed must be non-null and ARGB_8888");
                if (s.nativeState == 0L)
                    throw new IllegalStateException("attempted to draw destroyed FrameSequenceState");
                time = FrameSequence.getFrame(s.nativeState, index, b, index - 2);
            }
            catch (Exception e)
            {
                Log.e("FrameSequence", "exception during decode: " + e);
                error = true;
            }

            // Very short frame durations are shown for 100 ms instead
            if (time < 20)
                time = 100;

            boolean needs_invalidate = true;
            Bitmap recycle = null;
            synchronized (d.lock)
            {
                if (d.destroyed)
                {
                    // destroyed while decoding: hand the back bitmap back to the pool
                    recycle = d.backBitmap;
                    d.backBitmap = null;
                    needs_invalidate = false;
                } else if (d.nextFrame < 0 || d.state != 2)
                {
                    needs_invalidate = false;
                } else
                {
                    // For example, lastSwap 1000 with a frame time of 40 gives nextSwap 1040. A
                    // failed decode sets Long.MAX_VALUE, so that frame never comes due.
                    d.nextSwap = error ? Long.MAX_VALUE : d.lastSwap + time;
                    d.state = 3;
                }
            }

            // Scheduling and recycling run after the lock is released, so calls into the drawable
            // or the pool never run while holding it.
            if (needs_invalidate)
                d.scheduleSelf(d, d.nextSwap);

            if (recycle != null)
                d.bitmapPool.recycle(recycle);
        }
    }
