/*
 * Click listener for one row of the tabs popup. The adapter's model serves as the tab navigator
 * and its extra as the popup, both cast on each click; index is the row's tab.
 */
package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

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

    /**
     * A row of the tabs popup: its tab is shown and the popup closes.
     */
    @Override
    public final void onClick(android.view.View view) {
        app.archive.ArchiveMainViewModel navigator = (app.archive.ArchiveMainViewModel) this.terminal.model;
        navigator.selectTab(this.index);
        ((android.widget.PopupWindow) this.terminal.extra).dismiss();
    }
}
