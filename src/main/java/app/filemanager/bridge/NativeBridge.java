package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Holds native entry points only; the class is abstract, so nothing creates it, and every member
 * is static.
 */
public abstract class NativeBridge {
    public static final android.util.SparseArray bindings;

    static {
        // Must run before any native method here is called, because the natives are registered by
        // this call.
        NativeUtil.classesInit0(0);
        // A shared static map, created once when the class loads; callers see the same instance.
        bindings = new android.util.SparseArray<>();
    }

    public static native void a(android.content.Context arg0, com.dratenex.files.operations.AbstractOperation arg1);

    public static native void b(com.dratenex.base.BaseApp arg0, com.dratenex.files.operations.AbstractOperation arg1);

    public static native void c(android.widget.RemoteViews arg0, com.dratenex.files.operations.AbstractOperation arg1);
}
