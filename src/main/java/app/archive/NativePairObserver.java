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
