package app.archive;

import com.dratenex.protect.NativeUtil;

import app.vfs.FilePath;
import androidx.databinding.BaseObservable;

/**
 * Bindable status message for an archive; busy flags work in progress.
 */
public final class ArchiveMessage extends BaseObservable {
    public CharSequence text;
    public boolean busy;
    public String password;
    public FilePath archive;

    static {
        NativeUtil.classesInit0(66);
    }

    public final native void g(CharSequence message);
}
