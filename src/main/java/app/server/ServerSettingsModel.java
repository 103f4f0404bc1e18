/*
 * Observable state for the server settings screen that also receives the folder chooser's result.
 * Data binding re-reads a field only after notifyPropertyChanged is called with that field's id.
 */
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
    // The root folder (field id 187).
    public String host;
    // The port as typed (129).
    public String port;
    // The start/stop button's label (9).
    public String username;
    // The server's address while it runs (177).
    public String password;
    // A null charset is shown as "UTF-8" by the binding.
    public String charset;
    // The "listen on localhost only" switch (178).
    public boolean smb3;

    public ServerSettingsModel() {}

    /**
     * The folder chosen with the browse button becomes the root folder.
     */
    @Override
    public void onPathConfirmed(FilePath filePath, TextEncoding encoding) {
        // The chosen path replaces host, and notifying id 187 makes the binding re-read it.
        host = filePath.getPath();
        notifyPropertyChanged(187);
    }
}
