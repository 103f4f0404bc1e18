package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.dratenex.protect.NativeUtil;

/**
 * Dialog listing string items; the chosen item is passed as text to the callback.
 */
public class ListDialogFragment extends BaseDialogFragment {
    public String[] items;
    public StringCallback callback;
    public String title;

    public static native ListDialogFragment Z(String title, String[] items);

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);

    static {
        NativeUtil.classesInit0(60);
    }
}
