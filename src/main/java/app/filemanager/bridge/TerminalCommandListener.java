/*
 * Takes the name typed into the new file or folder dialog that FileClickListener opens and starts
 * the creation on the tab's IO executor. The task posts into a fresh MutableLiveData observed with
 * the activity as lifecycle owner, so the result is handled only while the activity is active.
 */
package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

public final class TerminalCommandListener implements app.dialog4.StringCallback {
    public final int position;
    public final com.dratenex.files.ui.FileManagerActivity activity;
    public final aterm.terminal.AbstractTerminal terminal;
    public final app.archive.FileBrowserViewModel source;

    static {
        NativeUtil.classesInit0(140);
    }

    public TerminalCommandListener(com.dratenex.files.ui.FileManagerActivity activity, app.archive.FileBrowserViewModel source, aterm.terminal.AbstractTerminal terminal, int position) {
        this.position = position;
        this.activity = activity;
        this.source = source;
        this.terminal = terminal;
    }

    /**
     * The name typed for a new file (position 0) or folder (any other position) in the folder of
     * source; the result reaches Buffer2 kind 12, which lists the new entry.
     */
    @Override
    public final void onResult(String name) {
        // An empty or null name ends here without creating anything.
        if (android.text.TextUtils.isEmpty(name)) {
            return;
        }
        // The folder is read when the name arrives, so it is the tab's folder at that moment, not
        // when the dialog opened.
        app.vfs.FilePath directory = this.source.currentDirectory();
        androidx.lifecycle.MutableLiveData result = new androidx.lifecycle.MutableLiveData();
        switch (this.position) {
            case 0:
                this.source.executors.ioExecutor.execute(new app.archive.FileTask(directory, name, result));
                break;
            default:
                this.source.executors.ioExecutor.execute(new app.archive.DispatchTask(directory, name, result, false));
                break;
        }
        result.observe(this.activity, new com.dratenex.aterm.Buffer2(12, this.source));
    }
}
