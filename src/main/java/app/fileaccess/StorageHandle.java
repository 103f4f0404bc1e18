package app.fileaccess;

/**
 * Options of a mounted archive: read-only and changed state, name encoding, format, backup choice,
 * dropping changes and the password lookup.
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
