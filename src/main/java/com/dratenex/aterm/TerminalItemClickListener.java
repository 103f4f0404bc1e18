/*
 * Handles taps on rows of the new-terminal list. Kind 0 walks from adapter.listener, a
 * TerminalOptions, to its owning DiffOverlayView, then through terminalListener to the activity,
 * adds a local or SSH terminal to the activity's tabs and dismisses the list. Kind 2 opens
 * CreateSshServerDialog filled from the row's saved server, and every other kind starts a
 * DeferredTask for that server on the repository's I/O executor and observes its result. A long
 * click runs onClick with the same kind and always consumes the event.
 */
package com.dratenex.aterm;

import android.view.View;

import aterm.terminal.AbstractTerminal;

import com.dratenex.base.BaseApp;

import app.archive.NativePairObserver;
import app.files.AppExecutors;
import app.repository.RepositoryHolder;
import app.ssh.SshServer;
import servers.ServerItem;
import servers.ServerListViewModel;
import app.hex.state.DeferredTask;
import ssh.SshTerminal;
import app.commons.hex.ActionCallback;
import ui.TerminalListAdapter;
import app.ui.ActionHandler;
import state.EditorState;
import in.mfile.R;

// Click on an entry of the new-terminal list; kind 0 opens a terminal, the other kind runs a server task.
public final class TerminalItemClickListener implements View.OnClickListener, View.OnLongClickListener {

    /**
     * 0 opens a terminal for the clicked entry; any other value runs a server task for it.
     * 2, the long click on a saved server's row, opens the server dialog filled with it instead.
     */
    public final int kind;
    /**
     * Its listener links back to the dialog fragment that shows the list.
     */
    public final TerminalListAdapter adapter;
    /**
     * The clicked row; a null server marks the local-terminal row.
     */
    public final ServerItem serverItem;

    public TerminalItemClickListener(TerminalListAdapter adapter, ServerItem viewHolder, int switchingField) {
        this.kind = switchingField;
        this.adapter = adapter;
        this.serverItem = viewHolder;
    }

