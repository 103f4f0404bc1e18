/*
 * Pairs a ListPreferenceDialog with a fixed position, both set once in the constructor, for a
 * click handler implemented natively; NativeUtil.classesInit0 runs when the class loads.
 */
package app.settings;

import android.view.View;

import com.dratenex.protect.NativeUtil;

public final class IndexedClickListener implements View.OnClickListener {
    static {
        NativeUtil.classesInit0(174);
    }

    public final int position;
    public final ListPreferenceDialog owner;

    public IndexedClickListener(ListPreferenceDialog owner, int position) {
        this.position = position;
        this.owner = owner;
    }

    @Override
    public final native void onClick(View view);

}
