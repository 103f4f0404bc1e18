package app.archive;

import com.dratenex.base.BaseApp;
import com.dratenex.protect.NativeUtil;

import app.files.AppExecutors;
import app.vfs.FilePath;
import androidx.databinding.BaseObservable;

/**
 * Archive settings holder; settings is the app database executor, read once at construction.
 */
public final class ArchiveConfig extends BaseObservable {
    public final FilePath archive;
    public final AppExecutors settings;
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

    public final native void g(int level);

    public final native void h(int method);
}
