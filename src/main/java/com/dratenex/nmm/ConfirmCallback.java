/*
 * Confirm-dialog listener that carries one tab's context into a native onConfirm: the activity,
 * the tab, a target file, a TextEncoding and a keepOpen flag, all fixed at construction.
 */
package com.dratenex.nmm;

import app.dialog4.ConfirmListener;
import app.editor.ui.DocumentTab;
import app.files.TextEncoding;
import app.vfs.FilePath;
import com.dratenex.protect.NativeUtil;

public final class ConfirmCallback implements ConfirmListener {
    public final TextEditorActivity activity;
    public final DocumentTab buffer;
    public final FilePath file;
    public final TextEncoding editor;
    public final boolean keepOpen;

    static {
        NativeUtil.classesInit0(123);
    }

    /**
     * The file comes first in the parameters, unlike in the field order.
     */
    public ConfirmCallback(FilePath file, TextEditorActivity activity, DocumentTab bufferEntry, TextEncoding editor, boolean keepOpen) {
        this.activity = activity;
        this.buffer = bufferEntry;
        this.file = file;
        this.editor = editor;
        this.keepOpen = keepOpen;
    }

    @Override
    public final native void onConfirm(boolean discard);
}
