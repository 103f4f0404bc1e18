/*
 * Walks each chosen path on the background thread, changing it first. For a folder, it then
 * descends through applyInside, changing files and subfolders according to the two recursive
 * flags. Each change reports its path as the message, sets the mode when modeChanged is set and
 * calls chown with uid and gid when ownerChanged is set. cleanup raises the flag that the walk
 * checks before each child.
 */
package app.archive;

import androidx.appcompat.app.AppCompatActivity;

import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import com.dratenex.files.operations.AbstractOperation;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Applies the permission editor's choices to the selected files: the mode when it was changed and
 * the owner and group when they were changed. Inside a selected folder, the files and the
 * subfolders at every depth are changed too when asked. The file manager's tabs list their
 * folders again when it ends.
 */
public final class PasteOperation extends AbstractOperation {
    public final ArrayList files;
    public final boolean recursiveFiles;
    public final boolean recursiveFolders;
    public final boolean modeChanged;
    public final int mode;
    public final boolean ownerChanged;
    public final int uid;
    public final int gid;
    public final ArchiveMainViewModel fileManager;
    /** The editor state the choices were read from. */
    public final AppFilterOptions selection;
    public volatile boolean cancelled;

    public PasteOperation(AppCompatActivity activity, ArrayList files, boolean recursiveFiles, boolean recursiveFolders,
                          boolean modeChanged, int mode, boolean ownerChanged, int uid, int gid,
                          ArchiveMainViewModel fileManager, AppFilterOptions selection) {
        super(activity);
        this.files = files;
        this.recursiveFiles = recursiveFiles;
        this.recursiveFolders = recursiveFolders;
        this.modeChanged = modeChanged;
        this.mode = mode;
        this.ownerChanged = ownerChanged;
        this.uid = uid;
        this.gid = gid;
        this.fileManager = fileManager;
        this.selection = selection;
    }

    @Override
    public final int getOperationType() {
        return 5;
    }

    @Override
    public final void doInBackground() throws IOException {
        // Every chosen path is changed itself, whatever the recursive flags; only directories are
        // descended into.
        for (Object file : files) {
            FilePath path = (FilePath) file;
            apply(path);
            if ((recursiveFiles || recursiveFolders) && path.isDirectory()) {
                applyInside(path);
            }
        }
    }

    /** Walks the folder: its files when recursiveFiles is set, its subfolders when recursiveFolders is. */
    private void applyInside(FilePath folder) throws IOException {
        for (FilePath child : folder.listChildren()) {
            // Checked before each child, so a cancel stops the current walk with the remaining
            // children left as they were.
            if (cancelled) {
                return;
            }
            if (child.isDirectory()) {
                if (recursiveFolders) {
                    apply(child);
                }
                // Descends into every subfolder even when recursiveFolders is unset, so
                // recursiveFiles alone still reaches files at any depth.
                applyInside(child);
            } else if (recursiveFiles) {
                apply(child);
            }
        }
    }

    private void apply(FilePath path) throws IOException {
        // The message is set before the change, so the progress shows the path being worked on
        // when a call blocks or throws.
        setMessage(path.getPath());
        if (modeChanged) {
            path.setMode(mode);
        }
        if (ownerChanged) {
            // The owner and group are changed together, through the file system of the mount that
            // holds the path.
            FileSystemRegistry.findMount(path).fileSystem.chown(path, uid, gid);
        }
    }

    @Override
    public final void onFinished() {
        fileManager.refresh();
    }

    @Override
    public final void cleanup() {
        // Volatile flag, read by applyInside on the background thread.
        this.cancelled = true;
    }
}
