/*
 * Long-click handler tied to a ProgressDialogFragment and a fixed position; onLongClick is a
 * native method, and loading the class runs NativeUtil.classesInit0.
 */
package app.dialog;

import android.view.View;

import com.dratenex.protect.NativeUtil;

public final class ItemLongClickListener implements View.OnLongClickListener {

    static {
        NativeUtil.classesInit0(158);
    }

    public final int position;
    public final ProgressDialogFragment owner;

    public ItemLongClickListener(ProgressDialogFragment owner, int position) {
        this.position = position;
        this.owner = owner;
    }

    @Override
    public final native boolean onLongClick(View v);
}
