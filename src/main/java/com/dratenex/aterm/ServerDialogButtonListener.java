/*
 * Handles two CreateSshServerDialog buttons, chosen by kind. Kind 0 opens a file chooser for a
 * private key, and the picked file goes to an ActionHandler. Any other kind validates the form,
 * builds an SshServer, saves it through the repository's io executor, and closes the dialog. A
 * failed check leaves the dialog open with an inline error or a toast.
 */
package com.dratenex.aterm;

import android.text.TextUtils;
import android.view.View;

import com.dratenex.base.BaseApp;

import app.ui.ActionHandler;
import app.repository.RepositoryHolder;
import app.filechooser.FileChooserFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.ssh.SshServer;
import state.EditorState;
import servers.ServerListViewModel;
import server.ServerListObserver;
import app.hex.state.DeferredTask;
import app.files.AppExecutors;

import in.mfile.R;

import talnetor.SshPki;

public final class ServerDialogButtonListener implements View.OnClickListener {
    public final int kind;
    public final CreateSshServerDialog owner;

    public ServerDialogButtonListener(CreateSshServerDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Fragment dialog = this.owner;
                FragmentManager manager = dialog.getParentFragmentManager();
                // The chooser starts at BaseApp.rootPath, and ActionHandler mode 2 receives the
                // chosen file for this dialog.
                FileChooserFragment chooser = FileChooserFragment.newInstance(1, R.string.select_private_key, BaseApp.rootPath, null);
                chooser.listener = new ActionHandler(2, dialog);
                chooser.show(manager, null);
            }
            break;
            default: {
                CreateSshServerDialog dialog = this.owner;
                // With no options there is nothing to check, so the click is ignored and the
                // dialog stays open.
                if (dialog.options == null) {
                    return;
                }
                // Only the first failing field is flagged; ErrorClearingWatcher removes the
                // message once that field is edited.
                if (TextUtils.isEmpty(dialog.options.host.toString())) {
                    dialog.binding.sizeLayout.setErrorEnabled(true);
                    dialog.binding.sizeLayout.setError(dialog.getString(R.string.empty_host));
                } else if (TextUtils.isEmpty(dialog.options.username.toString())) {
                    dialog.binding.unitLayout.setErrorEnabled(true);
                    dialog.binding.unitLayout.setError(dialog.getString(R.string.empty_username));
                } else {
                    // With the key switch off the server logs in without a key: one left in the
                    // form is not kept, as the tab logs in with any key the server has.
                    if (!dialog.options.useKey) {
                        dialog.options.privateKey = "";
                    }
                    if (!TextUtils.isEmpty(dialog.options.privateKey)) {
                        EditorState options = dialog.options;
                        // A null result means the key text with this passphrase did not import;
                        // the toast is shown and the dialog stays open for correction.
                        if (SshPki.importPrivateKey(options.privateKey.toString(), options.passphrase.toString()) == null) {
                            BaseApp.showToastRes(R.string.key_invalid);
                            return;
                        }
                    }
                    ActionHandler controller = dialog.controller;
                    // Without a controller the server is not saved, though the dialog is still
                    // dismissed below.
                    if (controller != null) {
                        EditorState savedOptions = dialog.options;
                        DiffOverlayView cb = ((DiffOverlayView) controller.target);
                        if (savedOptions != null) {
                            int port;
                            try {
                                // Masking keeps the low 16 bits, so 65558 becomes 22 and -1
                                // becomes 65535; empty or non-numeric text throws and falls back
                                // to 22.
                                port = Integer.parseInt(savedOptions.port.toString()) & 0xffff;
                            } catch (Exception e) {
                                port = 22;
                            }

                            // A new server has no id yet; an edited one keeps its id and position
                            SshServer profile;
                            if (TextUtils.isEmpty(savedOptions.id)) {
                                profile = new SshServer(savedOptions.host.toString(), port, savedOptions.username.toString(), savedOptions.password.toString(), savedOptions.privateKey.toString(), savedOptions.passphrase.toString());
                            } else {
                                profile = new SshServer(savedOptions.id, savedOptions.host.toString(), port, savedOptions.username.toString(), savedOptions.password.toString(), savedOptions.privateKey.toString(), savedOptions.passphrase.toString(), savedOptions.position);
                            }
                            ServerListViewModel viewModel = cb.viewModel;
                            // A position of -1 marks a new entry, which is appended: with 3
                            // servers listed its orderIndex is 3.
                            if (savedOptions.position == -1) {
                                profile.orderIndex = viewModel.servers.size();
                            }
                            RepositoryHolder repo = viewModel.repository;
                            androidx.lifecycle.MutableLiveData result = new androidx.lifecycle.MutableLiveData();
                            ((AppExecutors) repo.executors).ioExecutor.execute(new DeferredTask(repo, profile, result, 1));
                            // ServerListObserver passes the save result back into the same view
                            // model that holds the server list.
                            result.observeForever(new ServerListObserver(viewModel, 1));
                        }
                    }

                    // Dismissal happens right after the save is queued, without waiting for it to
                    // finish.
                    dialog.dismiss();
                }
            }
            break;
        }
    }
}
