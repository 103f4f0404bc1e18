package app.dialog5;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.connection.FtpProfile;
import app.dialog4.BaseDialogFragment;
import app.notify.Messages;
import app.ui.binding.AbstractSearchBinding;
import app.ui.binding.ConnectionFormBinding;

import com.dratenex.protect.NativeUtil;

import in.mfile.R;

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
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.viewModel = (FtpProfile) getArguments().getParcelable("ftp_options");
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        this.binding = (AbstractSearchBinding) Messages.inflate(activity, activity, R.layout.dialog_create_ftp_device, null);
        // The form follows the profile: registering it and marking the model dirty pushes its
        // values into the fields, and the fields write back through the binding's listeners.
        ConnectionFormBinding form = (ConnectionFormBinding) this.binding;
        form.updateRegistration(0, this.viewModel);
        form.mModel = this.viewModel;
        synchronized (form) {
            form.mDirtyFlags |= 1L;
        }
        form.requestRebind();
        // A profile without an id is a new device.
        return createFormDialog(activity,
                getString(TextUtils.isEmpty(this.viewModel.name) ? R.string.new_ftp_device : R.string.edit),
                this.binding.getRoot(), 2);
    }
}
