/*
 * Represents a plain directory with no volume as a storage item. The label is the file name, the
 * space text is the absolute path, the path is resolved from that path through FileSystemRegistry,
 * and usage always reads 0.
 */
package app.storage;

import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.mount.StorageVolume;

import java.io.File;

public final class FileStorageItem extends StorageItem {

    public final File file;

    @Override
    public final String getSpaceInfo() {
        return file.getAbsolutePath();
    }

    @Override
    public final String getLabel() {
        return file.getName();
    }

    @Override
    public final FilePath getPath(){
        return FileSystemRegistry.fromPath(file.getAbsolutePath());
    }

    @Override
    public final int getUsedPercent() {
        return 0;
    }

    @Override
    public final StorageVolume getVolume() {
        return null;
    }

    /**
     * The implicit super() sets the inherited fields to the default path and a null volume, but
     * the overridden getters here do not read them.
     */
    public FileStorageItem(File file) {
        this.file = file;
    }

}
