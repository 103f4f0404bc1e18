package zipfs;

import app.fileaccess.FsExtra;
import app.fileaccess.StorageHandle;

/**
 * isModified reports dirty, and setCreateBackup sets sorted.
 */
public final class FsOptions implements StorageHandle {

  public boolean closed;

  public boolean sorted;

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
   * Marks the handle closed, which makes close skip writing changes back.
   */
  @Override
  public void discardChanges() {
    closed = true;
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
    sorted = value;
  }
}
