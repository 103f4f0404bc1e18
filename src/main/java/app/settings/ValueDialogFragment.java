package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.dialog4.BaseDialogFragment;
import app.session.SavedState;
import app.ui.ActionHandler;
import app.ui.binding.SessionChoiceBinding;

import com.dratenex.protect.NativeUtil;

/**
 * Value dialog carrying a current String value plus formatter and binding references; dialog
 * building is native.
 */
public class ValueDialogFragment extends BaseDialogFragment
{
    public app.session.SavedState valueFormatter;
    public ActionHandler colorFormatter;
    public String value;
    public SessionChoiceBinding preference;

    @Override
    public final native void onAttach(Context context);

    static
    {
        // Runs once at class initialization, before any native method here is called.
        NativeUtil.classesInit0(189);
    }

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
