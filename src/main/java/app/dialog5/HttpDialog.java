/*
 * Dialog fragment that edits a UrlProfile. onAttach reads a title resource and the profile from
 * the arguments. onCreateDialog then inflates the WebDAV form, binds it to that profile and wraps
 * it in a form dialog. onAttach must run first, because onCreateDialog uses the model and title it
 * sets.
 */
package app.dialog5;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.connection.UrlProfile;
import app.dialog4.BaseDialogFragment;
import app.notify.Messages;
import app.ui.binding.AccountFormBinding;
import app.ui.binding.SearchFieldsBinding;

import com.dratenex.protect.NativeUtil;

import in.mfile.R;

public class HttpDialog extends BaseDialogFragment {

    public SearchFieldsBinding binding;

    public UrlProfile model;

    public UriPickListener listener;

    public String title;

    static {
        NativeUtil.classesInit0(211);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        // Without a title_key argument, the title falls back to the new-WebDAV string.
        this.title = getString(args.getInt("title_key", R.string.new_webdav));
        this.model = (UrlProfile) args.getParcelable("key_options");
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        this.binding = (SearchFieldsBinding) Messages.inflate(activity, activity, R.layout.dialog_create_webdav_device, null);
        // The form follows the profile, and its fields write back to it.
        AccountFormBinding form = (AccountFormBinding) this.binding;
        form.updateRegistration(0, this.model);
        form.viewModel = this.model;
        synchronized (form) {
            // Bit 1 marks the model dirty. It is set under the binding's lock before requestRebind
            // schedules the refresh that fills the fields.
            form.mDirtyFlags |= 1L;
        }
        form.requestRebind();
        return createFormDialog(activity, this.title, this.binding.getRoot(), 5);
    }
}
