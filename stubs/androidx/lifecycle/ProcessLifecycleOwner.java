/*
 * Unlike the library class, attach here takes the delayed runnable and registers no activity
 * callbacks, so the app must call the four activity methods itself to drive the counters.
 */
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for lifecycle-process's ProcessLifecycleOwner (not in the build): the lifecycle of the
 * whole app, counted over its activities. Pause and stop are sent 700 ms after the last activity
 * pauses or stops, by a runnable that checks the counters (app.archive.ActionRunnable kind 1), so
 * a configuration change does not send them.
 */
public class ProcessLifecycleOwner implements LifecycleOwner {
    public static final long TIMEOUT_MS = 700;
    private static final ProcessLifecycleOwner sInstance = new ProcessLifecycleOwner();

    public int mStartedCounter = 0;
    public int mResumedCounter = 0;
    public boolean mPauseSent = true;
    public boolean mStopSent = true;
    public Handler mHandler;
    public final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    public Runnable mDelayedPauseRunnable;

    public static LifecycleOwner get() {
        return sInstance;
    }

    public void attach(Runnable delayedPauseRunnable) {
        mHandler = new Handler(Looper.getMainLooper());
        mDelayedPauseRunnable = delayedPauseRunnable;
        mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    public void activityStarted() {
        mStartedCounter++;
        if (mStartedCounter == 1 && mStopSent) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            mStopSent = false;
        }
    }

    public void activityResumed() {
        mResumedCounter++;
        if (mResumedCounter == 1) {
            if (mPauseSent) {
                mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                mPauseSent = false;
            } else {
                mHandler.removeCallbacks(mDelayedPauseRunnable);
            }
        }
    }

    public void activityPaused() {
        mResumedCounter--;
        if (mResumedCounter == 0) {
            mHandler.postDelayed(mDelayedPauseRunnable, TIMEOUT_MS);
        }
    }

    public void activityStopped() {
        mStartedCounter--;
        if (mStartedCounter == 0 && mPauseSent) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            mStopSent = true;
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }
}
