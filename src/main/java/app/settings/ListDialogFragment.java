package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.dialog4.BaseDialogFragment;
import app.editor.ui.BottomBarItem;
import app.ui.binding.EditorBinding;

import com.dratenex.protect.NativeUtil;

/**
 * List dialog over a BottomBarItem that reports a choice through SelectionCallback; creation and
 * lifecycle run in native code.
 */
public class ListDialogFragment extends BaseDialogFragment {

    public BottomBarItem items;

    public SelectionCallback callback;

    public EditorBinding selectedItem;

    /**
     * Public no-argument constructor, as the fragment framework needs to recreate the fragment.
     */
    public ListDialogFragment() {}

    /**
     * Static native factory that builds an instance for the given item.
     */
    public static native ListDialogFragment Z(BottomBarItem item);

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native void onSaveInstanceState(Bundle savedInstanceState);

    static
    {
        // Runs once at class initialization, before any native method here is called.
        NativeUtil.classesInit0(184);
    }

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
