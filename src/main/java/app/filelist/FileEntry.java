/*
 * Represents one observable row of the file browser, built from a FilePath and tied to the view
 * model that handles its gestures. The constructor takes a snapshot of the path: directory flag,
 * size, encryption, modification time, the stat mode where the backing file system supports it,
 * and the symlink target. getTitle and getDetailText format that snapshot for display. Selection
 * and focus changes notify data binding only when the value really changes. onClick, selectRange
 * and pasteHere pass taps to the view model, whose picking mode, clipboard and current selection
 * decide whether a tap opens, navigates or toggles. Equality and hashing follow the path alone.
 */
package app.filelist;

import app.archive.BrowserCallback;
import app.archive.FileBrowserViewModel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.BaseObservable;

import app.vfs.DataSource;
import app.vfs.FileSystemRegistry;
import app.vfs.FilePath;

import com.dratenex.base.BaseApp;

import fmtool.system.Os;
import fmtool.system.StructStat;

import in.mfile.R;

import app.files.AppUtils;
import app.files.MimeTypes;

import app.dialog.ProgressDialogFragment;

import app.ui.util2.FileDescriptors;

import java.util.ArrayList;

public class FileEntry extends BaseObservable {

    public final FileBrowserViewModel browser;

    public final long modifiedTime;
    public final boolean encrypted;
    public final long size;
    public final boolean directory;
    /**
     * Changed through setSelected so that bound views are notified.
     */
    public boolean selected;

    /**
     * Changed through setExpanded, which notifies bound views.
     */
    public boolean focused;

    /**
     * Holds -1 when the source has no stat support or stat returned null; getDetailText then omits
     * the mode string and may show "dir".
     */
    public final int mode;

    public final FilePath file;

    /**
     * Stays -1 until computeFolderSizes stores a count; getDetailText shows the count only when it
     * is 0 or more.
     */
    public int childCount = -1;
    public String linkTarget;

    public FileEntry(FilePath filePath, FileBrowserViewModel fileBrowserViewModel) {
        String str;
        FilePath filePath2 = filePath;
        this.file = filePath2;
        this.directory = filePath.isDirectory();
        // Directories always report size 0, whatever length() would return for them.
        this.size = this.directory ? 0 : filePath.length();
        DataSource source = FileSystemRegistry.getSource(filePath);
        this.encrypted = source.fileSystem.isEncrypted(source.handle, filePath);
        this.modifiedTime = filePath.lastModified();
        source = FileSystemRegistry.getSource(filePath);
        int i = -1;
        // Only sources that report stat support carry a usable st_mode.
        if ((source.fileSystem.getFlags(source.handle, filePath2) & 1) == 1) {
            StructStat s = filePath.stat();
            if (s != null) {
                i = s.st_mode;
            }
        }
        this.mode = i;
        // The link target is read only when the mode marks a symbolic link; otherwise linkTarget
        // stays null and no arrow is shown.
        if (Os.S_ISLNK(this.mode)) {
            source = FileSystemRegistry.getSource(filePath2);
            str = source.fileSystem.readSymlink(source.handle, filePath2);
        } else {
            str = null;
        }
        this.linkTarget = str;
        this.browser = fileBrowserViewModel;
    }

    public String getName() {
        return this.file.getPath();
    }

    public CharSequence getTitle() {
        if (this.encrypted) {
            // Encrypted entries get a trailing marker, so "notes.txt" is shown as "notes.txt *".
            return String.format("%s *", new Object[]{this.file.name});
        }
        return this.file.name;
    }

    /**
     * Builds the line under the title: the mode string and two spaces when a mode is known, then
     * the formatted size for a file. A directory gets "(12)" once its child count is known, or
     * "dir" when neither a count nor a mode is available. A link adds "    -> " and its target.
     * For example, a directory with a known mode and childCount -1 shows only the mode string.
     */
    public final CharSequence getDetailText() {
        FileEntry fileEntry = this;
        StringBuilder stringBuilder = new StringBuilder(32);
        if (fileEntry.mode >= 0) {
            stringBuilder.append(Os.getModeStr(fileEntry.mode));
            stringBuilder.append("  ");
        }
        if (!fileEntry.directory) {
            stringBuilder.append(AppUtils.formatFileSize(fileEntry.size));
        } else if (fileEntry.childCount >= 0) {
            stringBuilder.append('(');
            stringBuilder.append(fileEntry.childCount);
            stringBuilder.append(')');
        } else if (fileEntry.mode == -1) {
            stringBuilder.append("dir");
        }
        if (!TextUtils.isEmpty(fileEntry.linkTarget)) {
            stringBuilder.append("    -> ");
            stringBuilder.append(fileEntry.linkTarget);
        }
        return stringBuilder;
    }

