/*
 * A dialog fragment holding the hex editor's HexEditViewModel, whose attach and dialog-building
 * steps are both declared native and run outside Java code.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

public class SimpleDialog extends DialogFragment {
    static {
        NativeUtil.classesInit0(171);
    }

    public HexEditViewModel viewModel;

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle bundle);
}
