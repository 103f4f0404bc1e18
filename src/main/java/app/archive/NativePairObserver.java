package app.archive;

import com.dratenex.protect.NativeUtil;

/**
 * Lifecycle observer holding two objects, whose callback is native and selected by mode.
 */
public final class NativePairObserver implements androidx.lifecycle.Observer {

    public final int mode;
    public final Object first;
    public final Object second;

    static {
        // Registers the native methods of this class before a can be called.
        NativeUtil.classesInit0(34);
    }

    public NativePairObserver(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final native void onChanged(Object obj);
}
