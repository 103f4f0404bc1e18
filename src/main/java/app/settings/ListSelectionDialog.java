package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.dialog4.BaseDialogFragment;

import com.dratenex.nmm.TabCallbacks;
import com.dratenex.protect.NativeUtil;

import java.util.List;

/**
 * Selection dialog over a raw List of items that reports to TabCallbacks.
 */
public class ListSelectionDialog extends BaseDialogFragment {

    public List items;
    public TabCallbacks listener;

    @Override
    public final native void onAttach(Context context);

    /**
     * Public no-argument constructor so the fragment can be recreated by the framework.
     */
    public ListSelectionDialog() {}

    static
    {
        NativeUtil.classesInit0(179);
    }

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
