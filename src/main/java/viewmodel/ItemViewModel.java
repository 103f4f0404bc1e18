/*
 * ViewModel holding two mutable references that start null and, with the ViewModel, survive
 * configuration changes.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;

import app.archive.FileBrowserViewModel;
import app.ui.ActionHandler;

/**
 * The file picker's view model: the browser that lists the folders and the handler that gets the
 * picked file. Both are set by the picker activity.
 */
public class ItemViewModel extends ViewModel {
    public FileBrowserViewModel browser;
    public ActionHandler handler;

    public ItemViewModel() {}
}
