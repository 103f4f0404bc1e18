/*
 * Only the two forwarding overrides do anything; P and o return null for every input. The executor
 * is the one the load ran on, so this class ends its life.
 */
package app.emoji;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import aterm.terminal.MultiRoleHolder;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Passes the result of a background emoji metadata load on to callback and then shuts down the
 * executor the load ran on, whether it succeeded or failed.
 */
public final class LoadCallback extends com.bumptech.glide.d_2 {
    public final com.bumptech.glide.d_2 callback;
    public final ThreadPoolExecutor executor;

    public LoadCallback(com.bumptech.glide.d_2 callback, ThreadPoolExecutor executor) {
        super(0);
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void O(MultiRoleHolder metadata) {
        try {
            callback.O(metadata);
        } finally {
            // The finally block shuts the executor down even when the forwarded callback throws,
            // and that exception still reaches the caller.
            executor.shutdown();
        }
    }

    @Override
    public void N(Throwable throwable) {
        try {
            callback.N(throwable);
        } finally {
            // Same order as in O: forward the failure first, then shut down whatever happens.
            executor.shutdown();
        }
    }

    // Not an activity-result contract: it starts no activity and parses no result.
    @Override
    public Object P(Intent intent, int resultCode) {
        return null;
    }

    @Override
    public Intent o(AppCompatActivity activity, Object input) {
        // Builds no intent for any input.
        return null;
    }
}
