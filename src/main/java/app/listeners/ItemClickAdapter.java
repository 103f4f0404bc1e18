/*
 * Adapts a View click into an ItemClickListener call that carries a position fixed when the
 * adapter was built.
 */
package app.listeners;

import android.view.View;

import com.dratenex.protect.NativeUtil;

public final class ItemClickAdapter implements View.OnClickListener {
    public final ItemClickListener listener;
    /**
     * Captured once; if the list shifts later, clicks still report this value.
     */
    public final int position;

    static { NativeUtil.classesInit0(243); }

    public ItemClickAdapter(ItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.listener.onItemClick(view, this.position);
    }
}
