/*
 * Handles clicks on a sidebar bookmark row, and the mode given at construction decides what a
 * click does. Mode 0 opens the bookmarked location in the current file browser, going through a
 * document LiveData when one is available. Any other mode pops up a menu and hands the chosen
 * item, with the adapter and bookmark, to a DispatchListener.
 */
package app.sidebar;

import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.LiveData;

import app.archive.ArchiveMainViewModel;
import app.archive.DispatchListener;
import app.archive.FileBrowserViewModel;
import app.archive.ValueObserver;
import app.files.AppUtils;

import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import com.dratenex.files.ui.FileManagerActivity;

import in.mfile.R;

import androidx.appcompat.widget.PopupMenu;

import androidx.appcompat.view.menu.MenuBuilder;

import storage.ProviderItem;

import app.filemanager.bridge.ActivityFileActionListener;

public final class BookmarkClickListener implements View.OnClickListener {
    /**
     * 0 means the row itself; SidebarAdapter passes 1 for the icon button, which gets the menu.
     */
    public final int mode;
    public final SidebarAdapter adapter;
    public final ProviderItem bookmark;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SidebarAdapter adapter = this.adapter;
                // The adapter's host must be an ActivityFileActionListener or null here, or this
                // cast throws.
                ActivityFileActionListener listener = (ActivityFileActionListener) adapter.host;
                if (listener != null) {
                    FileManagerActivity activity = listener.activity;
                    ArchiveMainViewModel navigator = activity.navigator;
                    FileBrowserViewModel fileBrowser = (FileBrowserViewModel) navigator.title.get();
                    if (fileBrowser != null) {
                        // Rebuilds the target FilePath from the string held in the provider's
                        // checksum field.
                        FilePath path = FileSystemRegistry.parse(this.bookmark.provider.checksum);
                        LiveData result = AppUtils.createDocumentLiveData(path);
                        // When a LiveData comes back, navigation is handed to a ValueObserver
                        // registered with the activity as lifecycle owner; otherwise the browser
                        // navigates at once.
                        if (result != null) {
                            result.observe(activity, new ValueObserver(navigator, activity, path, false));
                        } else {
                            fileBrowser.navigateTo(path);
                        }
                    }
                    // Runs even when no browser is current and nothing was navigated.
                    activity.J();
                }
                return;
            default:
                PopupMenu holder = new PopupMenu(view.getContext(), view, Gravity.END);
                MenuBuilder menu = (MenuBuilder) holder.getMenu();
                menu.add(0, R.id.open_in_new_tab, 0, R.string.open_in_new_tab);
                menu.add(0, R.id.edit, 1, R.string.edit);
                menu.add(0, R.id.remove, 2, R.string.remove);
                holder.setOnMenuItemClickListener(new DispatchListener(15, this.adapter, this.bookmark));
                holder.show();
                return;
        }
    }

    public BookmarkClickListener(SidebarAdapter sidebarAdapter, ProviderItem providerItem, int i) {
        this.mode = i;
        this.adapter = sidebarAdapter;
        this.bookmark = providerItem;
    }
}
