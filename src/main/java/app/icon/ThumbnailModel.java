/*
 * Value object whose equals and hashCode use the file's path string, the time, the size and the
 * thumbnail flag, so two FilePath objects for the same path make the same model.
 */
package app.icon;

import app.vfs.FilePath;

/**
 * Glide model for a file's icon or thumbnail. The modification time and size are part of the
 * identity, so a changed file is not served from a stale cache entry.
 */
public final class ThumbnailModel {
    public final FilePath file;
    public final long modifiedTime;
    public final long size;
    /** True asks for a scaled-down preview instead of the full image. */
    public final boolean thumbnail;

    public ThumbnailModel(FilePath file, long modifiedTime, long size, boolean thumbnail) {
        this.file = file;
        this.modifiedTime = modifiedTime;
        this.size = size;
        this.thumbnail = thumbnail;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ThumbnailModel)) {
            return false;
        }
        ThumbnailModel other = (ThumbnailModel) obj;
        // Compares by path string, not by FilePath equality; the numeric fields come first, so
        // most mismatches end before the string comparison.
        return modifiedTime == other.modifiedTime && size == other.size && thumbnail == other.thumbnail
                && file.getPath().equals(other.file.getPath());
    }

    @Override
    public int hashCode() {
        // A 31-multiplier hash over the same four fields as equals, so equal models always get
        // equal hashes.
        int result = file.getPath().hashCode();
        result = 31 * result + Long.hashCode(modifiedTime);
        result = 31 * result + Long.hashCode(size);
        // The flag adds 1 for a thumbnail request, so the preview and the full image of one file
        // usually hash apart and never compare equal.
        return 31 * result + (thumbnail ? 1 : 0);
    }
}
