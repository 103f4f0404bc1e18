package app.actions;

import app.db.statements.ListPopupHolder;
import app.filechooser.FileChooserFragment;
import app.storage.StorageItem;

import listeners.ResultListener;

/**
 * Receives the item picked in a popup list; kind selects the target. 21: a FileChooserFragment's
 * mount point popup, whose pick closes the popup and lists the picked location.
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
                chooser.viewModel.loadPath(((StorageItem) result).getPath());
                return;
            }
        }
    }
}
