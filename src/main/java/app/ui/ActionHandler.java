package app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import aterm.terminal.AbstractTerminal;
import aterm.terminal.TerminalListener;

import androidx.core.view.inputmethod.InputContentInfoCompat;
import app.dialog4.StringCallback;
import app.filechooser.ChooserResultListener;
import app.files.EncodingCallback;
import app.files.TextEncoding;
import app.filter.FilePredicate;
import app.vfs.FilePath;
import androidx.core.view.inputmethod.InputConnectionCompat;
import app.messages.MessageListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import app.widget.MenuItemClickListener;

import com.dratenex.protect.NativeUtil;

import mao.commons.libyara.Rule;
import mao.commons.libyara.ScannerCallback;

/**
 * One shared handler for many callback interfaces; the type field holds the selector given at
 * construction. All callback bodies are native, so behaviour per type cannot be read from Java.
 */
public final class ActionHandler implements StringCallback, TerminalListener, ChooserResultListener, ScannerCallback, FilePredicate, MenuItemClickListener, app.storage.access.ActionHandler, EncodingCallback, MessageListener, InputConnectionCompat.OnCommitContentListener, TabLayoutMediator.TabConfigurationStrategy, app.ui3.CheckedChangeListener, app.photo.OnTapListener {
    public final int type;
    public final Object target;

    static {
        // Runs the native class setup before any native method of this class can be called.
        NativeUtil.classesInit0(98);
    }

    /**
     * The type and target are fixed once set; target's expected class depends on type.
     */
    public ActionHandler(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    /**
     * Type 29: the path typed in the go-to dialog opens in the tab of the FileBrowserViewModel
     * target; a path that is no folder is reported.
     */
    @Override
    public void onResult(String text) {
        switch (this.type) {
            case 0: {
                // The editor's delete inside: the text between the typed delimiter before the caret
                // and its partner after it goes, nested pairs skipped. A bracket pairs with its
                // other half, any other character with itself; without both nothing changes.
                commons.text.NativeSpannableText content = ((commons.text.ScintillaView) this.target).getText();
                String all = content.toString();
                int caret = commons.text.SelectionUtils.getCaret(content);
                int pair = "([{<)]}>".indexOf(text.charAt(0));
                char open = pair < 0 ? text.charAt(0) : "([{<([{<".charAt(pair);
                char close = pair < 0 ? text.charAt(0) : ")]}>)]}>".charAt(pair);
                int from = caret, to = caret - 1, depth = 0;
                while (--from >= 0 && (all.charAt(from) != open || depth-- > 0)) {
                    depth += all.charAt(from) == close && open != close ? 1 : 0;
                }
                depth = 0;
                while (++to < all.length() && (all.charAt(to) != close || depth-- > 0)) {
                    depth += all.charAt(to) == open && open != close ? 1 : 0;
                }
                if (from >= 0 && to < all.length()) {
                    content.deleteText(from + 1, to);
                }
                return;
            }
            case 8: {
                // A template field's new value, written through the node (its template's write
                // function when it has one); the rows read the bytes again.
                app.hexedit.template.TemplateNodeItem item = (app.hexedit.template.TemplateNodeItem) this.target;
                app.hexedit.template.TemplateSession session = item.session;
                item.node.writeValue(session.hexSource, session.parser, text, session.interpreter);
                for (Object row : session.tasks) {
                    ((app.hexedit.template.TemplateNodeItem) row).notifyChange();
                }
                return;
            }
            case 29: {
                app.archive.FileBrowserViewModel model = (app.archive.FileBrowserViewModel) this.target;
                FilePath path = app.vfs.FileSystemRegistry.fromPath(text);
                // A file shows its folder, as a file path given in an intent does.
                if (path.isFile() && path.parent != null) {
                    path = path.parent;
                }
                if (!path.isDirectory()) {
                    com.dratenex.base.BaseApp.showToastRes(in.mfile.R.string.not_found);
                    return;
                }
                model.clearSelection();
                model.open(path);
                return;
            }
            default:
                throw new UnsupportedOperationException("ActionHandler kind " + this.type);
        }
    }

    @Override
    public native void onEncoding(TextEncoding encoding);

    @Override
    public native void onTerminalClosed(AbstractTerminal terminal, int i);

    /**
     * Type 30: the folder chosen for "Move to"; the files selected in the FileManagerActivity
     * target move there. Types 32 and 33: the target folder of the extract and create archive
     * dialogs.
     */
    @Override
    public void onPathConfirmed(FilePath file, TextEncoding encoding) {
        switch (this.type) {
            case 30: {
                com.dratenex.files.ui.FileManagerActivity activity = (com.dratenex.files.ui.FileManagerActivity) this.target;
                java.util.ArrayList files = activity.navigator.l();
                if (!files.isEmpty()) {
                    com.dratenex.files.operations.OperationRunner.execute(new app.archive.ArchiveSelectBrowser(activity, files, file, true, activity.navigator));
                }
                activity.navigator.j();
                return;
            }
            case 2: {
                // The private key file chosen in the SSH server dialog: its bytes, read off the main
                // thread (null when it cannot be read), go to the dialog's form (Buffer2 kind 1).
                com.dratenex.aterm.CreateSshServerDialog dialog = (com.dratenex.aterm.CreateSshServerDialog) this.target;
                final androidx.lifecycle.MutableLiveData key = new androidx.lifecycle.MutableLiveData();
                key.observe(dialog, new com.dratenex.aterm.Buffer2(1, dialog));
                com.dratenex.base.BaseApp.instance.dbExecutor.ioExecutor.execute(() -> {
                    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                    try {
                        app.vfs.IoUtils.copyAndClose(file.openInputStream(), bytes);
                        key.postValue(bytes.toByteArray());
                    } catch (java.io.IOException e) {
                        key.postValue(null);
                    }
                });
                return;
            }
            case 32: {
                // The folder chosen by the extract dialog's Browse becomes its target.
                app.archive.ArchiveMessage state = ((app.dialogs.UnarchiveDialog) this.target).state;
                state.archive = file;
                state.notifyPropertyChanged(124);
                return;
            }
            case 33: {
                // The folder chosen by the create archive dialog's Browse becomes its target.
                app.archive.ArchiveOptions options = ((app.dialogs.CreateArchiveDialog) this.target).viewModel.options;
                options.archive = file;
                options.notifyPropertyChanged(24);
                return;
            }
            default:
                throw new UnsupportedOperationException("ActionHandler kind " + this.type);
        }
    }

    /**
     * Type 26: the properties dialog's pages, named by the kind of page at i.
     */
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int i) {
        switch (this.type) {
            case 26: {
                app.dialogs.PropertiesDialog dialog = (app.dialogs.PropertiesDialog) this.target;
                int page = ((app.archive.IntHolder) dialog.viewModel.pending.get(i)).value;
                tab.setText(page == 2 ? in.mfile.R.string.properties_checksum : page == 3 ? in.mfile.R.string.properties_permissions : in.mfile.R.string.properties_general);
                return;
            }
            default:
                throw new UnsupportedOperationException("ActionHandler kind " + this.type);
        }
    }

