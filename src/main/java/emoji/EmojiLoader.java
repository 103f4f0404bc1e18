/*
 * load records the callback and queues one ActionRunnable on executor; when no executor is set, it
 * first builds a single low-priority thread pool. fetchFont is the blocking font lookup that this
 * work can call. The callback and executor fields are read and written only under lock, so load
 * and cleanup never interleave. After cleanup both executor fields are null, so a later load
 * builds a fresh pool.
 */
package emoji;

import android.content.Context;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.archive.ActionRunnable;

/**
 * Loads the emoji font from a font provider and builds its metadata (ActionRunnable kind 5) on
 * executor, reporting to callback once; cleanup drops the callback and stops an executor this
 * loader made itself.
 */
public final class EmojiLoader {
    public final Context context;
    public final FontRequest request;
    public final Object lock = new Object();
    public com.bumptech.glide.d_2 callback;
    public Executor executor;
    public ThreadPoolExecutor ownExecutor;

    public EmojiLoader(Context context, FontRequest request) {
        // Only the application context is kept, so the loader holds no shorter-lived context.
        this.context = context.getApplicationContext();
        this.request = request;
    }

    public void load(com.bumptech.glide.d_2 callback) {
        synchronized (lock) {
            this.callback = callback;
            if (executor == null) {
                // Zero core threads, at most one, a 15-second keep-alive and an unbounded queue:
                // loads queue up and run one after another on a single thread.
                ownExecutor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), runnable -> {
                            Thread thread = new Thread(runnable, "emojiCompat");
                            thread.setPriority(Thread.MIN_PRIORITY);
                            return thread;
                        });
                // The idle thread exits after 15 seconds, so the pool holds no thread between
                // loads.
                ownExecutor.allowCoreThreadTimeOut(true);
                executor = ownExecutor;
            }
            executor.execute(new ActionRunnable(5, this));
        }
    }

    /**
     * The first font the provider returns for the request.
     */
    public FontsContractCompat.FontInfo fetchFont() throws Exception {
        // fetchFonts blocks on the font provider, so this belongs on the executor thread.
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        // Only the first font is used; any others the provider returns are ignored.
        return fonts[0];
    }

    public void cleanup() {
        synchronized (lock) {
            callback = null;
            // Only a pool this loader made is shut down; an executor set from elsewhere is just
            // dropped.
            if (ownExecutor != null) {
                ownExecutor.shutdown();
            }
            executor = null;
            ownExecutor = null;
        }
    }
}
