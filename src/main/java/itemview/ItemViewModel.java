/*
 * A ViewModel that holds one FilePath in a final field, so the file stays fixed for the model's
 * lifetime.
 */
package itemview;

import androidx.lifecycle.ViewModel;

import app.vfs.FilePath;

/**
 * View model of a screen about one file, built by app.apkinfo.ViewModelFactory for kinds other
 * than 0; it keeps the file it was built for.
 */
public class ItemViewModel extends ViewModel {
    public final FilePath source;

    public ItemViewModel(FilePath source) {
        this.source = source;
    }
}
