/*
 * Declares a dialog fragment keeping a TabCallbacks listener and a FilePath, with attach, dialog
 * building, dismissal and an index-taking Z all native. IndexedClickListener holds an instance of
 * it with a position. NativeUtil.classesInit0 prepares the class on load.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import app.dialog4.BaseDialogFragment;

import com.dratenex.nmm.TabCallbacks;
import com.dratenex.protect.NativeUtil;

import app.vfs.FilePath;

public class ListPreferenceDialog extends BaseDialogFragment
{
    public TabCallbacks listener;
    
    public FilePath listPreference;

    @Override
    public final native void onAttach(Context context);

    static
    {
        NativeUtil.classesInit0(177);
    }

    public final native void Z(int position);

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);

    @Override
    public final native void onDismiss(DialogInterface dialog);
}
