package app.fileaccess;

/**
 * Handle to a named storage location that can be opened, closed, reset and marked read-only.
 */
public interface StorageHandle {

    boolean isReadOnly();

    boolean isModified();

    boolean isZip();
    
    String getEncoding();

    String getFormatName();

    void setEncoding(String str);

    void setCreateBackup(boolean r);

    void discardChanges();
    
    FsExtra getPassword();
    
}
