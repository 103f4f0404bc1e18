package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.torrenix.HexEditActionListener;

import com.dratenex.hexedit.viewmodel.TemplateListViewModel;
import com.dratenex.protect.NativeUtil;

import app.dialog4.BaseDialogFragment;

/**
 * Dialog built from a TemplateListViewModel. User actions are sent to the controller listener.
 */
public class PropertyDialog extends BaseDialogFragment {
    static {
        NativeUtil.classesInit0(176);
    }

    public TemplateListViewModel viewModel;
    public HexEditActionListener controller;

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle bundle);
}
