/*
 * Lists the hex templates that can be applied to the document open in the hex editor. The template
 * lists come from a TemplateListViewModel scoped to this fragment. The three adapters share one
 * CodeTextWatcher of kind 23 as their click handler, and the HexEditActionListener built at attach
 * time acts as the controller for the chosen template.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CodeTextWatcher;
import app.hexedit.template.TemplateAdapter;
import app.torrenix.HexEditActionListener;

import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.hexedit.viewmodel.HexDocument;
import in.mfile.R;

import com.dratenex.hexedit.viewmodel.TemplateListViewModel;
import com.dratenex.protect.NativeUtil;

import app.dialog4.BaseDialogFragment;

public class PropertyDialog extends BaseDialogFragment {
    static {
        NativeUtil.classesInit0(176);
    }

    public TemplateListViewModel viewModel;
    public HexEditActionListener controller;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The picked template runs over the document shown in the hex editor that opened this.
        viewModel = new ViewModelProvider(this).get(TemplateListViewModel.class);
        // The host must be a HexEditActivity; when it has no current document, controller stays
        // null.
        HexEditActivity activity = (HexEditActivity) context;
        HexDocument document = (HexDocument) activity.viewModel.current.get();
        // The listener is built over the document current at attach time, so a document opened
        // later is not the one it acts on.
        controller = document == null ? null : new HexEditActionListener(activity, document, 0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // One list: the storage folder's templates, the app folder's, then the built-in ones, each
        // under its header; a click hands the template to the controller.
        CodeTextWatcher actions = new CodeTextWatcher(23, this);
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // ConcatAdapter shows its adapters in the order given; the first header is the template
        // folder path itself, and the other two come from string resources.
        list.setAdapter(new ConcatAdapter(
                new TemplateAdapter(viewModel.sdcardTemplates, TemplateListViewModel.templateDir, actions),
                new TemplateAdapter(viewModel.internalTemplates, getString(R.string.hex_templates_internal), actions),
                new TemplateAdapter(viewModel.assetTemplates, getString(R.string.hex_templates_builtin), actions)));
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.hex_templates)
                .setView(list)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
