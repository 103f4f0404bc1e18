package app.dialog4;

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

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onDestroyView();

    @Override
    public final native void show(FragmentManager manager, String tag);
}
