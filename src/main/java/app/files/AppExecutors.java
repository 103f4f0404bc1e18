/*
 * Bundles three executors: ioExecutor keeps two core threads from the shared
 * OperationThreadFactory, cachedExecutor keeps none and lets idle threads die after 30 seconds,
 * and mainExecutor posts to the main thread.
 */
package app.files;

import com.dratenex.files.operations.OperationThreadFactory;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppExecutors {
    public AppExecutors() {
        // A SynchronousQueue holds no tasks, so any task finding no idle thread starts a new one,
        // with no upper bound.
        final ThreadPoolExecutor syncIoExecutor = new ThreadPoolExecutor(2, Integer.MAX_VALUE,
                20, TimeUnit.SECONDS, new SynchronousQueue<>(), threadFactory);
        final ThreadPoolExecutor asyncIoExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                30, TimeUnit.SECONDS, new SynchronousQueue<>());
        final MainThreadExecutor mainExecutor = new MainThreadExecutor();
        this.ioExecutor = syncIoExecutor;
        this.cachedExecutor = asyncIoExecutor;
        this.mainExecutor = mainExecutor;
    }

    public static final OperationThreadFactory threadFactory = new OperationThreadFactory(1);

    public final ThreadPoolExecutor ioExecutor;

    public final ThreadPoolExecutor cachedExecutor;

    public final MainThreadExecutor mainExecutor;
}
