package com.dratenex.aterm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import aterm.terminal.ModelProvider;
import app.dialog4.BaseDialogFragment;
import in.mfile.R;
import reflect.TypeRef;
import reflect.TypeRefs;
import servers.ServerListViewModel;
import ui.TerminalListAdapter;
import util.ProviderFactory;

// Dialog listing the terminals that can be opened.
public class DiffOverlayView extends BaseDialogFragment {

    public ServerListViewModel viewModel;

    public ActivityTerminalListener terminalListener;

    @Override
    public final void B(Bundle savedInstanceState) {
        // The view model is resolved here, so W must not run before B.
        super.B(savedInstanceState);
        ViewModelStore viewModelStore = g();
        ViewModelProvider.Factory factory = d();
        ModelProvider defaultCreate = ProviderFactory.create(factory, "factory", viewModelStore, factory, e());

        TypeRef modelClass = TypeRefs.of(ServerListViewModel.class);
        String qualifiedName = modelClass.qualifiedName();
        // Only classes with a qualified name can form the view model key.
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }

        // The key prefix matches the one ViewModelProvider uses by default, so the same instance
        // is shared.
        this.viewModel = (ServerListViewModel) defaultCreate.get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
    }

    @Override
    public final void D() {
        this.I = true;
    }

    @Override
    public final Dialog W(Bundle savedInstanceState) {
        androidx.appcompat.app.AppCompatActivity ctx = j();

        ctx.getClass();
        RecyclerView view = (RecyclerView) LayoutInflater.from(ctx).inflate(R.layout.recycler_view, null);
        TerminalListAdapter adapter = new TerminalListAdapter(this.viewModel.servers, new TerminalOptions(this));
        view.setAdapter(adapter);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
        builder.m(R.string.new_terminal);
        builder.k(R.string.close, null);
        // The button gets no listener here; DialogShowListener kind 0 sets it once shown, so the
        // click does not close the dialog.
        builder.j(R.string.new_ssh_server, null);

        androidx.appcompat.app.g_2 builderParams = (androidx.appcompat.app.g_2) builder.h;
        builderParams.q = view;

        androidx.appcompat.app.AlertDialog newSshDialog = builder.b();

        newSshDialog.setOnShowListener(
            new DialogShowListener(this, newSshDialog, 0)
        );
        return newSshDialog;

    }

}
