/*
 * Receives an encoding choice, and a confirmed path with its encoding, on behalf of one
 * DocumentTab of the diff text activity. Both handlers are native and act on the activity and tab
 * given at construction.
 */
package diff.ui;

import app.editor.ui.DocumentTab;
import app.files.EncodingCallback;
import app.files.TextEncoding;
import app.filechooser.ChooserResultListener;

import app.vfs.FilePath;

import com.dratenex.nmm.diff.DiffTextActivity;
import com.dratenex.protect.NativeUtil;

/**
 * Listener for encoding and file chooser results in the diff text activity.
 */
public final class DiffTextListener
        implements EncodingCallback, ChooserResultListener {
    /** The diff text activity instance */
    public final DiffTextActivity activity;
    /** The document tab being operated on */
    public final DocumentTab state;

    static {
        NativeUtil.classesInit0(92);
    }

    public DiffTextListener(DiffTextActivity activity, DocumentTab state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public native void onEncoding(TextEncoding encoding);

    @Override
    public native void onPathConfirmed(FilePath fileObject, TextEncoding encoding);
}
