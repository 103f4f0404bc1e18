/*
 * Describes internal storage as a StorageItem that points at the file-system root. Its size
 * figures come from a StatFs on /system taken once at construction. The percentage and the usage
 * text both read that same stats object, so a failed constructor makes both report zeros.
 */
package storage;

import android.os.StatFs;

import app.files.AppUtils;

import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import com.dratenex.base.BaseApp;

import in.mfile.R;

public final class InternalStorageItem extends StorageItem {
        public final FilePath location2 = FileSystemRegistry.root;
        public StatFs stats;

        public InternalStorageItem() {
            try {
                // Any exception leaves stats null, which the methods below treat as zero total and
                // zero free bytes.
                stats = new StatFs("/system");
            } catch (Exception x) {
            }
        }

        @Override
        public String getLabel() {
            return BaseApp.getDirectoryAlias(location2);
        }

        @Override
        public int getUsedPercent() {
            try {
                long total = stats == null ? 0 : stats.getTotalBytes();
                long free = stats == null ? 0 : stats.getFreeBytes();
                float used = total - free;
                // With zero total, 0f / 0 is NaN and the int cast yields 0. For example, 100 total
                // and 25 free gives 75.
                return (int) ((used / total) * 100);
            } catch (Exception x) {
                return 0;
            }
        }

        @Override
        public FilePath getPath() {
            return location2;
        }

        @Override
        public String getUsageText() {
            long total = stats == null ? 0 : stats.getTotalBytes();
            long free = stats == null ? 0 : stats.getFreeBytes();
            // Unlike the base class, a zero total is not special-cased here and is formatted as a
            // size.
            return AppUtils.getFormattedString(R.string.storage_device_desc,
                    AppUtils.formatFileSize(total), AppUtils.formatFileSize(free));
        }
    }
