/*
 * A factory that hands out an ArchiveOptionsModel built from the archive, path and read-only flag
 * it was given.
 */
package app.archive;

import app.vfs.FilePath;

import com.dratenex.protect.NativeUtil;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class ArchiveLocation extends ViewModelProvider.NewInstanceFactory {
    public final FilePath archive;
    public final String path;
    public final boolean readOnly;

    static {
        NativeUtil.classesInit0(37);
    }

    public ArchiveLocation(FilePath file, String path, boolean readOnly) {
        this.archive = file;
        this.path = path;
        this.readOnly = readOnly;
    }

    @Override
    public final ViewModel create(Class modelClass) {
        // modelClass is ignored, and each call builds a new model. readOnly goes in as the
        // allFormats argument.
        return new ArchiveOptionsModel(this.archive, this.path, this.readOnly);
    }
}
