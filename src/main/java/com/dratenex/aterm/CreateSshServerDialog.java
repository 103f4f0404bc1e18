/*
 * Builds the dialog that creates or edits an SSH server. onAttach reads a title resource and an
 * EditorState from the arguments, and onCreateDialog inflates the form, binds that state to it,
 * and adds watchers that clear field errors plus a button that opens a private-key chooser. The
 * host and username checks that set those errors run in ServerDialogButtonListener, which also
 * reads controller.
 */
package com.dratenex.aterm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.ActionHandler;
import app.ui.binding.ConnectionFormBinding2;
import app.ui.binding.SettingsFormBinding2;
import app.dialog4.BaseDialogFragment;
import state.EditorState;
import app.notify.Messages;

import in.mfile.R;

public class CreateSshServerDialog extends BaseDialogFragment {

    public SettingsFormBinding2 binding;
    public String title;
    public EditorState options;
    public ActionHandler controller;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = this.getArguments();
        // Without a title_key argument the title falls back to the new_ssh_server string.
        this.title = this.getString(args.getInt("title_key", R.string.new_ssh_server));
        options = (EditorState) args.getParcelable("key_options");
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // With controller null, a later save click skips storing the server but still dismisses
        // the dialog.
        controller = null;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) this.requireActivity();
        this.binding = (SettingsFormBinding2) Messages.inflate(activity, activity, R.layout.dialog_create_ssh_server, null);
        // Kind 0 clears the host error on sizeLayout; kind 1 clears the username error on
        // unitLayout.
        this.binding.primaryInput.addTextChangedListener(new ErrorClearingWatcher(this, 0));
        this.binding.valueInput.addTextChangedListener(new ErrorClearingWatcher(this, 1));
        // Bind the server options to the form
        ConnectionFormBinding2 formBinding = (ConnectionFormBinding2) this.binding;
        // The binding is registered to observe options at slot 0 and then marked dirty, so the
        // fields show the current values on the next rebind.
        formBinding.updateRegistration(0, options);
        formBinding.viewModel = options;
        // The dirty flag is set under the binding's own lock because a pending rebind reads and
        // resets those flags.
        synchronized (formBinding) {
            formBinding.mDirtyFlags |= 1L;
        }
        formBinding.notifyPropertyChanged(116);
        formBinding.requestRebind();
        this.binding.confirmButton.setOnClickListener(new ServerDialogButtonListener(this, 0));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(this.title);
        builder.setView(this.binding.root);
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);
        Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, 0));
        return dialog;
    }
}
