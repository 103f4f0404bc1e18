/*
 * Storage kinds with their display labels. The declaration order is the list order, so adding or
 * reordering constants changes what each index and ordinal means.
 */
package app.storagetype;

/**
 * The kinds of storage the file chooser offers to add, in the order of its list: an index picked
 * there maps back through fromIndex, and d_2.p builds the settings dialog by ordinal.
 */
public enum StorageType {
    FTP("FTP"),
    SFTP("SFTP"),
    WEBDAV("WebDAV"),
    SMB("SMB"),
    SAF("SAF");

    public final String label;

    StorageType(String label) {
        this.label = label;
    }

    /**
     * Null for an index outside the list.
     */
    public static StorageType fromIndex(int index) {
        StorageType[] values = values();
        // A negative or too-large index gives null instead of throwing, so callers must check the
        // result.
        return index >= 0 && index < values.length ? values[index] : null;
    }
}
