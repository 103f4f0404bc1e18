/*
 * Holds the file-picker bar's state for data binding. It also acts as the result listener of the
 * folder chooser that the browse button opens.
 */
package settings;

import androidx.databinding.BaseObservable;

import app.filechooser.ChooserResultListener;
import app.files.TextEncoding;
import app.vfs.FilePath;

/**
 * The values shown in the file-picker app bar: the path and name inputs, the path text, the
 * label of the OK button and the switch. The binding reads the fields and the two-way listeners
 * write them back, each followed by notifyPropertyChanged with the field's id.
 */
public final class AppSettings extends BaseObservable implements ChooserResultListener {
    public String path;
    public String name;
    public String displayPath;
    public String okText;
    public boolean switchChecked;

    public AppSettings() {}

    /**
     * The folder chosen with the browse button becomes the path.
     */
    @Override
    public void onPathConfirmed(FilePath filePath, TextEncoding encoding) {
        // Only the path changes and encoding is ignored; notifyPropertyChanged makes bound views
        // reread path.
        path = filePath.getPath();
        notifyPropertyChanged(187);
    }
}
