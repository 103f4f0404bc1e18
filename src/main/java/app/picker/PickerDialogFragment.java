package app.picker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.model.Presenter;
import app.ui.binding.AbstractListBinding;

import app.vfs.FilePath;

import com.dratenex.protect.NativeUtil;

import app.dialog4.BaseDialogFragment;

/**
 * Dialog listing apps that can handle an intent; it also acts as the button click listener for its
 * own dialog.
 */
public class PickerDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {
    public PickerViewModel viewModel;
    public Intent intent;
    public FilePath fragment;
    public Presenter presenter;
    public AbstractListBinding binding;
    /**
     * Starts false on each new instance.
     */
    public boolean dismissed = false;

    static {
        NativeUtil.classesInit0(185);
    }

    /**
     * Factory; instances are expected to come from here rather than the bare constructor.
     */
    public static native PickerDialogFragment Z(FilePath fragment, Intent intent, Presenter p, boolean b);

    @Override
    public final native void onCreate(@Nullable Bundle savedInstanceState);

    @Override
    public final native View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    public final native void a0();

    @Override
    public final native void onClick(DialogInterface dialog, int which);


    @Override
    public final native void onDestroyView();

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
