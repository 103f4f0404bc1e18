/*
 * One click handler serves several file manager buttons, and the position fixed at construction
 * picks the action. FileManagerListener also builds one with position 3 to start the new-folder
 * dialog. For a new file or folder it opens an InputDialogFragment whose callback, a
 * TerminalCommandListener bound to the current tab, creates the entry once a name is typed.
 */
package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

public final class FileClickListener implements android.view.View.OnClickListener {
    public final int position;
    public final com.dratenex.files.ui.FileManagerActivity activity;

    static {
        NativeUtil.classesInit0(144);
    }

    public FileClickListener(com.dratenex.files.ui.FileManagerActivity activity, int position) {
        this.position = position;
        this.activity = activity;
    }

    /**
     * 0: the list of tabs; 1: the drawer of storages; 2 and 3: the name of a new file or folder
     * in the current tab's folder.
     */
    @Override
    public final void onClick(android.view.View view) {
        com.dratenex.files.ui.FileManagerActivity activity = this.activity;
        switch (this.position) {
            case 0:
                activity.K();
                return;
            case 1:
                activity.navDrawerBinding.drawer.openDrawer(androidx.core.view.GravityCompat.START);
                return;
            default: {
                // The current tab; with none there is no folder to create in, so the click does
                // nothing.
                app.archive.FileBrowserViewModel model = (app.archive.FileBrowserViewModel) activity.navigator.title.get();
                if (model == null) {
                    return;
                }
                activity.mainBinding.actionsMenu.collapse();
                // Position 2 asks for a file name; any other position reaching here, such as 3,
                // asks for a folder name.
                int title = this.position == 2 ? in.mfile.R.string.label_new_file : in.mfile.R.string.label_new_folder;
                app.dialog4.InputDialogFragment dialog = app.dialog4.InputDialogFragment.newInstance(activity.getString(title), activity.getString(in.mfile.R.string.file_name_hint), "", 1, activity.getString(in.mfile.R.string.ok));
                // Position 2 becomes 0 (file) and any other becomes 1 (folder), the numbering
                // TerminalCommandListener.onResult switches on.
                dialog.callback = new TerminalCommandListener(activity, model, null, this.position == 2 ? 0 : 1);
                dialog.show(activity.getSupportFragmentManager(), null);
                return;
            }
        }
    }
}
