/*
 * Dialog fragment listing the servers of a ServerListViewModel in a RecyclerView, for opening a
 * new terminal. onCreate resolves the view model, and onCreateDialog builds an AlertDialog around
 * the list with a close button and a new-SSH-server button, whose click handler is attached after
 * show by DialogShowListener kind 0. Rows get a TerminalOptions pointing back at this fragment,
 * and row clicks reach the activity through terminalListener, which the opener sets.
 */
package com.dratenex.aterm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog4.BaseDialogFragment;
import in.mfile.R;
import servers.ServerListViewModel;
import ui.TerminalListAdapter;

// Dialog listing the terminals that can be opened.
public class DiffOverlayView extends BaseDialogFragment {

    public ServerListViewModel viewModel;

    /**
     * Set by the opener before show; row clicks read it to reach the activity and open no terminal
     * when it is null.
     */
    public ActivityTerminalListener terminalListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The view model is resolved here, so onCreateDialog must not run before onCreate.
        super.onCreate(savedInstanceState);
        ViewModelStore viewModelStore = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        ViewModelProvider defaultCreate = new ViewModelProvider(viewModelStore, factory);

        kotlin.reflect.KClass modelClass = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ServerListViewModel.class);
        String qualifiedName = modelClass.getQualifiedName();
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }

        // The key repeats ViewModelProvider's default key format, so this returns the same
        // instance that get(ServerListViewModel.class) would; a class with no qualified name,
        // local or anonymous, is rejected above.
        this.viewModel = defaultCreate.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), ServerListViewModel.class);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AppCompatActivity ctx = (androidx.appcompat.app.AppCompatActivity) requireActivity();

        ctx.getClass();
        RecyclerView view = (RecyclerView) LayoutInflater.from(ctx).inflate(R.layout.recycler_view, null);
        TerminalListAdapter adapter = new TerminalListAdapter(this.viewModel.servers, new TerminalOptions(this));
        view.setAdapter(adapter);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
        builder.setTitle(R.string.new_terminal);
        // Close has no listener and just dismisses; the neutral button's listener is added once
        // the dialog is shown.
        builder.setPositiveButton(R.string.close, null);
        builder.setNeutralButton(R.string.new_ssh_server, null);

        builder.setView(view);

        androidx.appcompat.app.AlertDialog newSshDialog = builder.create();

        newSshDialog.setOnShowListener(
            new DialogShowListener(this, newSshDialog, 0)
        );
        return newSshDialog;

    }

}
