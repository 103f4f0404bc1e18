/*
 * An activity-bound operation carrying a target path, a mode and a weak reference to a
 * ScintillaView. Its background work, start and cleanup steps and its operation type are all
 * declared native and read these fields.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;

import app.vfs.FilePath;

import com.dratenex.files.operations.AbstractOperation;
import com.dratenex.protect.NativeUtil;

import java.lang.ref.WeakReference;

import commons.text.ScintillaView;

public final class FileOperationTask extends AbstractOperation {
    public FilePath target;
    public final int mode;
    public final WeakReference<ScintillaView> callbackRef;

    static {
        NativeUtil.classesInit0(89);
    }

    @Override
    public final native int getOperationType();

    public FileOperationTask(AppCompatActivity onResultActivity, ScintillaView scintillaView, FilePath filePath, int mode) {
        super(onResultActivity);
        // Weakly held so the pending operation does not keep the view from being collected; get()
        // may return null once the view is gone.
        this.callbackRef = new WeakReference<>(scintillaView);
        this.target = filePath;
        this.mode = mode;
    }

    @Override
    public final native void doInBackground();

    @Override
    public final native void cleanup();

    @Override
    public final native void onStart();
}
