package diff.ui;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.Observer;

import com.dratenex.protect.NativeUtil;

/**
 * Observer bound to an owning a0_2; the index selects the behaviour.
 */
public final class DiffStateObserver
        implements Observer {
    public final int index;
    public final a0_2 owner;

    static {
        NativeUtil.classesInit0(81);
    }

    public DiffStateObserver(a0_2 owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final native void a(Object state);
}
