package diff.ui;

import androidx.lifecycle.Observer;

import com.dratenex.nmm.diff.DiffTextActivity;
import com.dratenex.protect.NativeUtil;

/**
 * Observer used by the diff text activity; the index selects the behaviour.
 */
public final class DiffEditObserver
        implements Observer {
    /** Observer index */
    public final int index;
    /** Reference to the diff text activity */
    public final DiffTextActivity owner;

    static {
        NativeUtil.classesInit0(88);
    }

    public DiffEditObserver(DiffTextActivity owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final native void onChanged(Object data);
}
