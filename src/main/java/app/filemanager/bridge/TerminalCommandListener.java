package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Receives one string and acts on it with the activity, view model, terminal session and position
 * captured at construction.
 */
public final class TerminalCommandListener implements app.dialog4.StringCallback {
    public final int position;
    public final com.dratenex.files.ui.FileManagerActivity activity;
    public final com.dratenex.aterm.TerminalSession terminal;
    public final app.archive.FileBrowserViewModel source;

    static {
        NativeUtil.classesInit0(140);
    }

    /**
     * The argument order differs from the field order; position comes last.
     */
    public TerminalCommandListener(com.dratenex.files.ui.FileManagerActivity activity, app.archive.FileBrowserViewModel source, com.dratenex.aterm.TerminalSession terminal, int position) {
        this.position = position;
        this.activity = activity;
        this.source = source;
        this.terminal = terminal;
    }

    @Override
    public final native void g(String arg0);
}
