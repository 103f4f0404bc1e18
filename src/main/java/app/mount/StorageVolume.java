/*
 * Describes one storage volume as a value object. The constructor fixes every field, and the state
 * string decides both the mounted and read-only checks. The space queries ask the file system at
 * the volume's path on each call rather than keeping a figure.
 */
package app.mount;

import java.io.File;

/**
 * A storage volume of the device: its root directory, label and state, and the id that names its
 * root in the external storage documents provider ("primary" for the primary volume, otherwise
 * its UUID).
 */
public final class StorageVolume {
    public final String path;
    public final String label;
    public final String state;
    public final String volumeId;
    public final boolean primary;
    public final boolean removable;

    public StorageVolume(String path, String label, String state, String volumeId, boolean primary, boolean removable) {
        this.path = path;
        this.label = label;
        this.state = state;
        this.volumeId = volumeId;
        this.primary = primary;
        this.removable = removable;
    }

    public String getPath() {
        return path;
    }

    public String getLabel() {
        return label;
    }

    /**
     * One of the Environment.MEDIA_* states, e.g. "mounted".
     */
    public String getState() {
        return state;
    }

    public String getVolumeId() {
        return volumeId;
    }

    /**
     * True for both "mounted" and "mounted_ro", so a read-only volume counts as mounted; any other
     * state, including null, gives false.
     */
    public boolean isMounted() {
        return "mounted".equals(state) || "mounted_ro".equals(state);
    }

    public boolean isReadOnly() {
        return "mounted_ro".equals(state);
    }

    /**
     * Both flags must hold, so a primary volume that is removable is not internal.
     */
    public boolean isInternal() {
        return primary && !removable;
    }

    /**
     * Each call queries the file system afresh, as getFreeSpace does; File.getTotalSpace gives 0
     * when the path does not name a partition.
     */
    public long getTotalSpace() {
        return new File(path).getTotalSpace();
    }

    public long getFreeSpace() {
        return new File(path).getFreeSpace();
    }

    @Override
    public String toString() {
        return "StorageVolume{path='" + path + "', label='" + label + "', state='" + state + "'}";
    }
}
