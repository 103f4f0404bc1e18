package app.actions;

import app.db.statements.ListPopupHolder;
import app.filechooser.FileChooserFragment;
import androidx.appcompat.app.AppCompatActivity;

import app.mount.MountManager;
import app.storage.MountPointTask;
import app.storage.StorageItem;
import app.storage.UriStorageItem;
import app.vfs.FilePath;

import com.dratenex.files.operations.OperationRunner;

import listeners.ResultListener;

/**
 * Receives the item picked in a popup list; kind selects the target. 21: a FileChooserFragment's
 * mount point popup, whose pick closes the popup and lists the picked location (a saved device
 * not mounted yet is mounted first).
 */
public final class ActionCallback implements ResultListener {
    public final int kind;
    public final Object target;

    public ActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(Object result) {
        switch (kind) {
            case 21: {
                FileChooserFragment chooser = (FileChooserFragment) target;
                ListPopupHolder popup = chooser.scanner;
                if (popup != null) {
                    popup.dismissPopup();
                }
                FilePath path = ((StorageItem) result).getPath();
                if (result instanceof UriStorageItem && !MountManager.getInstance().isMounted(path)) {
                    // The mount task lists the device once it is mounted, or shows why it is not.
                    OperationRunner.execute(new MountPointTask((AppCompatActivity) chooser.requireActivity(), path, ((UriStorageItem) result).uriInfo.uri, chooser.viewModel, 0));
                    return;
                }
                chooser.viewModel.loadPath(path);
                return;
            }
        }
    }
}
