/*
 * Immutable pair of a local mount point and the content tree URI string that addStorageRoots or
 * getMountInfo built for it.
 */
package app.mount;

import app.vfs.FilePath;

public final class SafMountInfo {
    public final FilePath mountPoint;
    public final String uri;

    public SafMountInfo(FilePath mountPoint, String uri) {
        this.mountPoint = mountPoint;
        this.uri = uri;
    }

    @Override
    public final String toString() {
        return "SAFMountInfo{" +
                "mountPoint=" + mountPoint +
                ", uri='" + uri + '\'' +
                '}';
    }
}
