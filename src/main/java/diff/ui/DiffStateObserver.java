/*
 * A native observer tied to a MediatorLiveData; the Java side keeps only the mediator and the
 * index it was built with, and onChanged runs natively.
 */
package diff.ui;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.dratenex.protect.NativeUtil;

/**
 * Observer bound to an owning MediatorLiveData; the index selects the behaviour.
 */
public final class DiffStateObserver
        implements Observer {
    public final int index;
    public final MediatorLiveData owner;

    static {
        NativeUtil.classesInit0(81);
    }

    public DiffStateObserver(MediatorLiveData owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final native void onChanged(Object state);
}
