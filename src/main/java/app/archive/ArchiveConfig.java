/*
 * Holds one file's two checksum results together with the state of each checksum button. It fires
 * a binding change whenever a state moves.
 */
package app.archive;

import com.dratenex.base.BaseApp;
import com.dratenex.protect.NativeUtil;

import app.files.AppExecutors;
import app.vfs.FilePath;
import androidx.databinding.BaseObservable;

public final class ArchiveConfig extends BaseObservable {
    public final FilePath archive;
    public final AppExecutors settings;
    /**
     * Written from another thread and polled by the hashing loop in ResultRunnable. Once it is
     * true, hashing stops and no value is stored.
     */
    public volatile boolean encrypted;
    public CharSequence title;
    public CharSequence summary;
    public String password;
    public String comment;
    public int level;
    public int method;

    static {
        NativeUtil.classesInit0(16);
    }

    public ArchiveConfig(FilePath path) {
        this.archive = path;
        this.settings = BaseApp.instance.dbExecutor;
    }

    /** The first checksum button's state (1 working, 2 done, 3 idle). */
    public final void g(int level) {
        this.level = level;
        notifyPropertyChanged(103);
    }

    /** The second checksum button's state. */
    public final void h(int method) {
        this.method = method;
        notifyPropertyChanged(154);
    }
}
