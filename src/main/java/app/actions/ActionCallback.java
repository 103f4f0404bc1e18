package app.actions;

import androidx.appcompat.app.AppCompatActivity;

import app.db.statements.ListPopupHolder;
import app.filechooser.FileChooserFragment;
import app.mount.MountManager;
import app.storage.MountPointTask;
import app.storage.StorageItem;
import app.storage.UriStorageItem;

import com.dratenex.files.operations.OperationRunner;

import listeners.ResultListener;

/**
 * Receives the item picked in a popup list; kind selects the target. 21: a FileChooserFragment's
 * mount point popup, whose pick closes the popup and lists the picked location (a saved device
 * once mounted).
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
                StorageItem item = (StorageItem) result;
                // A saved device not mounted yet is mounted first, as ActionClickListener kind 3
                // mounts a chooser's place; the mount task then lists it.
                if (item instanceof UriStorageItem && !MountManager.getInstance().isMounted(item.getPath())) {
                    OperationRunner.execute(new MountPointTask((AppCompatActivity) chooser.requireActivity(), item.getPath(), ((UriStorageItem) item).uriInfo.uri, chooser.viewModel, 0));
                    return;
                }
                chooser.viewModel.loadPath(item.getPath());
                return;
            }
        }
    }
}
