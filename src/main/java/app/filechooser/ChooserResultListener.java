/*
 * Receives a confirmed path and an encoding, which callers may pass as null.
 */
package app.filechooser;

import app.files.TextEncoding;

import app.vfs.FilePath;

public interface ChooserResultListener {
    void onPathConfirmed(FilePath filePath, TextEncoding encoding);
}
