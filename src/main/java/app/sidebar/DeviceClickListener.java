/*
 * Handles clicks on a sidebar storage row. In mode 0 it resets the current file browser to the
 * item's location. Recent items go through the navigator, and plain paths or read-only volumes
 * open directly. Writable volumes open under the registry root when files can be created there,
 * and otherwise tree access is requested for the volume. Any other mode shows an edit and remove
 * popup that is routed to a DispatchListener.
 */
package app.sidebar;

import android.view.Gravity;
import android.view.View;

import app.archive.FileBrowserViewModel;
import app.archive.ArchiveMainViewModel;
import app.filemanager.bridge.FileManagerListener;

import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import com.dratenex.files.ui.FileManagerActivity;

import in.mfile.R;

import androidx.appcompat.widget.PopupMenu;

import app.mount.StorageVolume;
import app.mount.MountManager;

import androidx.appcompat.view.menu.MenuBuilder;

import storage.RecentItem;
import storage.StorageItem;

import app.archive.DispatchListener;

import app.filemanager.bridge.ActivityRef;

import app.storage.access.ThemedActivity;

public final class DeviceClickListener implements View.OnClickListener {
    public final int mode;
    public final SidebarAdapter adapter;
    public final StorageItem device;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SidebarAdapter adapter = this.adapter;
                // The host must be an ActivityRef or null, or this cast throws.
                ActivityRef ref = (ActivityRef) adapter.host;
                if (ref != null) {
                    FileManagerActivity activity = ref.activity;
                    ArchiveMainViewModel navigator = activity.navigator;
                    FileBrowserViewModel fileBrowser = (FileBrowserViewModel) navigator.title.get();
                    if (fileBrowser != null) {
                        StorageItem item = this.device;
                        // RecentItem is checked first, so a recent entry never reaches the volume
                        // checks below.
                        if (item instanceof RecentItem) {
                            RecentItem recentItem = (RecentItem) item;
                            navigator.n(activity, recentItem.recent, recentItem.getPath());
                        } else {
                            FilePath root = item.getPath();
                            // A null path returns before activity.J(), unlike every other branch.
                            if (root == null) {
                                return;
                            }
                            StorageVolume volume = item.node;
                            if (volume == null) {
                                // Direct navigation
                                fileBrowser.resetTo(root, root);
                            } else if (volume.isReadOnly()) {
                                fileBrowser.resetTo(root, root);
                            } else {
                                // Example: a volume that is not read-only and whose path
                                // canCreateFiles accepts resets with FileSystemRegistry.ROOT as
                                // the first argument and the volume root as the second; a
                                // read-only volume passes root for both.
                                boolean canCreateFiles = MountManager.canCreateFiles(root.getPath());
                                if (canCreateFiles) {
                                    fileBrowser.resetTo(FileSystemRegistry.ROOT, root);
                                } else {
                                    FileManagerListener listener = new FileManagerListener(
                                            activity, 8);
                                    // No reset happens on this branch; navigation is left to the
                                    // access request and its listener, which is built with the
                                    // activity and code 8.
                                    ThemedActivity.requestTreeAccess(volume, root, listener);
                                }
                            }
                        }
                        // Reached only when a browser is current, unlike BookmarkClickListener,
                        // which calls J() regardless.
                        activity.J();
                    }
                }
                return;
            default:
                PopupMenu holder = new PopupMenu(view.getContext(), view, Gravity.END);
                MenuBuilder menu = (MenuBuilder) holder.getMenu();
                menu.add(0, R.id.edit, 0, R.string.edit);
                // Both items share order 0, so the menu keeps them in insertion order: edit, then
                // remove.
                menu.add(0, R.id.remove, 0, R.string.remove);
                DispatchListener listener = new DispatchListener(16, this.adapter, this.device);
                holder.setOnMenuItemClickListener(listener);
                holder.show();
                return;
        }
    }

    public DeviceClickListener(SidebarAdapter sidebarAdapter, StorageItem storageItem, int i) {
        this.mode = i;
        this.adapter = sidebarAdapter;
        this.device = storageItem;
    }
}
