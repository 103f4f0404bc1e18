package app.picker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.ui.binding.TextListBinding;

import com.dratenex.protect.NativeUtil;

import app.dialog4.BaseDialogFragment;

/**
 * Plain text list variant of the picker dialog, using the shared view model.
 */
public class SimpleDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {
    public TextListBinding presenter;
    public PickerViewModel viewModel;
    public Intent intent;

    static {
        // Native bodies for every lifecycle method below depend on this registration.
        NativeUtil.classesInit0(192);
    }

    @Override
    public final native void onCreate(@Nullable Bundle savedInstanceState);

    @Override
    public final native View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);

    @Override
    public final native void onClick(DialogInterface dialog, int which);

    @Override
    public final native void onDestroyView();
}
