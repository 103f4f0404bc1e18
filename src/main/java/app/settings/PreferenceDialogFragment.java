/*
 * Declares a DialogFragment holding a GridData and a GridInputBinding in fields, with onAttach and
 * onCreateDialog implemented natively; NativeUtil.classesInit0 prepares the class when it first
 * loads.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.editor.ui.GridData;
import app.ui.binding.GridInputBinding;

import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

public class PreferenceDialogFragment extends DialogFragment
{
    public GridData adapter;
    public GridInputBinding prefs;

    @Override
    public final native void onAttach(Context context);

    static
    {
        NativeUtil.classesInit0(191);
    }

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
