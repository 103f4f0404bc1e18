/*
 * Handles clicks on a mounted-location row. Mode 0 opens the location in the current file browser
 * as a fresh history, provided the location still exists. Any other mode shows a popup with
 * unmount and, for some locations, edit, and routes the choice to a DispatchListener.
 */
package app.sidebar;

import android.view.Gravity;
import android.view.View;

import app.archive.ArchiveMainViewModel;
import app.archive.DispatchListener;
import app.archive.FileBrowserViewModel;

import app.filemanager.bridge.ActivityRef;

import androidx.appcompat.widget.PopupMenu;

import app.filelist.FileListModel;

import com.dratenex.files.ui.FileManagerActivity;

import app.vfs.FilePath;

import in.mfile.R;

import java.util.Stack;

import androidx.appcompat.view.menu.MenuBuilder;

import sftp.SshConnection;

import storage.LocationItem;

public final class MountClickListener implements View.OnClickListener {
    public final int mode;
    public final SidebarAdapter adapter;
    public final LocationItem mount;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SidebarAdapter adapter = this.adapter;
                ActivityRef ref = (ActivityRef) adapter.host;
                if (ref != null) {
                    FileManagerActivity activity = ref.activity;
                    ArchiveMainViewModel navigator = activity.navigator;
                    LocationItem item = this.mount;
                    // A location that no longer exists is not opened, but J() below still runs.
                    if (item.location.exists()) {
                        FileBrowserViewModel fileBrowser = (FileBrowserViewModel) navigator.title.get();
                        if (fileBrowser != null) {
                            FilePath path = item.location;
                            fileBrowser.clearSelection();
                            // Selection is cleared and loading is flagged before the state is
                            // replaced.
                            fileBrowser.setLoading(true);
                            FileListModel newState = fileBrowser.createState(path, path);
                            // Clearing the history and pushing one state leaves the new location
                            // as the only entry, and that state is in place before the background
                            // load begins.
                            Stack stack = fileBrowser.history;
                            stack.clear();
                            stack.push(newState);
                            fileBrowser.loadInBackground(path);
                        }
                    }
                    activity.J();
                }
                return;
            default:
                PopupMenu holder = new PopupMenu(view.getContext(), view, Gravity.END);
                LocationItem mountItem = this.mount;
                Object owner = mountItem.location.getFileKey();
                MenuBuilder menu = (MenuBuilder) holder.getMenu();
                // Edit is offered only when the location has a non-null file key that is not an
                // SshConnection; unmount is always offered.
                if (owner != null && !(owner instanceof SshConnection)) {
                    menu.add(0, R.id.edit, 0, R.string.edit);
                }
                menu.add(0, R.id.umount, 1, R.string.umount);
                DispatchListener listener = new DispatchListener(17, this.adapter, mountItem);
                holder.setOnMenuItemClickListener(listener);
                holder.show();
                return;
        }
    }

    public MountClickListener(SidebarAdapter sidebarAdapter, LocationItem locationItem, int i) {
        this.mode = i;
        this.adapter = sidebarAdapter;
        this.mount = locationItem;
    }
}
