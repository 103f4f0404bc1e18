/*
 * Runs operations with a 5-second keep-alive for threads beyond the core size and keeps the
 * owner's runningOperations in step: each task is added just before it runs and removed after,
 * both on the worker thread.
 */
package com.dratenex.files.operations;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class OperationThreadPool extends ThreadPoolExecutor {
    public final OperationExecutor owner;

    public OperationThreadPool(final OperationExecutor owner, final int corePoolSize, final int maximumPoolSize, final TimeUnit timeUnit, final LinkedBlockingQueue<Runnable> linkedBlockingQueue, final ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, 5L, timeUnit, linkedBlockingQueue, threadFactory);
        this.owner = owner;
    }

    @Override
    public final void afterExecute(final Runnable runnable, final Throwable t) {
        // Removal matches by id through equals, and afterExecute runs even when the task threw.
        this.owner.runningOperations.remove((AbstractOperation) runnable);
    }

    @Override
    public final void beforeExecute(final Thread thread, final Runnable runnable) {
        // Every task given to this pool must be an AbstractOperation, because the cast fails for
        // any other Runnable.
        this.owner.runningOperations.add((AbstractOperation) runnable);
    }
}
