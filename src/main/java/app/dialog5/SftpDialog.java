package app.dialog5;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.connection.SftpProfile;
import app.dialog4.BaseDialogFragment;
import app.ui.binding.SettingsFormBinding;

import com.dratenex.protect.NativeUtil;

/**
 * SFTP dialog; title and cancelable are extra fields the FTP and SMB dialogs lack.
 */
public class SftpDialog extends BaseDialogFragment {

    public SettingsFormBinding binding;

    public SftpProfile model;

    public UriPickListener listener;

    public String title;
    public boolean cancelable;

    static {
        NativeUtil.classesInit0(207);
    }

    /**
     * Static factory that takes a position and a profile and returns the dialog.
     */
    public static native SftpDialog Z(int position, SftpProfile model);

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
