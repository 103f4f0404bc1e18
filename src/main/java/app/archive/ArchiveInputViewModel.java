package app.archive;

import androidx.lifecycle.ViewModel;

import app.observable.ArchiveHolder;
import app.observable.BooleanItemModel;

/**
 * Holds the name, path and password inputs plus a format option; name and path start empty.
 */
public class ArchiveInputViewModel extends ViewModel {
    public final ArchiveHolder nameInput = new ArchiveHolder("");
    public final ArchiveHolder pathInput = new ArchiveHolder("");
    public final BooleanItemModel formatOption = new BooleanItemModel();
    public final ArchiveHolder passwordInput = new ArchiveHolder();
}
