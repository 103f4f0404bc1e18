/*
 * Holds the process-wide thread pool for file operations and the list of operations now running on
 * it. getInstance creates it once with double-checked locking, and the pool adds and removes list
 * entries around each task.
 */
package com.dratenex.files.operations;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class OperationExecutor {
    public static volatile OperationExecutor instance;
    public static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    public static final OperationThreadFactory threadFactory = new OperationThreadFactory(0);

    public final OperationThreadPool executor;
    /**
     * Copy-on-write, so a lookup can iterate while pool threads add and remove entries without
     * locking.
     */
    public final CopyOnWriteArrayList<AbstractOperation> runningOperations = new CopyOnWriteArrayList<>();

    public OperationExecutor() {
        // Core size is the CPU count and the maximum is twice that. Idle threads beyond the core
        // end after 5 seconds, and threads come from the shared type-0 factory.
        this.executor = new OperationThreadPool(this, cpuCount, cpuCount * 2, keepAliveUnit, new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    public static OperationExecutor getInstance() {
        if (instance == null) {
            synchronized (OperationExecutor.class) {
                if (instance == null) {
                    instance = new OperationExecutor();
                }
            }
        }
        return instance;
    }
}
