/*
 * Dispatches one click by kind to the object in g: most kinds act on g directly, kinds 3 and 4
 * open the folder chooser through chooseFolder with g as both path source and result listener, and
 * kinds 0 and 1 build a ChecksumCopyListener for the click. A kind that needs g casts it, so g
 * must hold that kind's type by the time of the click.
 */
package androidx.appcompat.app;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.apkinfo.TreeItem;

/**
 * The app's click listener that the bindings create by kind; g is the object the click acts on.
 * Kind 5 chooses an app of the open-with sheet, kind 8 passes a sort or view button to its settings, kind 11 toggles a tree row open or closed,
 * kind 7 switches a hex document between overwrite and insert, kind 19 closes the dialog it was given.
 */
public final class KindedClickListener implements View.OnClickListener {
    public final int kind;
    public Object g;

    public KindedClickListener(int kind) {
        this.kind = kind;
    }

    public KindedClickListener(int kind, Object target) {
        this.kind = kind;
        this.g = target;
    }

    @Override
    public final void onClick(View view) {
        // Any kind without a case ignores the click.
        switch (this.kind) {
            case 5: {
                // A row of the open-with sheet: its app becomes the chosen one.
                app.picker.AppInfo app = (app.picker.AppInfo) this.g;
                app.picker.AppInfo chosen = (app.picker.AppInfo) app.viewModel.navigation.getValue();
                // The previous choice is unmarked first so only one row of the sheet shows as
                // selected; when nothing was chosen yet the value is null and this is skipped.
                if (chosen != null) {
                    chosen.selected = false;
                    chosen.notifyPropertyChanged(147);
                }
                app.selected = true;
                app.notifyPropertyChanged(147);
                // navigation is set last, so observers see the new choice only after both rows'
                // marks are updated.
                app.viewModel.navigation.setValue(app);
                return;
            }
            case 8:
                // A button of the sort and view popup.
                ((app.archive.CompressionSettings) this.g).onClick(view);
                return;
            // g must be both a ServerSettingsModel and a ChooserResultListener: its host is the
            // start path and the same object receives the chosen folder.
            case 3:
                // The FTP server screen's browse button (ServerSettingsModel).
                chooseFolder(view, ((app.server.ServerSettingsModel) this.g).host, (app.filechooser.ChooserResultListener) this.g);
                return;
            // Same pattern with settings.AppSettings: its path starts the chooser and it takes the
            // result.
            case 4:
                // The HTTP server screen's browse button (settings.AppSettings).
                chooseFolder(view, ((settings.AppSettings) this.g).path, (app.filechooser.ChooserResultListener) this.g);
                return;
            case 11: {
                TreeItem treeItem = (TreeItem) this.g;
                // setExpanded gets the opposite of the row's current expanded flag.
                treeItem.setExpanded(!treeItem.expanded);
                return;
            }
            case 19:
                ((DialogFragment) this.g).dismiss();
                return;
            case 7: {
                // The hex footer's OVR / INS label: switches the document between overwrite (0)
                // and insert (1); property 44 makes the footer show the mode and pass it to the view.
                com.dratenex.hexedit.viewmodel.HexDocument document = (com.dratenex.hexedit.viewmodel.HexDocument) this.g;
                // Any value other than 1, 0 included, becomes 1; only 1 goes back to 0.
                document.counter = document.counter == 1 ? 0 : 1;
                document.notifyPropertyChanged(44);
                return;
            }
            case 0:
            case 1: {
                // The properties' checksum buttons: kind 1 the first checksum, kind 0 the second;
                // computes it when empty, copies it otherwise.
                app.ui.binding.ChecksumCopyListener listener = new app.ui.binding.ChecksumCopyListener(this.kind);
                // A fresh listener per click, built with this kind so it knows which checksum to
                // use, and given g as owner before onClick runs.
                listener.owner = (app.archive.ArchiveConfig) this.g;
                listener.onClick(view);
                return;
            }
        }
    }

    /**
     * Opens the folder chooser at path (the app's root when it is empty); the chosen folder goes
     * to listener.
     */
    private static void chooseFolder(View view, String path, app.filechooser.ChooserResultListener listener) {
        androidx.appcompat.app.AppCompatActivity activity = app.files.AppUtils.findActivity(view);
        // An empty or null path falls back to BaseApp.rootPath; any other path is resolved through
        // FileSystemRegistry.
        app.vfs.FilePath start = android.text.TextUtils.isEmpty(path) ? com.dratenex.base.BaseApp.rootPath : app.vfs.FileSystemRegistry.fromPath(path);
        app.filechooser.FileChooserFragment chooser = app.filechooser.FileChooserFragment.newInstance(2, in.mfile.R.string.label_root_folder, start, null);
        // The listener is attached before show, so the chooser has it from the moment it appears.
        chooser.listener = listener;
        chooser.show(activity.getSupportFragmentManager(), null);
    }
}
