/*
 * Edits one BottomBarItem in a dialog, with a data-bound layout for its fields and an editor for
 * its action text. Z creates the fragment with the item in its arguments, and onAttach takes it
 * from there unless items is already set. onSaveInstanceState writes the current object back so a
 * recreated dialog continues from it. OK copies the editor's text into items.action and passes the
 * item to callback when one is set.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.dialog4.BaseDialogFragment;
import app.editor.ui.BottomBarItem;
import app.ui.binding.EditorBinding;

import com.dratenex.protect.NativeUtil;

public class ListDialogFragment extends BaseDialogFragment {

    public BottomBarItem items;

    /**
     * May stay null, in which case OK only updates items.
     */
    public SelectionCallback callback;

    /**
     * The binding created by the latest onCreateDialog.
     */
    public EditorBinding selectedItem;

    public ListDialogFragment() {}

    /**
     * The "item" key must match the one onAttach and onSaveInstanceState use.
     */
    public static ListDialogFragment Z(BottomBarItem item) {
        ListDialogFragment fragment = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // An item already on the instance is kept rather than replaced by the copy in the
        // arguments.
        if (items == null) {
            items = (BottomBarItem) requireArguments().getParcelable("item");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The item as edited so far comes back with the dialog.
        requireArguments().putParcelable("item", items);
    }

    static
    {
        NativeUtil.classesInit0(184);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The name field follows the item through the binding; the script is read back on OK.
        app.ui.binding.EditorLabelBinding binding = (app.ui.binding.EditorLabelBinding) androidx.databinding.DataBindingUtil.inflate(
                android.view.LayoutInflater.from(requireActivity()), in.mfile.R.layout.dialog_custom_script, null, false);
        selectedItem = binding;
        // Registering items as observable 0 makes later changes to it refresh the views;
        // executePendingBindings applies the values now rather than on the next frame.
        binding.updateRegistration(0, items);
        binding.mFileTree = items;
        binding.invalidateAll();
        binding.executePendingBindings();
        binding.mEditor.setText(items.action);
        return new androidx.appcompat.app.AlertDialog.Builder(requireActivity())
                .setView(binding.getRoot())
                .setNegativeButton(in.mfile.R.string.cancel, null)
                .setPositiveButton(in.mfile.R.string.ok, (dialog, which) -> {
                    // Only OK writes the editor text into action, so Cancel leaves items.action as
                    // it was.
                    items.action = binding.mEditor.getText().toString();
                    if (callback != null) {
                        callback.onSelected(items);
                    }
                })
                .create();
    }
}
