package app.server;

import androidx.databinding.BaseObservable;

import app.filechooser.ChooserResultListener;
import app.files.TextEncoding;
import app.vfs.FilePath;

/**
 * The settings shown on the FTP server settings screen. The binding reads the fields and the
 * two-way listeners write them back, each followed by notifyPropertyChanged with the field's id.
 */
public final class ServerSettingsModel extends BaseObservable implements ChooserResultListener {
    public String host;
    public String port;
    public String username;
    public String password;
    // A null charset is shown as "UTF-8" by the binding.
    public String charset;
    public boolean smb3;

    public ServerSettingsModel() {}

    /**
     * The folder chosen with the browse button becomes the root folder.
     */
    @Override
    public void onPathConfirmed(FilePath filePath, TextEncoding encoding) {
        host = filePath.getPath();
        notifyPropertyChanged(187);
    }
}
