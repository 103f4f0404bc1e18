/*
 * Describes a place to browse, backed by a mounted StorageVolume or, from the no-argument
 * constructor, the default path with no volume. The volume constructor resolves the path from the
 * volume's path. Space text and used percent read totals from the volume and fall back to an empty
 * string and 0 without one. toString goes through getPath, so a subclass's override decides what
 * it prints.
 */
package app.storage;

import app.files.AppUtils;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.mount.StorageVolume;

import in.mfile.R;

public class StorageItem {
    public final StorageVolume volume;
    public final FilePath path;

    public StorageItem(){
    	path = FileSystemRegistry.defaultPath;
    	volume = null;
    }

    public StorageItem(StorageVolume volume) {
        this.volume = volume;
        path = FileSystemRegistry.fromPath(volume.getPath());
    }

    public String getSpaceInfo() {
    	final StorageVolume volume = this.volume;

        if (volume == null) {
            return "";
        }
        long totalSpace = volume.getTotalSpace();
        
        // A total of 0 means the size is unknown, so a "not available" text is shown instead of
        // sizes.
        if (totalSpace == 0L) {
			return AppUtils.getString(R.string.space_usage_not_available);
		}
        
        final String total = AppUtils.formatFileSize(totalSpace);
        final String free = AppUtils.formatFileSize(volume.getFreeSpace());
        final String spaceInfo = AppUtils.getFormattedString(R.string.storage_device_desc, total, free);
        
        return spaceInfo;
    }

    public String getLabel(){
        return volume.getLabel();
    }

    public FilePath getPath(){
    	return path;
    }

    @Override
    public String toString() {
        return getPath().getPath();
    }

    public int getUsedPercent() {
        final StorageVolume volume = this.volume;
        
        if (volume == null) {
            return 0;
        }
        try {
            long totalSpace = volume.getTotalSpace();

            if (totalSpace == 0L) {
                return 0;
            }
            // Used share of the total, truncated: total 100 and free 25 give (75 / 100) * 100 =
            // 75, and 74.9 becomes 74. Any exception from the volume calls falls through to 0.
            return (int) (((float)(totalSpace - volume.getFreeSpace()) / totalSpace) * 100);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public StorageVolume getVolume() {
        return volume;
    }
}
