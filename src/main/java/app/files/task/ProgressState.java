package app.files.task;

import observable.ObservableItem;

/**
 * Progress shared with the UI; cancelled is volatile so the worker sees a cancel set from another
 * thread.
 */
public final class ProgressState extends ObservableItem {
    public int percent;
    public volatile boolean cancelled;
}
