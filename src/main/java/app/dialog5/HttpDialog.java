package app.dialog5;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.connection.UrlProfile;
import app.dialog4.BaseDialogFragment;
import app.ui.binding.SearchFieldsBinding;

import com.dratenex.protect.NativeUtil;

/**
 * HTTP dialog; it carries a title field, which the FTP and SMB dialogs lack.
 */
public class HttpDialog extends BaseDialogFragment {

    public SearchFieldsBinding binding;

    public UrlProfile model;

    public UriPickListener listener;

    public String title;

    static {
        // Must run before A or W is called.
        NativeUtil.classesInit0(211);
    }

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
