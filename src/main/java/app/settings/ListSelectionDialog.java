package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog4.BaseDialogFragment;
import app.editor.ui.DocumentTab;
import app.editor.ui.EditorViewModel;
import app.torrenix.MultiTypeAdapter;

import com.dratenex.nmm.TabCallbacks;
import com.dratenex.nmm.TextEditorActivity;
import com.dratenex.protect.NativeUtil;

import in.mfile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection dialog over a raw List of items that reports to TabCallbacks.
 */
public class ListSelectionDialog extends BaseDialogFragment {

    public List items;
    public TabCallbacks listener;

    /** The items are the files of the editor's other open tabs, the ones listener.tab can be compared with. */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        items = new ArrayList();
        // A recreated dialog is attached before the editor sets bufferManager, so the tabs come from
        // its view model (new and still empty after a process restart, when listener is unset).
        for (Object tab : new ViewModelProvider((TextEditorActivity) context).get(EditorViewModel.class).items) {
            if (tab != listener.tab) {
                items.add(((DocumentTab) tab).file);
            }
        }
    }

    /**
     * Public no-argument constructor so the fragment can be recreated by the framework.
     */
    public ListSelectionDialog() {}

    static
    {
        NativeUtil.classesInit0(179);
    }

    /** A tapped row (MultiTypeAdapter's default mode, ActionClickListener's default kind) opens the comparison. */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(new MultiTypeAdapter(this, items));
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.label_compare_with);
        builder.setView(list);
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
