/*
 * Immutable row for one file or directory, whose size, modification time, path, name and directory
 * flag are fixed at construction. It extends BaseObservable for data binding but sends no
 * notifications itself.
 */
package app.storage;

import app.vfs.FilePath;

import androidx.databinding.BaseObservable;

public final class StorageEntry extends BaseObservable {


    public final String name;


    public final boolean isDirectory;

    public final FilePath path;

    public final long size;

    public final long modified;


    public StorageEntry(final long size, final long modified, final FilePath path, final String name, final boolean isDirectory){
        super();
        this.path = path;
        this.name = name;
        this.size = size;
        this.modified = modified;
        this.isDirectory = isDirectory;
    }
}
