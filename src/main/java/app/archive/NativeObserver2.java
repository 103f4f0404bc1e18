/*
 * Holds a kind and a source for a LiveData Observer whose onChanged is a native method;
 * NativeUtil.classesInit0 runs when the class is first initialized.
 */
package app.archive;

import com.dratenex.protect.NativeUtil;

/**
 * Observer whose change callback is implemented in native code.
 */
public final class NativeObserver2 implements androidx.lifecycle.Observer {
    public final Object source;
    public final int kind;
    public Object value;
    static {
        NativeUtil.classesInit0(29);
    }

    public NativeObserver2(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final native void onChanged(Object data);
}
