/*
 * Confirm listener for opening a file into a tab; it holds the activity, the tab, the file, an
 * encoding name, a line number and a keepOpen flag for the native onConfirm.
 */
package com.dratenex.nmm;

import app.dialog4.ConfirmListener;
import app.editor.ui.DocumentTab;
import app.vfs.FilePath;
import com.dratenex.protect.NativeUtil;

public final class FileOpenCallback implements ConfirmListener {
    public final TextEditorActivity activity;
    public final DocumentTab buffer;
    public final FilePath file;
    public final String encoding;
    public final int lineNumber;
    public final boolean keepOpen;

    static {
        NativeUtil.classesInit0(68);
    }

    /**
     * Parameters are matched by position, not by name: nmmApi becomes encoding, position becomes
     * lineNumber and title becomes keepOpen.
     */
    public FileOpenCallback(TextEditorActivity editorActivity, DocumentTab bufferEntry, FilePath file, String nmmApi, int position, boolean title) {
        this.activity = editorActivity;
        this.buffer = bufferEntry;
        this.file = file;
        this.encoding = nmmApi;
        this.lineNumber = position;
        this.keepOpen = title;
    }

    @Override
    public final native void onConfirm(boolean discard);
}
