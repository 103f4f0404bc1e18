/*
 * Builds a StorageViewModel from seven values captured in the constructor and ignores the
 * requested class, so each create call makes a new model that immediately starts loading its first
 * path.
 */
package app.storage;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider.NewInstanceFactory;

import app.vfs.FilePath;

public final class StorageViewModelFactory extends NewInstanceFactory {

    public final int type;

    public final String name;

    public final FilePath root;

    public final String[] extensions;

    public final boolean readOnly;

    public final String title;

    public final String hint;

    @Override
    public final ViewModel create(Class cls2) {

        final int type = this.type;

        // Values pass by position into fields of other names: name becomes rootPath, root the
        // first loaded path, extensions names, readOnly sortOrder, title pathLabel and hint
        // titleLabel.
        return new StorageViewModel(

                type,
                name,
                root,
                extensions,
                readOnly,
                title,
                hint
        );
    }

    public StorageViewModelFactory(final int type, final String name, final FilePath root, final String[] extensions, final boolean readOnly, final String title, final String hint){

        this.type = type;

        this.name = name;

        this.root = root;

        this.extensions = extensions;

        this.readOnly = readOnly;

        this.title = title;

        this.hint = hint;
    }
}
