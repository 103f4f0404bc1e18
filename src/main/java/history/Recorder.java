/*
 * storeFile is static and shared by every Recorder, while each instance starts with its own empty
 * records list.
 */
package history;

import app.vfs.FilePath;

import java.util.ArrayList;

/**
 * The saved entries (dialog.DialogHandler: name, path, search) and the file they are written to,
 * one line each, by ActionRunnable kind 28.
 */
public final class Recorder {
    public static FilePath storeFile;
    public final ArrayList records = new ArrayList();
}
