package app.archive;

import com.dratenex.protect.NativeUtil;

import java.util.ArrayList;
import java.util.List;

import app.files.Pair2;
import app.model.Record;
import app.mount.MountManager;
import storage.ProviderItem;
import storage.RecentItem;
import app.model.SharedFile;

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
    public final void onChanged(Object obj) {
        switch (this.mode) {
            case 0: {
                // app.files.EventBus: a device saved or a storage mounted on another screen (the
                // file chooser), or the file system service connected. Any of them reads the
                // saved devices and the mount points again, as events posted together reach an
                // observer as the last one only.
                String tag = ((Pair2) obj).tag;
                if ("files.action.updateDevice".equals(tag) || "files.action.updateMountPoint".equals(tag)
                        || "filesystem.service.action.connected".equals(tag)) {
                    this.host.adapter.load().observeForever(new NativeObserver(this.host, 2));
                    this.host.r(MountManager.getInstance().listMounts());
                } else if ("image.files.action.deleted".equals(tag)) {
                    // Pictures deleted in the image viewer: the tabs showing their folder list it
                    // again.
                    app.vfs.FilePath folder = ((app.vfs.FilePath) ((List) ((Pair2) obj).value).get(0)).parent;
                    for (Object tab : this.host.selectedPath) {
                        FileBrowserViewModel model = (FileBrowserViewModel) tab;
                        if (model.currentDirectory().isSame(folder)) {
                            model.loadInBackground(folder);
                        }
                    }
                }
                return;
            }
            case 1: {
                // The bookmarks section of the drawer shows the loaded rows.
                ArrayList rows = new ArrayList();
                for (Object record : (List) obj) {
                    rows.add(new ProviderItem((Record) record));
                }
                this.host.errors.clear();
                this.host.errors.addAll(rows);
                return;
            }
            case 2: {
                // The storages section lists the saved remote devices after the volumes, each
                // once; one listed already shows as saved now (edited on another screen).
                if (obj == null) {
                    return;
                }
                for (Object device : (List) obj) {
                    int listed = -1;
                    for (int i = 0; i < this.host.progress.size(); i++) {
                        Object item = this.host.progress.get(i);
                        if (item instanceof RecentItem && ((RecentItem) item).recent.id.equals(((SharedFile) device).id)) {
                            listed = i;
                        }
                    }
                    if (listed == -1) {
                        this.host.progress.add(new RecentItem((SharedFile) device));
                    } else {
                        this.host.progress.set(listed, new RecentItem((SharedFile) device));
                    }
                }
                return;
            }
            default:
                throw new UnsupportedOperationException("NativeObserver mode " + this.mode);
        }
    }
}
