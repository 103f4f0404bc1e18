package app.dialog5;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.connection.SmbProfile;
import app.dialog4.BaseDialogFragment;
import app.ui.binding.FormBinding;

import com.dratenex.protect.NativeUtil;

/**
 * SMB connection dialog; A and W run in native code.
 */
public class SmbDialog extends BaseDialogFragment {

    public FormBinding binding;

    public SmbProfile viewModel;

    public UriPickListener listener;

    static {
        // Must run before A or W is called.
        NativeUtil.classesInit0(208);
    }

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
