package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Forwards the three FileActionListener callbacks to native code bound to one activity.
 */
public final class ActivityFileActionListener implements app.filemanager.bridge.FileActionListener {
    public final com.dratenex.files.ui.FileManagerActivity activity;

    static {
        NativeUtil.classesInit0(153);
    }

    public ActivityFileActionListener(com.dratenex.files.ui.FileManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a boolean per Uri; the result is decided in native code.
     */
    @Override
    public native boolean b(android.net.Uri arg0);

    @Override
    public native void f();

    @Override
    public native void i(android.net.Uri arg0);
}
