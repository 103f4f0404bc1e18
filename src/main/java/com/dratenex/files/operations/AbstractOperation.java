/*
 * Base of a background task that runs on a worker thread and reports its texts, progress and state
 * to data-binding observers on the main thread. Setters store a value from any thread and post one
 * coalesced handler message, which the main-looper handler turns into notifyPropertyChanged or
 * into the onStart and onFinished hooks. run() keeps a fixed order: start message, state 3,
 * doInBackground, state 4 or 5, then the finish message.
 */
package com.dratenex.files.operations;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import apk.ApkException;

import manifest.ManifestException;

import androidx.databinding.BaseObservable;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class AbstractOperation extends BaseObservable implements Runnable {
    /**
     * The constructor pre-increments this under the class lock, so the first operation gets id
     * 1001 and no two get the same id.
     */
    public static int nextId = 1000;

    public final int id;
    public String title;
    public String message;
    public int progress;
    public String subtitle;
    public String footer;
    public String warning;
    /**
     * 1 after construction, 3 while running, 4 after a run with no caught exception and 5 after
     * one. It is volatile because the worker writes it and the main thread reads it.
     */
    public volatile int state;

    /**
     * The Exception thrown by doInBackground, if any; run() reads it to choose state 4 or 5.
     */
    public volatile Exception error;
    /**
     * Weak, so a queued or running operation does not keep its activity alive; getActivity returns
     * null once the activity is collected.
     */
    public WeakReference<AppCompatActivity> ownerRef;

    /**
     * Messages 3 to 9 become data-binding property-change notifications, and 0 and 1 call onStart
     * and onFinished, always on the main thread whichever thread sent them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    AbstractOperation.this.notifyPropertyChanged(165);
                    break;
                case 4:
                    AbstractOperation.this.notifyPropertyChanged(132);
                    break;
                case 5:
                    AbstractOperation.this.notifyPropertyChanged(25);
                    break;
                case 6:
                    AbstractOperation.this.notifyPropertyChanged(26);
                    break;
                case 7:
                    AbstractOperation.this.notifyPropertyChanged(27);
                    break;
                case 8:
                    AbstractOperation.this.notifyPropertyChanged(28);
                    break;
                case 9:
                    AbstractOperation.this.notifyPropertyChanged(29);
                    break;
                case 0:
                    AbstractOperation.this.onStart();
                    break;
                case 1:
                    AbstractOperation.this.onFinished();
                    // Clear reference to allow garbage collection
                    ownerRef.clear();
                    break;
            }
        }
    };

    public AbstractOperation(AppCompatActivity listener) {
        synchronized (AbstractOperation.class) {
            id = ++nextId;
        }
        state = 1;
        ownerRef = new WeakReference<>(listener);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Equality and hash use only id, so removing an operation from a list matches it by id.
        if (o == null || getClass() != o.getClass()) return false;
        AbstractOperation that = (AbstractOperation) o;
        return id == that.id;
    }

    @Override
    public final int hashCode() {
        return id;
    }

    public final void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void onStart() {
    }

    public void onFinished() {
    }

    public void onViewBound(View view) {
    }

    /**
     * Passed to Process.setThreadPriority in run(); -2 is a little more favourable than the
     * default 0. Subclasses may override it.
     */
    public int getThreadPriority() {
        return -2;
    }

    public abstract int getOperationType();

    public final AppCompatActivity getActivity() {
        return ownerRef == null ? null : ownerRef.get();
    }

    public final void setTitle(String title) {
        // Null and unchanged values are ignored, so repeating the same text sends nothing; the
        // other text setters keep the same rule.
        if (title == null || title.equals(this.title)) {
            return;
        }
        this.title = title;
        // Only one message per kind waits at a time: three setTitle calls before the main thread
        // runs give one notification, which then reads the latest title.
        if (!handler.hasMessages(5)) {
            handler.sendEmptyMessage(5);
        }
    }

    public final void setMessage(String message) {
        if (message == null || message.equals(this.message)) {
            return;
        }
        this.message = message;
        if (!handler.hasMessages(6)) {
            handler.sendEmptyMessage(6);
        }
    }

    public final void setSubtitle(String subtitle) {
        if (subtitle == null || subtitle.equals(this.subtitle)) {
            return;
        }
        this.subtitle = subtitle;
        if (!handler.hasMessages(7)) {
            handler.sendEmptyMessage(7);
        }
    }

    public final void setFooter(String footer) {
        if (footer == null || footer.equals(this.footer)) {
            return;
        }
        this.footer = footer;
        if (!handler.hasMessages(8)) {
            handler.sendEmptyMessage(8);
        }
    }

    public final void setWarning(String warning) {
        if (warning == null || warning.equals(this.warning)) {
            return;
        }
        this.warning = warning;
        if (!handler.hasMessages(9)) {
            handler.sendEmptyMessage(9);
        }
    }

    public final void setProgress(int progress) {
        // Compared by value, so calling setProgress(40) twice sends at most one message.
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        if (!handler.hasMessages(4)) {
            handler.sendEmptyMessage(4);
        }
    }

    public final void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (!handler.hasMessages(3)) {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public final void run() {
        try {
            // A failure to set the priority is printed, and the run goes on.
            android.os.Process.setThreadPriority(getThreadPriority());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Queued before state 3, so onStart is handled ahead of that state's notification.
        handler.sendEmptyMessage(0);
        setState(3);
        try {
            // Any Exception, checked or not, is kept in error and does not escape run(), so the
            // pool sees a normal return.
            doInBackground();
        } catch (Exception e) {
            error = e;
        } catch (Throwable t) {
            // A non-Exception throwable still sets a final state, 5 only if an error was recorded
            // earlier, but it is rethrown before the finish message. In that case onFinished does
            // not run and ownerRef is not cleared.
            setState(error != null ? 5 : 4);
            throw t;
        }
        // error is set only by the catch above, so 4 means doInBackground returned normally.
        int finalState = (error == null) ? 4 : 5;
        setState(finalState);
        // Sent after the final state, so onFinished sees state 4 or 5.
        handler.sendEmptyMessage(1);
    }

    public abstract void doInBackground()
            throws ApkException, IOException, ManifestException;

    public abstract void cleanup();
}
