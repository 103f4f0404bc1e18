/*
 * Pairs a dialog fragment with a fixed index for use as an item-click handler. Both fields are
 * final after construction. The click handling itself is a native method.
 */
package app.dialog4;

import android.view.View;
import android.widget.AdapterView;

import com.dratenex.protect.NativeUtil;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int index;
    public final BaseDialogFragment owner;

    static {
        NativeUtil.classesInit0(63);
    }

    public ItemClickListener(BaseDialogFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final native void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
