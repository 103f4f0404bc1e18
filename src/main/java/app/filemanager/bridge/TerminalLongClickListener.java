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

    /**
     * A long press on a row of the tabs popup closes that tab, unless it is the last one.
     */
    @Override
    public final boolean onLongClick(android.view.View view) {
        app.archive.ArchiveMainViewModel navigator = (app.archive.ArchiveMainViewModel) this.terminal.model;
        if (navigator.selectedPath.size() > 1 && this.index < navigator.selectedPath.size()) {
            navigator.closeTab((app.archive.FileBrowserViewModel) navigator.selectedPath.get(this.index));
        }
        return true;
    }
}
