/*
 * Observable progress holder; cancelled is volatile so a write on one thread is seen by the worker
 * polling it.
 */
package app.files.task;

import androidx.databinding.BaseObservable;

public final class ProgressState extends BaseObservable {
    public int percent;
    public volatile boolean cancelled;
}
