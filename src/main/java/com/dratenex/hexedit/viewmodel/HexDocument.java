/*
 * One open file in the hex editor, owning the SpannedBuffer of its bytes, the data type rows, a
 * template session, a temp directory and the holder of its source and target paths. Equality and
 * hash come from the source path, so two documents for the same file are equal. setData closes the
 * old buffer's channels before replacing it, and getData and setData share the object lock.
 */
package com.dratenex.hexedit.viewmodel;

import com.dratenex.base.BaseApp;

import app.tasks.ArchiveTaskRunner;

import java.io.IOException;

import app.commons.hex.SpannedBuffer;

import androidx.databinding.BaseObservable;

import app.files.AppExecutors;

import app.hexedit.template.TemplateSession;

import binding.BindingErrorMessages;

import app.vfs.ArchiveItem;
import app.vfs.FilePath;

public final class HexDocument extends BaseObservable {
    public static final AppExecutors executors;
    /**
     * Written by the load task when opening fails; it stays null until then.
     */
    public volatile Exception loadError;
    public volatile SpannedBuffer data;
    public final DataTypeViewModel dataTypes;
    public final ArchiveTaskRunner fileHolder;
    public boolean loading;
    public boolean modified;
    public final TemplateSession job;
    /**
     * Selection start and end saved when another document becomes current.
     */
    public long savedStart;
    public long savedEnd;
    public int counter;
    public final ArchiveItem tempFile;

    static {
        executors = BaseApp.instance.dbExecutor;
    }

    public HexDocument(FilePath file) {
        ArchiveItem tempFile;
        dataTypes = new DataTypeViewModel();
        job = new TemplateSession();
        try {
            // If the temp directory cannot be created, tempFile stays null and closing the session
            // skips it.
            tempFile = BaseApp.instance.getTempDirScheduler().createTempDir("hex_temp");
        } catch (IOException e) {
            tempFile = null;
        }
        this.tempFile = tempFile;
        ArchiveTaskRunner runner = new ArchiveTaskRunner();
        runner.source = file;
        this.fileHolder = runner;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes rather than using instanceof.
        Class cls = obj.getClass();
        Class cls2 = HexDocument.class;
        if (cls2 != cls) {
            return false;
        }
        HexDocument hexDocument = (HexDocument) obj;
        return ((FilePath) this.fileHolder.source).sameAs((FilePath) hexDocument.fileHolder.source);
    }

    public final synchronized SpannedBuffer getData() {
        return this.data;
    }

    // Prefers the target path when one is set, else the opened file
    public final FilePath getFile() {
        ArchiveTaskRunner archiveTaskRunner = this.fileHolder;
        FilePath file = (FilePath) archiveTaskRunner.target;
        if (file != null) {
            return file;
        }
        return (FilePath) archiveTaskRunner.source;
    }

    @Override
    public final int hashCode() {
        // Uses the source path's hash, matching equals, which compares source paths.
        return ((FilePath) this.fileHolder.source).hash;
    }

    public final String getDisplayName() {
        FilePath file = getFile();
        if (this.modified) {
            // A trailing "*" marks unsaved changes, e.g. "data.bin*".
            return BindingErrorMessages.concat(new StringBuilder(), file.name, "*");
        }
        return file.name;
    }

    public final synchronized void setData(SpannedBuffer spannedBuffer) {
        if (this.data != null) {
            this.data.closeChannels();
        }
        this.data = spannedBuffer;
    }

    public final void setLoading(boolean z) {
        // Notifies only on a real change, so bindings are not woken for a repeated value.
        if (this.loading != z) {
            this.loading = z;
            notifyPropertyChanged(132);
        }
    }
}
