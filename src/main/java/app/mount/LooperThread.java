/*
 * Starts a background thread that runs an Android Looper and builds a Handler on that looper so
 * callers can post work to it. The constructor picks the thread type by mode and calls start2
 * right away. start2 blocks the constructing thread on the ready latch until the worker counts it
 * down. The worker must assign looper before it releases the latch, and looper is volatile so the
 * waiting thread reads that value.
 */
package app.mount;

import android.os.Handler;
import android.os.Looper;

import com.dratenex.aterm.ProxyLooperThread;

import concurrent.LooperRunnable;

import java.util.concurrent.CountDownLatch;

public final class LooperThread {

    public final int mode;
    public final Thread thread;
    public final CountDownLatch ready;
    public volatile Looper looper;
    public Handler handler;

    public LooperThread(int i) {
        this.mode = i;
        switch (i) {
            case 1:
                this.thread = new Thread(new LooperRunnable(2, this));
                this.ready = new CountDownLatch(1);

                    start2();

                return;
            default:
                this.thread = new ProxyLooperThread(1, this);
                this.ready = new CountDownLatch(1);

                    start2();

                return;
        }
    }

    private final void startProxyThread() {
        try {
            ((ProxyLooperThread) this.thread).setName("proxy file descriptor ");
            ((ProxyLooperThread) this.thread).start();
            this.ready.await();
            this.handler = new Handler(this.looper);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private final void startHandlerThread() {
        try {
            this.thread.setName("handler thread ");
            this.thread.start();
            this.ready.await();
            this.handler = new Handler(this.looper);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public final void start2() {
        switch (this.mode) {
            case 0 -> {
                startProxyThread();
            }
            case 1 -> {
                startHandlerThread();
            }
            default -> {
                startHandlerThread();
            }
        }
    }
}
