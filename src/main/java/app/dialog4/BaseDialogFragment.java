package app.dialog4;

import android.os.Bundle;

import app.fragment.FragmentStack;
import app.fragment.ModalFragment;

import com.dratenex.protect.NativeUtil;

/**
 * Common base for the dialogs in this package, built on the modal fragment type.
 */
public class BaseDialogFragment extends ModalFragment {

    static {
        NativeUtil.classesInit0(64);
    }

    @Override
    public native void B(Bundle savedInstanceState);

    @Override
    public final native void E();

    @Override
    public final native void Y(FragmentStack manager, String tag);
}
