package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.ui.binding.NumberInputBinding;

import com.dratenex.hexedit.viewmodel.NumberViewModel;
import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog whose display can be deferred. The handler is bound to the main looper so that delayed
 * work touches views only on the UI thread.
 */
public class DelayedDialog extends DialogFragment {
    static {
        NativeUtil.classesInit0(172);
    }

    public final Handler mainHandler;
    public LongClickListener callbacks;
    public NumberViewModel viewModel;
    public NumberInputBinding manager;

    public DelayedDialog() {
        // Created in the constructor, so the handler exists before onAttach and can outlive view
        // creation.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle bundle);

    public final native void showDelayed();
}