    @Override
    public final void onClick(View v) {

        switch (kind) {
            case 0: {
                final TerminalListAdapter adapter = this.adapter;
                final ServerItem viewHolder = serverItem;

                TerminalOptions contextMenu = (TerminalOptions) adapter.listener;
                if (contextMenu != null) {
                    final DiffOverlayView overlayView = (DiffOverlayView) contextMenu.owner;
                    final ActivityTerminalListener listener = overlayView.terminalListener;
                    if (listener != null) {
                        final ATermActivity activity = listener.activity;
                        final TerminalTabs data = activity.sessionData;
                        if (data != null) {
                            final SshServer item = viewHolder.server;
                            if (item == null) {
                                // local terminal, started in the current terminal's directory if there is one
                                AbstractTerminal primarySession = data.currentTerminal.get();
                                // The new local terminal starts in the current terminal's working
                                // directory only if that one is local; otherwise null is passed.
                                final LocalTerminal sessionSplit = data.createLocalTerminal(
                                    (primarySession instanceof LocalTerminal) ?
                                    ((LocalTerminal) primarySession).getWorkingDirectory() :
                                    null);
                                activity.sessionData.add(sessionSplit);
                            } else {
                                final String name = item.host;
                                final int port = item.port;
                                final String username = item.user;
                                // The value passed in the key position is the server's private
                                // key, and key use is chosen whenever that key is non-empty.
                                final String publicKey = item.privateKey;
                                final boolean useRSA = !android.text.TextUtils.isEmpty(item.privateKey);
                                final String password = item.password;
                                final String passphrase = item.privateKeyPhase;

                                // Create a unique session name
                                final TerminalTabs termSession = data;
                                String sessionName;
                                // The counter is read and bumped under the tabs' lock so two
                                // clicks never take the same number, and the loop retries while
                                // hasName reports a clash: user root on host h with counter 3
                                // gives root@h(3), and if that name is taken the next try is
                                // root@h(4).
                                do {
                                    synchronized (termSession) {
                                        int counter = termSession.nameCounter;
                                        termSession.nameCounter = counter + 1;
                                        StringBuilder sb = new StringBuilder();
                                        sb.append(username);
                                        sb.append("@");
                                        sb.append(name);
                                        sb.append("(");
                                        sb.append(counter);
                                        sb.append(")");
                                        sessionName = sb.toString();
                                    }
                                } while (termSession.hasName(sessionName));

                                // The terminal gets its unique name and the tabs' close listener
                                // before it is added.
                                SshTerminal sessionSplit = new SshTerminal(AppSettings.getInstance(BaseApp.instance), name, port, username, publicKey, useRSA, password, passphrase, termSession.context);
                                sessionSplit.name = sessionName;
                                sessionSplit.listener = termSession.closeListener;
                                activity.sessionData.add(sessionSplit);
                            }
                        }
                    }
                    // The list is dismissed whenever the options link exists, even when no
                    // terminal could be added.
                    overlayView.dismiss();
                }
                return;
            }

            case 2: {
                TerminalOptions contextMenu = adapter.listener;
                final SshServer item = serverItem.server;
                // Only rows with a saved server can be edited.
                if (contextMenu != null && item != null) {
                    // The dialog shows the saved server; its OK keeps the id and the position.
                    EditorState options = new EditorState();
                    options.id = item.id;
                    options.host = item.host;
                    options.port = String.valueOf(item.port);
                    options.username = item.user;
                    // Null password, key and passphrase become empty strings, the port is stored
                    // as text, and key use is on when a private key is present.
                    options.password = item.password == null ? "" : item.password;
                    options.privateKey = item.privateKey == null ? "" : item.privateKey;
                    options.passphrase = item.privateKeyPhase == null ? "" : item.privateKeyPhase;
                    options.useKey = !android.text.TextUtils.isEmpty(item.privateKey);
                    options.position = item.orderIndex;
                    android.os.Bundle args = new android.os.Bundle();
                    args.putInt("title_key", R.string.edit);
                    args.putParcelable("key_options", options);
                    CreateSshServerDialog dialog = new CreateSshServerDialog();
                    dialog.setArguments(args);
                    // ActionHandler code 1 with the list fragment gets the result, and the dialog
                    // is shown through that fragment's parent fragment manager.
                    dialog.controller = new ActionHandler(1, contextMenu.owner);
                    dialog.show(contextMenu.owner.getParentFragmentManager(), null);
                }
                return;
            }

            default: {
                final TerminalListAdapter adapter = this.adapter;
                final ServerItem viewHolder = serverItem;

                TerminalOptions contextMenu = (TerminalOptions) adapter.listener;
                if (contextMenu != null) {
                    final DiffOverlayView overlayView = (DiffOverlayView) contextMenu.owner;
                    final ServerListViewModel sharedModel = overlayView.viewModel;

                    sharedModel.getClass();
                    final SshServer item = viewHolder.server;

                    // The local-terminal row has no server and nothing runs for it.
                    if (item != null) {
                        final RepositoryHolder repo = sharedModel.repository;
                        repo.getClass();

                        androidx.lifecycle.MutableLiveData result = new androidx.lifecycle.MutableLiveData();
                        AppExecutors taskExecutors = (AppExecutors) repo.executors;
                        // DeferredTask code 0 gets the repository, the server and the result
                        // holder, and runs on the I/O executor, off the main thread.
                        taskExecutors.ioExecutor.execute(new DeferredTask(repo, item, result, 0));

                        // observeForever needs no lifecycle owner, so NativePairObserver code 5
                        // gets the result for this view model and row even when no screen is
                        // started.
                        result.observeForever(new NativePairObserver(5, sharedModel, viewHolder));
                    }
                }
                return;
            }
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        // The long click repeats the tap for this kind and always reports the event handled.
        onClick(v);
        return true;
    }

}
