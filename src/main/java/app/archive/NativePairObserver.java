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

    /**
     * Mode 1: a bookmark's row left the database; the ArchiveMainViewModel first drops the
     * ProviderItem second from the drawer.
     */
    @Override
    public final void onChanged(Object obj) {
        switch (this.mode) {
            case 1:
                if (Boolean.TRUE.equals(obj)) {
                    ((ArchiveMainViewModel) this.first).errors.remove(this.second);
                }
                return;
            case 2:
                // A saved device's row left remote_devices (Remove on its row among the file
                // chooser's places): the chooser's places drop its UriStorageItem.
                if (Boolean.TRUE.equals(obj)) {
                    ((app.filechooser.FileChooserFragment) ((app.actions.ActionCallback) this.first).target).viewModel.mountPoints.remove(this.second);
                }
                return;
            case 8:
                // The same, removed from the drawer's storages: the drawer drops its RecentItem.
                if (Boolean.TRUE.equals(obj)) {
                    ((app.filemanager.bridge.ActivityRef) this.first).activity.navigator.progress.remove(this.second);
                }
                return;
            case 5:
                // A saved SSH server's row left ssh_servers: the new-terminal list (a
                // ServerListViewModel) drops its ServerItem.
                if (Boolean.TRUE.equals(obj)) {
                    ((servers.ServerListViewModel) this.first).servers.remove(this.second);
                }
                return;
            default:
                throw new UnsupportedOperationException("NativePairObserver mode " + this.mode);
        }
    }
}
