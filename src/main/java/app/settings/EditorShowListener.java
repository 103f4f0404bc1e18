/*
 * Holds a ListDialogFragment, an AlertDialog and a SciEdit editor, all given to the constructor,
 * for a native onShow callback run when the dialog is shown; NativeUtil.classesInit0 prepares the
 * class on load.
 */
package app.settings;

import android.content.DialogInterface;

import com.dratenex.protect.NativeUtil;

import commons.text.SciEdit;

public final class EditorShowListener implements DialogInterface.OnShowListener
{
    static
    {
        NativeUtil.classesInit0(199);
    }

    public final SciEdit editor;
    public final ListDialogFragment owner;
    
    public final androidx.appcompat.app.AlertDialog dialog;

    public EditorShowListener(ListDialogFragment owner, androidx.appcompat.app.AlertDialog dialog, SciEdit editor) {
        this.owner = owner;
        this.dialog = dialog;
        this.editor = editor;
    }

    @Override
    public final native void onShow(DialogInterface dialogInterface);
}
