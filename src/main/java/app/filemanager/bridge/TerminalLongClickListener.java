package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Long-click counterpart of TerminalClickListener. Its boolean result tells Android whether the
 * event was consumed.
 */
public final class TerminalLongClickListener implements android.view.View.OnLongClickListener {
    public final com.dratenex.aterm.MultiTypeListAdapter terminal;
    public final int index;

    static {
        NativeUtil.classesInit0(210);
    }

    public TerminalLongClickListener(com.dratenex.aterm.MultiTypeListAdapter terminal, int index) {
        this.terminal = terminal;
        this.index = index;
    }

    @Override
    public final native boolean onLongClick(android.view.View arg0);
}
