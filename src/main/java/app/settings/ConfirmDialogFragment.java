/*
 * Declares a plain DialogFragment holding a DocumentTab in settings, with onAttach and
 * onCreateDialog implemented natively and class setup done by NativeUtil.classesInit0 on load.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.editor.ui.DocumentTab;

import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment
{
    public DocumentTab settings;

    @Override
    public final native void onAttach(Context context);

    static
    {
        NativeUtil.classesInit0(188);
    }

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
