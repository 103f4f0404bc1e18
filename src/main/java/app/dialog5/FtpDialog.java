package app.dialog5;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.connection.FtpProfile;
import app.dialog4.BaseDialogFragment;
import app.ui.binding.AbstractSearchBinding;

import com.dratenex.protect.NativeUtil;

/**
 * Connection dialog whose attach step (A) and dialog creation (W) run in native code.
 */
public class FtpDialog extends BaseDialogFragment {

    public AbstractSearchBinding binding;

    public FtpProfile viewModel;

    public UriPickListener listener;

    static {
        // Must run before A or W is called.
        NativeUtil.classesInit0(203);
    }

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
