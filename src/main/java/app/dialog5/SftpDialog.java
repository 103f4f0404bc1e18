/*
 * Dialog fragment that edits an SftpProfile. Z packs a title resource id and the profile into the
 * arguments. onAttach reads them back and defaults the title to the new-SSH string. onCreateDialog
 * inflates the SFTP form, binds it to the profile and wraps it in a form dialog.
 * FragmentClickListener reads model and binding and calls listener and dismiss on a click.
 */
package app.dialog5;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.connection.SftpProfile;
import app.dialog4.BaseDialogFragment;
import app.notify.Messages;
import app.ui.binding.ServerEditorBinding;
import app.ui.binding.SettingsFormBinding;

import com.dratenex.protect.NativeUtil;

import in.mfile.R;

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
     * The arguments are set here, before the fragment is attached, because onAttach reads both
     * keys. The profile is stored as given.
     */
    public static SftpDialog Z(int position, SftpProfile model) {
        // position is the title's string resource.
        SftpDialog dialog = new SftpDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("title_key", position);
        bundle.putParcelable("key_options", model);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        // Without a title_key argument, the title falls back to the new-SSH string.
        this.title = getString(args.getInt("title_key", R.string.new_ssh_device));
        this.model = (SftpProfile) args.getParcelable("key_options");
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        this.binding = (SettingsFormBinding) Messages.inflate(activity, activity, R.layout.dialog_create_sftp_device, null);
        // The form follows the profile, and its fields write back to it.
        ServerEditorBinding form = (ServerEditorBinding) this.binding;
        form.updateRegistration(0, this.model);
        form.viewModel = this.model;
        synchronized (form) {
            // Bit 1 marks the model dirty. It is set under the binding's lock before requestRebind
            // schedules the refresh that fills the fields.
            form.dirtyFlags |= 1L;
        }
        form.requestRebind();
        return createFormDialog(activity, this.title, this.binding.getRoot(), 3);
    }
}
