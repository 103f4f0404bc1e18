/*
 * Creates named worker threads for one of several pools chosen by poolType, and each factory
 * numbers its threads from 0 with its own counter.
 */
package com.dratenex.files.operations;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class OperationThreadFactory implements ThreadFactory {
    public final int poolType;
    public final AtomicInteger threadCounter;

    public OperationThreadFactory(final int poolType) {
        this.poolType = poolType;
        // Every branch makes a counter at 0. default falls through into case 0, so any poolType is
        // accepted.
        switch (poolType) {
            default:
            case 0:
                this.threadCounter = new AtomicInteger(0);
                break;
            case 1:
                this.threadCounter = new AtomicInteger(0);
                break;
            case 2:
                this.threadCounter = new AtomicInteger(0);
                break;
        }
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.poolType) {
            default:
                // Any type other than 0, 1 or 2 lands here, with names like
                // VirtualFileProviderTask #0, #1 and the default priority.
                return new Thread(runnable, "VirtualFileProviderTask #" + this.threadCounter.getAndIncrement());
            case 0: {
                final Thread thread = new Thread(runnable, "FileOperation #" + this.threadCounter.getAndIncrement());
                // Type 0 threads get Java priority 10 and type 1 threads get 6;
                // AbstractOperation.run also sets an OS priority on its worker.
                thread.setPriority(10);
                return thread;
            }
            case 1: {
                final Thread thread2 = new Thread(runnable, "NormFileIO #" + this.threadCounter.getAndIncrement());
                thread2.setPriority(6);
                return thread2;
            }
            case 2: {
                final Thread thread3 = new Thread(runnable);
                thread3.setName("arch_disk_io_" + this.threadCounter.getAndIncrement());
                return thread3;
            }
        }
    }
}
