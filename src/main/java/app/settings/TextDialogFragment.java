package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment that shows a single String; building is native.
 */
public class TextDialogFragment extends DialogFragment {

    public String text;

    @Override
    public final native void onAttach(Context context);

    static
    {
        // Runs once at class initialization, ahead of any native call.
        NativeUtil.classesInit0(180);
    }

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
