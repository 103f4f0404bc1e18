/*
 * A radio-button list dialog. Z packs the title, items and preselected index into the arguments,
 * and onAttach unpacks them into fields. onCreateDialog builds the list with that index checked. A
 * tap reports the index to callback, if one is set, and then closes the dialog. Cancel closes it
 * without reporting anything.
 */
package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import in.mfile.R;

import com.dratenex.protect.NativeUtil;

public class SingleChoiceDialogFragment extends BaseDialogFragment {
    public String[] items;
    public int selectedIndex;
    public IndexSelectListener callback;
    public String title;

    public static SingleChoiceDialogFragment Z(String title, String[] items, int selected) {
        Bundle args = new Bundle();
        args.putString("title_key", title);
        args.putStringArray("items_key", items);
        args.putInt("selected_key", selected);
        SingleChoiceDialogFragment dialog = new SingleChoiceDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = requireArguments();
        title = args.getString("title_key", "");
        items = args.getStringArray("items_key");
        // With no stored index, -1 means no item starts checked.
        selectedIndex = args.getInt("selected_key", -1);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // A tap picks the item and closes the dialog.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setSingleChoiceItems(items, selectedIndex, (dialog, which) -> {
                    if (callback != null) {
                        callback.onIndexPicked(which);
                    }
                    // Single-choice taps do not close an AlertDialog by themselves, so the dialog
                    // is dismissed here. This happens even when no callback is set.
                    dismiss();
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    static {
        NativeUtil.classesInit0(48);
    }

    /**
     * Same as Z.
     */
    public static SingleChoiceDialogFragment newInstance(String title, String[] items, int selected) {
        return Z(title, items, selected);
    }
}
