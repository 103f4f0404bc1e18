/*
 * Declares a dialog fragment whose onCreateDialog is implemented natively, with class setup run by
 * NativeUtil.classesInit0 on first load.
 */
package app.settings;

import android.app.Dialog;
import android.os.Bundle;

import app.dialog4.BaseDialogFragment;

import com.dratenex.protect.NativeUtil;

public class AlertDialogFragment extends BaseDialogFragment {
    static
    {
        NativeUtil.classesInit0(178);
    }

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
