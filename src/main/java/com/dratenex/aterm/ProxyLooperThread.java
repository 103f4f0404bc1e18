/*
 * Gives its owner a looper that runs on a thread of its own. run stores the looper in owner.looper
 * before counting down owner.ready, so a thread that waits on ready finds the looper already set.
 * Looper.loop then blocks this thread until the looper quits.
 */
package com.dratenex.aterm;

import android.os.Looper;

import app.mount.LooperThread;

/**
 * Thread that serves proxy file descriptor callbacks: it prepares a looper, hands it to the
 * owning LooperThread, releases the owner's latch and then loops until the looper quits.
 */
public final class ProxyLooperThread extends Thread {
    public final int kind;
    public final LooperThread owner;

    public ProxyLooperThread(int kind, LooperThread owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        Looper.prepare();
        owner.looper = Looper.myLooper();
        owner.ready.countDown();
        Looper.loop();
    }
}
