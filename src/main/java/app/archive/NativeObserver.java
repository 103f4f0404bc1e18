package app.archive;

import com.dratenex.protect.NativeUtil;

/**
 * Lifecycle observer whose callback is native and selected by mode.
 */
public final class NativeObserver implements androidx.lifecycle.Observer {

    public final int mode;
    public final ArchiveMainViewModel host;

    static {
        // Registers the native methods of this class before a can be called.
        NativeUtil.classesInit0(31);
    }

    public NativeObserver(ArchiveMainViewModel host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final native void onChanged(Object obj);
}
