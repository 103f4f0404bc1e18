package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Base activity whose onCreate is implemented in native code.
 */
public abstract class BaseAppActivity extends base.BaseActivity {
    static {
        NativeUtil.classesInit0(213);
    }

    @Override
    public native void onCreate(android.os.Bundle arg0);
}
