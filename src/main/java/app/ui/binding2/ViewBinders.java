/*
 * Static binding helpers. One sets a progress bar's value and the visibility of its text, and the
 * other picks a navigation icon from the kind of storage item given.
 */
package app.ui.binding2;

import android.widget.ImageView;

import app.vfs.FileSystemRegistry;

import com.daimajia.numberprogressbar.NumberProgressBar;

import in.mfile.R;

import storage.InternalStorageItem;
import storage.RecentItem;
import storage.StorageItem;

public abstract class ViewBinders {

    public static void bindProgress(NumberProgressBar bar, int progress) {
        // At 0 the percentage text is hidden; any other value shows it again if it was hidden, so
        // the text appears only once progress starts.
        if (progress == 0) {
            bar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        } else if (!bar.getProgressTextVisibility()) {
            bar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Visible);
        }
        bar.setProgress(progress);
    }

    public static void bindIcon(ImageView view, Object pathObj) {
        // A null value leaves the view's current image untouched.
        if (pathObj == null) return;

        if (pathObj instanceof StorageItem) {
            // RecentItem is tested before InternalStorageItem, so a recent item always gets the
            // cloud icon.
            if (pathObj instanceof RecentItem) {
                view.setImageResource(R.drawable.ic_nav_menu_cloud_white_24dp);
                return;
            }

            if (pathObj instanceof InternalStorageItem) {
                view.setImageResource(R.drawable.ic_nav_menu_phone_white_24dp);
                return;
            }

            final var storageItem = (StorageItem) pathObj;
            final var filePath = storageItem.getPath();
            // A null volume counts as not internal, so an item off the root file system with no
            // volume gets the SD card icon.
            final var volume = storageItem.node;
            
            // If it's not root filesystem and volume is not internal, use SD card icon
            if (!filePath.isOnFileSystem(FileSystemRegistry.ROOT)
                    && (volume == null || !volume.isInternal())) {
                view.setImageResource(R.drawable.ic_nav_menu_sd_storage_white_24dp);
                return;
            }

            // Items on the root file system, and items on an internal volume, get the phone icon.
            view.setImageResource(R.drawable.ic_nav_menu_phone_white_24dp);
            return;
        }

        //not storage item
        view.setImageResource(R.drawable.ic_nav_menu_phone_white_24dp);
    }

}
