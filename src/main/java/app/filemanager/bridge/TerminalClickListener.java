package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Click handler for one adapter index; the index is fixed when the listener is created.
 */
public final class TerminalClickListener implements android.view.View.OnClickListener {
    public final com.dratenex.aterm.MultiTypeListAdapter terminal;
    public final int index;

    static {
        NativeUtil.classesInit0(147);
    }

    public TerminalClickListener(com.dratenex.aterm.MultiTypeListAdapter terminal, int index) {
        this.terminal = terminal;
        this.index = index;
    }

    @Override
    public final native void onClick(android.view.View arg0);
}
