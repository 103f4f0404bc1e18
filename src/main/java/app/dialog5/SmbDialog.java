/*
 * Dialog fragment that edits an SmbProfile. onAttach takes the profile from the arguments.
 * onCreateDialog inflates the SMB form, binds it to the profile and titles the dialog: the
 * new-device string when the profile's name is empty, the edit string otherwise.
 */
package app.dialog5;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.connection.SmbProfile;
import app.dialog4.BaseDialogFragment;
import app.notify.Messages;
import app.ui.binding.FormBinding;
import app.ui.binding.Smb3SettingsBinding;

import com.dratenex.protect.NativeUtil;

import in.mfile.R;

public class SmbDialog extends BaseDialogFragment {

    public FormBinding binding;

    public SmbProfile viewModel;

    public UriPickListener listener;

    static {
        NativeUtil.classesInit0(208);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The arguments must carry key_options before attach. onCreateDialog reads viewModel.name
        // and throws on a null profile.
        this.viewModel = (SmbProfile) getArguments().getParcelable("key_options");
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        this.binding = (FormBinding) Messages.inflate(activity, activity, R.layout.dialog_create_smb2_device, null);
        // The form follows the profile, and its fields write back to it.
        Smb3SettingsBinding form = (Smb3SettingsBinding) this.binding;
        form.updateRegistration(0, this.viewModel);
        form.viewModel = this.viewModel;
        synchronized (form) {
            // Bit 1 marks the model dirty. It is set under the binding's lock before requestRebind
            // schedules the refresh.
            form.dirtyFlags |= 1L;
        }
        form.requestRebind();
        // A profile without an id is a new device.
        return createFormDialog(activity,
                getString(TextUtils.isEmpty(this.viewModel.name) ? R.string.new_smb_device : R.string.edit),
                this.binding.getRoot(), 4);
    }
}
