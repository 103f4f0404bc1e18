/*
 * LiveData observer that carries a file, the activity, a tab, a TextEncoding and a keepOpen flag
 * into its native onChanged, which receives the task's result.
 */
package com.dratenex.nmm;

import androidx.lifecycle.Observer;

import app.editor.ui.DocumentTab;
import app.files.TextEncoding;
import app.vfs.FilePath;
import com.dratenex.protect.NativeUtil;

public final class TaskResultObserver implements Observer {
    public final TextEditorActivity activity;
    public final FilePath file;
    public final DocumentTab buffer;
    public final TextEncoding editor;
    public final boolean keepOpen;
    static {
        NativeUtil.classesInit0(154);
    }

    /**
     * Parameter names differ from the fields: fileChunk becomes file, uri becomes the TextEncoding
     * stored in editor, and title becomes keepOpen.
     */
    public TaskResultObserver(FilePath fileChunk, TextEditorActivity activity, DocumentTab bufferEntry, TextEncoding uri, boolean title) {
            this.activity = activity;
            this.file = fileChunk;
            this.buffer = bufferEntry;
            this.editor = uri;
            this.keepOpen = title;
    }

    @Override // androidx.lifecycle.Observer
    public final native void onChanged(Object taskResult);
}
