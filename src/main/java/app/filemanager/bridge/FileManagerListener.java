package app.filemanager.bridge;

import android.net.Uri;
import android.view.MenuItem;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.PopupMenu;

import app.archive.ArchiveMainViewModel;
import app.archive.FileBrowserViewModel;
import app.dialog4.IndexCallback;
import app.dialog5.UriPickListener;
import app.filechooser.ChooserResultListener;
import app.files.TextEncoding;
import app.model.SharedFile;
import app.mount.MountManager;
import app.storage.access.ActionHandler;
import app.ui3.ExpansionListener;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import com.dratenex.base.BaseApp;
import com.dratenex.common.view.MyFloatingActionsMenu;
import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.protect.NativeUtil;

import in.mfile.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One object serves seven callback interfaces for a single activity position, so all of them share
 * the same activity and position.
 */
public final class FileManagerListener implements ExpansionListener, PopupMenu.OnMenuItemClickListener, ChooserResultListener, IndexCallback, operation.OperationCallback, ActionHandler, UriPickListener {
    public final com.dratenex.files.ui.FileManagerActivity activity;
    public final int position;

    static {
        NativeUtil.classesInit0(141);
    }

    /**
     * The fields are final, so a new listener is needed for any other position.
     */
    public FileManagerListener(com.dratenex.files.ui.FileManagerActivity activity, int position) {
        this.position = position;
        this.activity = activity;
    }

    /**
     * Not marked as an override, unlike the other methods; it may be called directly rather than
     * through an interface. The floating buttons give way while files are selected or wait to be
     * pasted, and come back after.
     */
    public void onSelectionChanged(boolean selecting) {
        MyFloatingActionsMenu menu = this.activity.mainBinding.actionsMenu;
        if (selecting == menu.visible) {
            return;
        }
        menu.visible = selecting;
        if (!selecting) {
            menu.collapse();
        }
        menu.animateTranslation(menu, selecting ? 0 : menu.hiddenTranslation, 200L, new DecelerateInterpolator());
    }

    /**
     * A tab chosen from a list is shown.
     */
    @Override
    public void onIndexSelected(int index) {
        this.activity.navigator.selectTab(index);
    }

    /**
     * A folder chosen in the file chooser opens in the current tab.
     */
    @Override
    public void onPathConfirmed(FilePath path, TextEncoding encoding) {
        this.activity.I(path);
    }

    /**
     * A device saved in its dialog: id, new name and new address are stored. A new one (its
     * dialog has no id) gets an id of its own, as the file chooser's addFileFromUri gives it.
     */
    @Override
    public void onUriPicked(String id, String name, Uri uri) {
        FileManagerActivity activity = this.activity;
        activity.navigator.n(activity, id.isEmpty() ? new SharedFile(uri, name) : new SharedFile(id, name, uri), null);
    }

    /**
     * Access to a volume's tree was granted: the tree is synced and the volume opens in the
     * current tab.
     */
    @Override
    public void onTreeGranted(Uri treeUri, FilePath path) {
        FileManagerActivity activity = this.activity;
        try {
            MountManager.syncTree(BaseApp.instance, path, treeUri);
        } catch (IOException e) {
            BaseApp.showToast(e.getLocalizedMessage());
            return;
        }
        FileBrowserViewModel model = (FileBrowserViewModel) activity.navigator.title.get();
        if (model != null) {
            model.resetTo(FileSystemRegistry.rootPath, path);
        }
        activity.J();
    }

    /**
     * The bottom toolbar: paste the waiting files into the current folder, or make a new folder
     * there.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        FileManagerActivity activity = this.activity;
        ArchiveMainViewModel navigator = activity.navigator;
        FileBrowserViewModel model = (FileBrowserViewModel) navigator.title.get();
        if (model == null) {
            return false;
        }
        int id = item.getItemId();
        if (id == R.id.bottom_action_paste) {
            navigator.h(activity, new ArrayList(navigator.countValue), model.currentDirectory());
            return true;
        } else if (id == R.id.bottom_action_new_folder) {
            new FileClickListener(activity, 3).onClick(activity.mainBinding.bottomToolbar);
            return true;
        } else if (id == R.id.bottom_action_unarchive) {
            // Extract the first selected archive to a folder the dialog asks for.
            ArrayList files = navigator.l();
            if (!files.isEmpty()) {
                android.os.Bundle args = new android.os.Bundle();
                args.putParcelable("file_key", (app.vfs.FilePath) files.get(0));
                app.dialogs.UnarchiveDialog dialog = new app.dialogs.UnarchiveDialog();
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), "unarchive");
            }
            return true;
        } else if (id == R.id.bottom_action_archive) {
            // An archive of the selection, made in the current folder.
            android.os.Bundle args = new android.os.Bundle();
            args.putParcelable("file_key", model.currentDirectory());
            app.dialogs.CreateArchiveDialog dialog = new app.dialogs.CreateArchiveDialog();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), "create_archive");
            return true;
        } else if (id == R.id.bottom_action_test_archive) {
            // Test the first selected archive.
            ArrayList files = navigator.l();
            if (!files.isEmpty()) {
                com.dratenex.files.operations.OperationRunner.execute(new app.archive.TestArchiveOperation(activity, (FilePath) files.get(0)));
            }
            return true;
        }
        return false;
    }
}
