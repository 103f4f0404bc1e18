package app.archive;

import com.dratenex.protect.NativeUtil;

import java.lang.ref.ReferenceQueue;

import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import app.binding.ObservableReference;
import app.binding.WeakListener;

/**
 * Binding callback whose callback bodies live in native code. kind picks the role: 6 is a weak
 * listener, and any other value is the field id paired with the held fragment.
 */
public final class NativeRefHandle extends Observable.OnPropertyChangedCallback implements ObservableReference {
    public final int kind;
    public final Object handle;

    static {
        // Native registration has to run before any native method of this class is called.
        NativeUtil.classesInit0(26);
    }

    public NativeRefHandle(ViewModel fragment, int field) {
        this.kind = field;
        this.handle = fragment;
    }

    public NativeRefHandle(ViewDataBinding binder, int fieldId, ReferenceQueue queue) {
        super();
        this.kind = 6;
        // The listener gets the queue, so it can be collected and enqueued once the binder is no
        // longer strongly reachable.
        this.handle = new WeakListener(binder, fieldId, this, queue);
    }

    @Override
    public native void addListener(Object obj);

    @Override
    public native void removeListener(Object obj);

    @Override
    public final native void onPropertyChanged(Observable source, int id);
}