    @Override
    public final int hashCode() {
        // Hashes by the path alone, in line with equals, which compares only paths.
        return this.file.hash;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            // Requires the exact same class, so a FileEntry and an InstalledAppEntry for one path
            // are not equal.
            if (getClass() == obj.getClass()) {
                return this.file.isSame(((FileEntry) obj).file);
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Notifies bindings only on an actual change, so calling again with the same value does
     * nothing.
     */
    public final void setSelected(boolean z) {
        if (this.selected != z) {
            this.selected = z;
            notifyPropertyChanged(147);
        }
    }

    public final void setExpanded(boolean z) {
        if (this.focused != z) {
            this.focused = z;
            notifyPropertyChanged(176);
        }
    }

    /**
     * Checks run in this order: in picking mode the row goes to the callback. With an empty
     * selection the view model gets the first chance to open the path; if it declines, directories
     * navigate, APK names open a preview dialog, and other files go to an external handler. With a
     * non-empty selection, a tap toggles this row instead.
     */
    public final void onClick(View view) {
        FileBrowserViewModel fileBrowserViewModel = this.browser;
        if (fileBrowserViewModel != null) {
            BrowserCallback browserCallback = fileBrowserViewModel.callback;
            if (browserCallback.isPicking()) {
                browserCallback.onPick(this);
                return;
            } else if (fileBrowserViewModel.selected.isEmpty()) {
                FilePath filePath = this.file;
                if (!fileBrowserViewModel.tryOpen(filePath, true)) {
                    if (this.directory) {
                        // When the current root lies under the tapped directory, the browser goes
                        // back up to that directory rather than stacking a new state on top.
                        if (fileBrowserViewModel.currentState().getRootOrDefault().isUnder(filePath)) {
                            fileBrowserViewModel.setNavigatingUp(true);
                            fileBrowserViewModel.navigateBackTo(filePath);
                            return;
                        }
                        fileBrowserViewModel.pushState(fileBrowserViewModel.createState(filePath, filePath));
                    } else if (MimeTypes.apkExtensions.matcher(filePath.name).matches()) {
                        Bundle bundle = new Bundle();
                        // The preview dialog reads the file from its arguments under "file_key".
                        bundle.putParcelable("file_key", filePath);
                        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
                        progressDialogFragment.setArguments(bundle);
                        AppUtils.showFragment(AppUtils.findActivity(view), progressDialogFragment, "apkPreview");
                    } else {
                        FileDescriptors.openWith(AppUtils.findActivity(view), filePath);
                    }
                }
            } else {
                setSelected(!this.selected);
                fileBrowserViewModel.updateSelection(this);
            }
        }
    }

    /**
     * Handles a range selection and returns true on every path. It does nothing while picking,
     * when the clipboard has content (a toast is shown), when this row is already selected, or
     * when the row is not in items. Example with rows A..F, where A and C are selected: a range
     * select on E selects A through D from the front loop and E itself; F stays unselected because
     * nothing after E was selected.
     */
    public final boolean selectRange() {
        FileBrowserViewModel fileBrowserViewModel = this.browser;
        if (fileBrowserViewModel == null) {
            return true;
        }
        BrowserCallback browserCallback = fileBrowserViewModel.callback;
        if (browserCallback.isPicking()) {
            return true;
        } else if (!browserCallback.isClipboardEmpty()) {
            BaseApp.showToastRes(R.string.file_clipboard_has_content);
            return true;
        } else if (this.selected) {
            return true;
        } else {
            ArrayList sourceList = fileBrowserViewModel.items;
            int indexOf = sourceList.indexOf(this);
            if (indexOf == -1) {
                return true;
            }
            int size = sourceList.size();
            boolean z = false;
            boolean z2 = false;
            // Extend the selection from the nearest selected entry on each side.
            for (int i = 0; i < indexOf; i++) {
                FileEntry fileEntry = (FileEntry) sourceList.get(i);
                if (!z2 && fileEntry.selected) {
                    z2 = true;
                }
                if (z2) {
                    fileEntry.setSelected(true);
                    fileBrowserViewModel.updateSelection(fileEntry);
                }
            }
            for (int i2 = size - 1; i2 > indexOf; i2--) {
                FileEntry fileEntry2 = (FileEntry) sourceList.get(i2);
                if (!z && fileEntry2.selected) {
                    z = true;
                }
                if (z) {
                    fileEntry2.setSelected(true);
                    fileBrowserViewModel.updateSelection(fileEntry2);
                }
            }
            setSelected(true);
            fileBrowserViewModel.updateSelection(this);
            return true;
        }
    }

    /**
     * Toggles this row's selection, except in picking mode or while the clipboard holds content,
     * where a toast is shown instead.
     */
    public final void pasteHere() {
        FileBrowserViewModel fileBrowserViewModel = this.browser;
        if (fileBrowserViewModel != null) {
            BrowserCallback browserCallback = fileBrowserViewModel.callback;
            if (!browserCallback.isPicking()) {
                if (!browserCallback.isClipboardEmpty()) {
                    BaseApp.showToastRes(R.string.file_clipboard_has_content);
                } else {
                    setSelected(true ^ this.selected);
                    fileBrowserViewModel.updateSelection(this);
                }
            }
        }
    }
}
