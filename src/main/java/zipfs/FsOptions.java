/*
 * Holds the storage flags of an opened archive. Read-only is fixed at construction, while dirty,
 * discarded and createBackup are plain public fields that the owning file system sets and reads.
 * Encoding is fixed to UTF-8 and setEncoding ignores its value. There is no password, isZip
 * reports false and the format name is APK.
 */
package zipfs;

import app.fileaccess.FsExtra;
import app.fileaccess.StorageHandle;

/**
 * isModified reports dirty, and setCreateBackup sets createBackup.
 */
public final class FsOptions implements StorageHandle {

  public boolean discarded;

  public boolean createBackup;

  public boolean dirty;

  public final boolean readOnly;

  public FsOptions(boolean readOnly) {
    this.readOnly = readOnly;
  }

  @Override
  public boolean isReadOnly() {
    return readOnly;
  }

  @Override
  public boolean isZip() {
    return false;
  }

  /**
   * Marks the changes discarded, which makes close skip writing them back.
   */
  @Override
  public void discardChanges() {
    discarded = true;
  }

  @Override
  public FsExtra getPassword() {
    return null;
  }

  @Override
  public boolean isModified() {
    return dirty;
  }

  @Override
  public String getEncoding() {
    return "UTF-8";
  }

  @Override
  public String getFormatName() {
    return "APK";
  }

  @Override
  public void setEncoding(String value) {}

  @Override
  public void setCreateBackup(boolean value) {
    createBackup = value;
  }
}
