/*
 * Extraction callback for InArchive: getStream runs for each item and setOperationResult reports
 * that item's result, while setTotal and setCompleted carry progress. currentName links these
 * calls, so progress and errors name the item in hand. error keeps only the first failure, and
 * finish, called by the owner afterwards, turns it into an IOException. A null callback means no
 * progress, no conflict handling and no password.
 */
package extract;

import java.io.IOException;

import android.text.TextUtils;

import app.archive2.ArchiveProvider;
import app.files.task.OperationCallback;
import app.ui.util.ArgConverter;
import app.ui.util2.FileDescriptors;
import app.vfs.FilePath;

import mao.commons.j7zip.InArchive;
import mao.commons.j7zip.cb.IArchiveExtractCallback;
import mao.commons.j7zip.cb.OutSeqStream;

/**
 * Extracts the items of an archive into a folder, keeping their paths below it. Folders are
 * created as they come; an existing file goes through the callback's conflict answer. A failed
 * item does not stop the others: finish() reports the first failure once all are done.
 */
public final class ArchiveExtractCallback implements IArchiveExtractCallback {
    public final InArchive archive;
    /** The archive's file, when known: an item with no path (a bz2 or xz stream) is named after it. */
    public final FilePath source;
    public final FilePath destination;
    public final OperationCallback callback;
    /**
     * Starts empty, so progress before the first item reports an empty name.
     */
    public String currentName = "";
    /**
     * Null until an item fails; after that it keeps the first failure.
     */
    public String error;

    public ArchiveExtractCallback(InArchive archive, FilePath destination, OperationCallback callback) {
        this(archive, null, destination, callback);
    }

    public ArchiveExtractCallback(InArchive archive, FilePath source, FilePath destination, OperationCallback callback) {
        this.archive = archive;
        this.source = source;
        this.destination = destination;
        this.callback = callback;
    }

    @Override
    public void setTotal(long total) {
        if (callback != null) {
            callback.setTotal(total);
        }
    }

    @Override
    public boolean setCompleted(long completed) {
        if (callback != null) {
            // Passes the callback's answer back unchanged; with no callback it returns true.
            return callback.onCompleted(completed, currentName);
        }
        return true;
    }

    @Override
    public OutSeqStream getStream(int index, int askExtractMode) throws IOException {
        // currentName is set before the mode check, so items that are not extracted are still
        // named in progress and errors.
        currentName = archive.getPath(index);
        if (TextUtils.isEmpty(currentName) && source != null) {
            currentName = ArchiveProvider.resolveName(source, archive);
        }
        // Only mode 0 gets a stream; every other mode returns null, so no data is written.
        if (askExtractMode != 0) {
            return null;
        }
        // "." and ".." parts are dropped, so every item lands below the destination
        FilePath target = destination;
        // E.g. the parts .., a, . and b.txt give destination/a/b.txt.
        for (Object part : ArgConverter.splitPath(currentName)) {
            if (!".".equals(part) && !"..".equals(part)) {
                target = target.child((String) part);
            }
        }
        // A nonzero property 6 is handled as a folder: it is created if missing and no stream is
        // returned.
        if (archive.getIntProperty(6, index) != 0) {
            if (!target.exists()) {
                target.mkdirs();
            }
            return null;
        }
        if (target.exists()) {
            // The one-element array lets acceptFiles put a different target in its place; a false
            // answer skips the item.
            FilePath[] resolved = {target};
            if (callback != null && !callback.acceptFiles(target, resolved)) {
                return null;
            }
            target = resolved[0];
        }
        // Parent folders are made on demand, so a file can be written even when its folder entry
        // comes later or not at all.
        FilePath parent = target.parent;
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return FileDescriptors.openOutStream(target);
    }

    @Override
    public void prepareOperation(int askExtractMode) {
    }

    @Override
    public void setOperationResult(int operationResult) {
        // Nonzero results after the first are ignored; currentName still names the item that just
        // finished.
        if (operationResult != 0 && error == null) {
            error = com.bumptech.glide.d_2.x(operationResult) + ": " + currentName;
        }
    }

    @Override
    public String cryptoGetTextPassword() {
        // Null when there is no callback, so encrypted items get no password.
        if (callback != null) {
            return callback.getPassword();
        }
        return null;
    }

    /** Called after the extraction: fails with the first item that did not extract. */
    public void finish() throws IOException {
        // Does nothing when every result was 0.
        if (error != null) {
            throw new IOException(error);
        }
    }
}