    @Override
    public native void onMessage(String message);

    /**
     * Type 6: the writable volume picked in the folder chooser's places, whose folder the app
     * cannot write: its granted tree is synced, then the chooser of the places' ActionCallback
     * target lists it.
     */
    @Override
    public void onTreeGranted(Uri uri, FilePath filePath) {
        switch (this.type) {
            case 6: {
                try {
                    app.mount.MountManager.syncTree(com.dratenex.base.BaseApp.instance, filePath, uri);
                } catch (java.io.IOException e) {
                    com.dratenex.base.BaseApp.showToast(e.getLocalizedMessage());
                    return;
                }
                ((app.filechooser.FileChooserFragment) ((app.actions.ActionCallback) this.target).target).viewModel.loadPath(filePath);
                return;
            }
            default:
                throw new UnsupportedOperationException("ActionHandler kind " + this.type);
        }
    }

    @Override
    public native boolean onCommitContent(InputContentInfoCompat content, int flags, Bundle extras);

    /**
     * Type 21: asked with the file before every root write (TempStorage.prepareWrite). A file on a
     * read-only mount asks the user (FileTask 19, the remount dialog) and, agreed, the root helper
     * remounts it read-write; false when the user refuses or the remount fails.
     */
    public boolean k(FilePath file) {
        switch (this.type) {
            case 21: {
                java.io.File existing = new java.io.File(file.getPath());
                while (existing != null && !existing.exists()) {
                    existing = existing.getParentFile();
                }
                try {
                    if (existing == null || !java.nio.file.Files.getFileStore(existing.toPath()).isReadOnly()) {
                        return true;
                    }
                } catch (java.io.IOException e) {
                    return true;
                }
                app.util.ResultFuture answer = new app.util.ResultFuture();
                com.dratenex.base.BaseApp.instance.dbExecutor.mainExecutor.execute(new app.archive.FileTask(this.target, file, answer, 19));
                try {
                    if (!Boolean.TRUE.equals(answer.get(1L, java.util.concurrent.TimeUnit.MINUTES))) {
                        return false;
                    }
                } catch (InterruptedException e) {
                    return false;
                }
                app.rootfs.FileSystem fs = app.rootfs.FileSystem.get();
                try {
                    return fs instanceof app.rootfs.RootFileSystem && ((app.rootfs.RootFileSystem) fs).checkMount(existing.getPath());
                } catch (java.io.IOException e) {
                    return false;
                } finally {
                    app.rootfs.FileSystem.recycle(fs);
                }
            }
            default:
                throw new UnsupportedOperationException("ActionHandler kind " + this.type);
        }
    }

    @Override // mao.commons.libyara.ScannerCallback
    public boolean match(Rule rule) {
        switch (this.type) {
            case 4: {
                // Type 4: a rule matching the APK's central directory; the scan goes on until the
                // analysis is cancelled.
                app.apkinfo.ApkAnalysisTask task = (app.apkinfo.ApkAnalysisTask) this.target;
                task.packager.apkRules.add(rule);
                return !task.cancelled;
            }
            default:
                throw new UnsupportedOperationException("ActionHandler kind " + this.type);
        }
    }

    @Override
    public native boolean onMenuItemClick(MenuItem menuItem);
}
