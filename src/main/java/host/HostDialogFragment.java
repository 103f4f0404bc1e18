/*
 * Builds an AlertDialog around a data-bound edit form for a host record and reports that record
 * through callback when OK is pressed. The record comes from the arguments, or is created empty.
 */
package host;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import app.ui.binding.CryptoBinding;
import dialog.DialogHandler;
import in.mfile.R;

/**
 * Edits one known host, passed in the arguments under "key_known_host". The inputs write into
 * the host as they change; OK hands the host to callback.
 */
public class HostDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public Observer callback;
    public DialogHandler host;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments and a missing entry both fall back to a new empty DialogHandler, so
        // the form always has a record to bind.
        host = args != null ? (DialogHandler) args.getParcelable("key_known_host") : null;
        if (host == null) {
            host = new DialogHandler();
        }
        CryptoBinding binding = (CryptoBinding) DataBindingUtil.inflate(R.layout.dialog_edit_known_host, LayoutInflater.from(requireContext()), null);
        // Registers host as observable slot 0, then sets dirty bit 1 under the binding's lock
        // before requestRebind. The binding then fills the views from host and follows its later
        // changes.
        binding.updateRegistration(0, host);
        binding.handler = host;
        synchronized (binding) {
            binding.mDirtyFlags |= 1L;
        }
        binding.requestRebind();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(binding.root);
        builder.setTitle(R.string.edit);
        builder.setPositiveButton(R.string.ok, this);
        // Cancel has no listener and only closes the dialog. It never calls back, and this code
        // does not undo edits already written into host.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // callback may be null, in which case OK just closes the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE && callback != null) {
            callback.onChanged(host);
        }
    }
}
