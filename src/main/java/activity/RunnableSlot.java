/*
 * Plain mutable holder; pending is null until something is stored.
 */
package activity;

/**
 * Holds one runnable waiting to run; ActionRunnable kind 2 runs it and then clears the slot.
 */
public final class RunnableSlot {
    public Runnable pending;
}
