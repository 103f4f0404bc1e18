package app.archive;

import com.dratenex.protect.NativeUtil;

import java.util.ArrayList;
import java.util.List;

import app.model.Record;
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
                // once.
                if (obj == null) {
                    return;
                }
                for (Object device : (List) obj) {
                    boolean listed = false;
                    for (Object item : this.host.progress) {
                        listed |= item instanceof RecentItem && ((RecentItem) item).recent.id.equals(((SharedFile) device).id);
                    }
                    if (!listed) {
                        this.host.progress.add(new RecentItem((SharedFile) device));
                    }
                }
                return;
            }
            default:
                throw new UnsupportedOperationException("NativeObserver mode " + this.mode);
        }
    }
}
