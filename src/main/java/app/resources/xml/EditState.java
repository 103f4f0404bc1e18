/*
 * Holds the editing flags shared by ResourceFileSystem and its output streams: readOnly is fixed
 * at construction, dirty is set by successful writes and deletes, and changed is set by
 * discardChanges. ResourceFileSystem.close saves only when readOnly is false, dirty is true and
 * changed is false.
 */
package app.resources.xml;

import app.fileaccess.FsExtra;
import app.fileaccess.StorageHandle;

public final class EditState implements StorageHandle {
    public boolean dirty;
    public boolean changed;
    public final boolean readOnly;

    public EditState(boolean z) {
        this.readOnly = z;
    }

    @Override
    public String getEncoding() {
        return "UTF-8";
    }

    @Override
    public void setEncoding(String str) {
    }

    @Override
    public String getFormatName() {
        return "";
    }

    @Override
    public boolean isZip() {
        return false;
    }

    @Override
    public void setCreateBackup(boolean z) {
    }

    /**
     * Reports the read-only flag given at construction.
     */
    @Override
    public boolean isReadOnly() {
        return this.readOnly;
    }

    @Override
    public boolean isModified() {
        return this.dirty;
    }

    @Override
    public void discardChanges() {
        this.changed = true;
    }

    @Override
    public FsExtra getPassword() {
        return null;
    }
}
