package app.ui;

import android.view.View;

import app.editor.ui.KeyShortcut;

import com.dratenex.protect.NativeUtil;

/**
 * Click handler carrying a position and an object whose meaning depends on the constructor used.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Object data;
    public final int position;

    static {
        NativeUtil.classesInit0(112);
    }

    public ActionClickListener(int i, Object obj) {
        this.position = i;
        this.data = obj;
    }

    /**
     * The adapter argument is not stored; position is always 0 here.
     */
    public ActionClickListener(RecyclerAdapter adapter, KeyShortcut keyShortcut) {
        this.position = 0;
        this.data = keyShortcut;
    }

    @Override // android.view.View.OnClickListener
    public final native void onClick(View view);
}
