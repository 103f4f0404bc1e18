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

    /** Sets the text (the charset name the extract dialog shows) and tells its binding. */
    public final void g(CharSequence message) {
        this.text = message;
        notifyPropertyChanged(14);
    }
}
