/*
 * Models one storage location for a data-bound list as a label, a path, a used-space percentage
 * and a total/free summary. The StorageVolume constructor resolves the volume's path through
 * FileSystemRegistry, and the sizes are read from the volume on every call. The no-arg constructor
 * leaves node null and the path at the root. The subclasses built that way override the methods
 * that need a volume.
 */
package storage;

import app.files.AppUtils;

import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import in.mfile.R;

import app.mount.StorageVolume;

import androidx.databinding.BaseObservable;

public class StorageItem extends BaseObservable {
        public final FilePath path;
        public final StorageVolume node;

        public StorageItem(StorageVolume node) {
            this.node = node;
            this.path = FileSystemRegistry.resolve(node.getPath());
        }

        public StorageItem() {
            this.path = FileSystemRegistry.root;
            this.node = null;
        }

        /**
         * There is no null check, so node must be set. Each shown subclass built with the no-arg
         * constructor overrides this method.
         */
        public String getLabel() {
            String label = node.getLabel();
            return label;
        }

        public int getUsedPercent() {
            if (node == null) return 0;
            try {
                long total = node.getTotalSpace();
                float used = total - node.getFreeSpace();
                // A zero total returns 0 instead of dividing. For example, 1000 total and 250 free
                // gives 750 / 1000 * 100 = 75.
                return (total != 0) ? (int) ((used / total) * 100) : 0;
            } catch (Exception x) {
                // Any exception thrown while reading the volume's sizes reports 0 percent.
                return 0;
            }
        }

        public FilePath getPath() {
            return path;
        }

        public String getUsageText() {
            if (node == null) {
                return "";
            } else {
                long total = node.getTotalSpace();
                // A zero total gets the not-available message instead of two zero sizes.
                if (total == 0) {
                    return AppUtils.getString2(R.string.space_usage_not_available);
                } else {
                    long free = node.getFreeSpace();
                    return AppUtils.getFormattedString(R.string.storage_device_desc,
                            AppUtils.formatFileSize(total), AppUtils.formatFileSize(free));
                }
            }
        }

        @Override
        public String toString() {
            // Goes through getPath() so that an overriding getPath decides the text.
            return getPath().toPathString();
        }
}
