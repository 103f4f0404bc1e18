package app.filemanager.bridge;

import app.storage.access.ThemedActivity;

import com.dratenex.protect.NativeUtil;

/**
 * Base of the file manager and the file picker: both start themed, with edge-to-edge bars.
 */
public abstract class BaseAppActivity extends ThemedActivity {
    static {
        NativeUtil.classesInit0(213);
    }

    /**
     * setupWindowAndTheme calls super.onCreate itself.
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        setupWindowAndTheme(savedInstanceState);
    }
}
