package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.ui.binding.CheckBoxPairBinding;

import com.dratenex.hexedit.viewmodel.SelectionViewModel;
import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

/**
 * List dialog. Updates are posted through a handler on the main looper, so list changes run on the
 * UI thread.
 */
public class ListDialog extends DialogFragment {
    static {
        NativeUtil.classesInit0(173);
    }

    public final Handler mainHandler;
    public CheckBoxPairBinding picker;
    public SelectionViewModel viewModel;
    public ActivityRecreator listener;

    public ListDialog() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle bundle);

    /**
     * Refreshes the list contents; call it on the main thread or post it through mainHandler.
     */
    public final native void updateList();
}
