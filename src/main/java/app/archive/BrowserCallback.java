/*
 * Implemented by the host screen; the list asks isPicking and isClipboardEmpty to decide how a tap
 * or selection behaves, and uses onPick or matches to hand results back.
 */
package app.archive;

import android.net.Uri;

import app.filelist.FileEntry;
import app.vfs.FilePath;

/**
 * What a file list asks of the screen that hosts it.
 */
public interface BrowserCallback {
    /**
     * True while the host only picks a file for another app, so a tap picks instead of opening.
     */
    boolean isPicking();

    /**
     * Receives the entry a tap picked while isPicking is true.
     */
    void onPick(FileEntry entry);

    /**
     * False while copied or cut files wait to be pasted; selecting is blocked then.
     */
    boolean isClipboardEmpty();

    /**
     * Hands the host a document uri chosen for the given path; true when it was used, so the list
     * is reloaded.
     */
    boolean matches(Uri uri, FilePath path);
}
