package app.torrenix;

import app.filechooser.ChooserResultListener;
import app.files.Encoding;
import app.vfs.FilePath;

import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.protect.NativeUtil;

import app.settings.SelectionCallback;
import app.commons.hex.SelectionListener;

import app.ui.tabs.g_2;
import app.ui.tabs.k_2;

import scroll.Dismissible;
import scroll.ScrollCallback;

/**
 * One object serving several hex editor callback interfaces; index selects the behaviour inside
 * the native methods.
 */
public final class HexEditListener implements SelectionListener, Dismissible,
        ScrollCallback, ChooserResultListener, k_2,
        SelectionCallback {
    public final int index;

    public final HexEditActivity activity;

    static {
        // Registers the native methods of this class.
        NativeUtil.classesInit0(80);
    }

    public HexEditListener(HexEditActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public native void e(FilePath filePath, Encoding encoding);

    @Override
    public native void j();

    @Override
    public native void f(g_2 tab, int i);
}
