/*
 * Dialog fragment that lists the matched rules as a tree. onAttach turns the ApkPackager argument
 * into a RuleTreeModel, and onCreateDialog, which runs after it, shows that model's nodes in a
 * vertical RecyclerView through TreeAdapter.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.apkinfo.RuleTreeModel;

import com.dratenex.protect.NativeUtil;

import app.dialog4.BaseDialogFragment;

public class RecyclerDialogFragment extends BaseDialogFragment {

    static {
        NativeUtil.classesInit0(155);
    }

    public RecyclerView recyclerView;
    public RuleTreeModel controller;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // DialogButtonListener stores this value under the same key. It is declared final so the
        // anonymous factory can capture it.
        final app.apkinfo.ApkPackager packager = (app.apkinfo.ApkPackager) requireArguments().getParcelable("packager");
        // The tree is built once from the matches handed over and kept across configuration
        // changes.
        this.controller = new androidx.lifecycle.ViewModelProvider(getViewModelStore(),
                new androidx.lifecycle.ViewModelProvider.NewInstanceFactory() {
                    @Override
                    public androidx.lifecycle.ViewModel create(Class modelClass) {
                        return new RuleTreeModel(packager);
                    }
                }).get(RuleTreeModel.class);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        this.recyclerView = new RecyclerView(requireContext());
        this.recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(requireContext()));
        // controller is already set here because onAttach runs before onCreateDialog.
        this.recyclerView.setAdapter(new app.projects.TreeAdapter(this.controller.nodes));
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        builder.setTitle(in.mfile.R.string.apk_rules);
        builder.setView(this.recyclerView);
        builder.setPositiveButton(in.mfile.R.string.close, null);
        return builder.create();
    } }
