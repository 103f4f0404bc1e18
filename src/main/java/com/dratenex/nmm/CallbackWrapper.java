/*
 * Serves as both an index-pick listener and a confirm listener, and its two constructors fill the
 * same four fields differently. Built for the editor screen, payload is a list of language names
 * and editor is the SciEdit. Built for the diff screen, payload is a FilePath and editor is a
 * TextEncoding. onIndexPicked casts payload to a list and editor to SciEdit, so it works only on
 * objects made by the first constructor; onConfirm is native.
 */
package com.dratenex.nmm;

import app.dialog4.ConfirmListener;
import app.dialog4.IndexSelectListener;
import app.editor.ui.DocumentTab;
import app.files.TextEncoding;
import app.vfs.FilePath;
import com.dratenex.nmm.diff.DiffTextActivity;
import com.dratenex.protect.NativeUtil;
import commons.text.SciEdit;
import app.storage.access.ThemedActivity;

import java.util.ArrayList;

public final class CallbackWrapper implements IndexSelectListener, ConfirmListener {
    public final ThemedActivity activity;
    /**
     * Typed Object because each constructor stores a different kind of value here and in editor.
     */
    public final Object payload;
    public final DocumentTab buffer;
    public final Object editor;
    static {
        NativeUtil.classesInit0(79);
    }

    public CallbackWrapper(TextEditorActivity editorActivity, ArrayList candidates, DocumentTab bufferEntry, SciEdit editor) {
        this.activity = editorActivity;
        this.payload = candidates;
        this.buffer = bufferEntry;
        this.editor = editor;
    }

    public CallbackWrapper(DiffTextActivity diffTextActivity, DocumentTab bufferEntry, FilePath file, TextEncoding encoding) {
        this.activity = diffTextActivity;
        this.buffer = bufferEntry;
        this.payload = file;
        this.editor = encoding;
    }

    @Override
    public native void onConfirm(boolean discard);

    @Override
    public void onIndexPicked(int selected) {
        // The language picked for the tab (the editor's constructor): the tab is styled as it.
        buffer.setLanguage((String) ((ArrayList) payload).get(selected));
        // selected indexes the same list the dialog showed, so with candidates [c, java, text],
        // picking 1 sets "java". Applying right after setting restyles the editor at once.
        buffer.applyLanguage((SciEdit) editor);
    }
}
