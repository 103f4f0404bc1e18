/*
 * Weak reference to a data binding that also records which observed field of the binding it serves
 * and which observable it was registered with.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Holds a binding weakly for one of its observed slots, so a model that is still observed does not
 * keep a dropped binding alive; the queue learns when the binding was collected.
 */
public final class WeakListener extends WeakReference<ViewDataBinding> {
    public final int localFieldId;
    public final ObservableReference observable;

    public WeakListener(ViewDataBinding binder, int localFieldId, ObservableReference observable, ReferenceQueue queue) {
        // Because the queue is passed to WeakReference, this reference is put on that queue once
        // the binding has been collected.
        super(binder, queue);
        this.localFieldId = localFieldId;
        this.observable = observable;
    }
}
