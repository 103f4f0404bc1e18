/*
 * Scheduled thread pool for decode work, with one process-wide instance.
 */
package mao.commons.images;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class DecodeExecutor extends ScheduledThreadPoolExecutor
{
    /**
     * One core thread; tasks rejected after shutdown are dropped silently by DiscardPolicy instead
     * of throwing.
     */
    public static final DecodeExecutor shared = new DecodeExecutor(1, new DiscardPolicy());

    public DecodeExecutor(int corePoolSize, RejectedExecutionHandler handler)
    {
        super(corePoolSize, handler);
    }
}
