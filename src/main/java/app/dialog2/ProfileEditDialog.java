package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import app.ui.binding.CheckBoxSpinnerBinding;

import com.dratenex.hexedit.viewmodel.ChecksumViewModel;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog for editing a profile. It holds a view model, a settings binding and a holder, all
 * assigned outside the constructor.
 */
public class ProfileEditDialog extends DialogFragment {
    static {
        NativeUtil.classesInit0(168);
    }

    public HexEditViewModel viewModel;
    public CheckBoxSpinnerBinding settings;
    public ChecksumViewModel holder;

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle bundle);

    /**
     * Dismissal is handled natively; the fields set in onAttach may still be in use here.
     */
    @Override
    public final native void onDismiss(DialogInterface dialogInterface);
}
