package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.dratenex.protect.NativeUtil;

/**
 * Dialog listing items; the chosen position is passed to the callback.
 */
public class ItemsDialogFragment extends BaseDialogFragment {
    public String[] items;
    public IndexCallback callback;
    public String title;

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);

    static {
        NativeUtil.classesInit0(59);
    }
}
