/*
 * A plain list dialog. onAttach reads the title and the items array from the arguments, and
 * requireArguments throws if the fragment was made without any. Each tap passes the item's
 * position to callback, which the caller must set beforehand or the tap reports nothing.
 */
package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dratenex.protect.NativeUtil;

public class ItemsDialogFragment extends BaseDialogFragment {
    public String[] items;
    public IndexCallback callback;
    public String title;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = requireArguments();
        title = args.getString("title_key", "");
        // Unlike the title, the items key has no default, so a missing key leaves items null.
        items = args.getStringArray("items_key");
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // A tap passes the item's position on and closes the dialog.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setItems(items, (dialog, which) -> {
                    if (callback != null) {
                        callback.onIndexSelected(which);
                    }
                })
                .create();
    }

    static {
        NativeUtil.classesInit0(59);
    }
}
