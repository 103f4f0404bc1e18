package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dratenex.protect.NativeUtil;

/**
 * Dialog listing string items; the chosen item is passed as text to the callback.
 */
public class ListDialogFragment extends BaseDialogFragment {
    public String[] items;
    public StringCallback callback;
    public String title;

    /**
     * The dialog is retained (BaseDialogFragment), so its title, items and callback stay with it.
     */
    public static ListDialogFragment Z(String title, String[] items) {
        ListDialogFragment fragment = new ListDialogFragment();
        fragment.title = title;
        fragment.items = items;
        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * A tap on an item hands its text to the callback and closes the list.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity()).setTitle(title).setItems(items, (dialog, which) -> {
            if (callback != null) {
                callback.onResult(items[which]);
            }
        }).create();
    }

    static {
        NativeUtil.classesInit0(60);
    }
}
