package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.dratenex.protect.NativeUtil;

/**
 * Single-choice list dialog; selectedIndex holds the item marked at start.
 */
public class SingleChoiceDialogFragment extends BaseDialogFragment {
    public String[] items;
    public int selectedIndex;
    public IndexSelectListener callback;
    public String title;

    public static native SingleChoiceDialogFragment Z(String title, String[] items, int selected);

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);

    static {
        NativeUtil.classesInit0(48);
    }

    public static SingleChoiceDialogFragment newInstance(String title, String[] items, int selected) {
        return Z(title, items, selected);
    }
}
