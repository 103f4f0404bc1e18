/*
 * Holds the state of a file conflict for a dialog whose factory, attach, creation and dismissal
 * are native methods: the conflicting file, a LongClickListener named resolution, and an
 * applyToAll flag that starts false.
 */
package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import app.vfs.FilePath;

import com.dratenex.protect.NativeUtil;

public class ConflictDialogFragment extends BaseDialogFragment {

    public static native ConflictDialogFragment Z(FilePath source);

    @Override
    public final native void onAttach(Context context);

    public FilePath file;
    public LongClickListener resolution;
    public boolean applyToAll = false;

    static {
        NativeUtil.classesInit0(55);
    }

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);

    @Override
    public final native void onDismiss(DialogInterface dialog);
}
