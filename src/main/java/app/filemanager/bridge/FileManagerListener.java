package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * One object serves seven callback interfaces for a single activity position, so all of them share
 * the same activity and position.
 */
public final class FileManagerListener implements app.ui3.ExpansionListener, menu.Callback, app.filechooser.ChooserResultListener, app.dialog4.IndexCallback, operation.OperationCallback, base.ActionHandler, ui.DialogCallback {
    public final com.dratenex.files.ui.FileManagerActivity activity;
    public final int position;

    static {
        NativeUtil.classesInit0(141);
    }

    /**
     * The fields are final, so a new listener is needed for any other position.
     */
    public FileManagerListener(com.dratenex.files.ui.FileManagerActivity activity, int position) {
        this.position = position;
        this.activity = activity;
    }

    /**
     * Not marked as an override, unlike the other methods; it may be called directly rather than
     * through an interface.
     */
    public native void a(boolean arg0);

    @Override
    public native void b(int arg0);

    @Override
    public native void e(fs.FilePath arg0, app.files.TextEncoding arg1);

    @Override
    public native void f(String arg0, String arg1, android.net.Uri arg2);

    @Override
    public native void h(android.net.Uri arg0, fs.FilePath arg1);

    @Override
    public native boolean onMenuItemClick(android.view.MenuItem arg0);
}
