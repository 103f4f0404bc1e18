package app.dialog4;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;

import com.dratenex.protect.NativeUtil;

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

    @Override
    public final void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
