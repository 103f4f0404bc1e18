package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;

import com.dratenex.aterm.DialogShowListener;
import com.dratenex.protect.NativeUtil;

import in.mfile.R;

/**
 * Common base for the dialogs in this package, built on the modal fragment type.
 */
public class BaseDialogFragment extends DialogFragment {

    static {
        NativeUtil.classesInit0(64);
    }

    /**
     * The dialog outlives a configuration change, so the callbacks its creator set stay with it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * A retained dialog's view going away must not dismiss the dialog itself.
     */
    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * A form dialog with OK and Cancel; the OK button gets its validating handler in the show
     * listener (DialogShowListener of the given kind), so a bad entry keeps the dialog open.
     */
    public final Dialog createFormDialog(Context context, CharSequence title, View view, int kind) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);
        Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, kind));
        return dialog;
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
