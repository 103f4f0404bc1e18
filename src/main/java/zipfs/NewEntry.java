package zipfs;

import zip.ZipEntry;

/**
 * Placeholder for an entry created in this session; with no stored data its size and time read zero
 * and no zip entry backs it.
 */
public final class NewEntry implements ArchiveEntry {

  public final String name;

  public final boolean directory;

  public NewEntry(boolean directory, String name) {
    this.directory = directory;
    this.name = name;
  }

  /**
   * Same as the other constructor with the arguments swapped.
   */
  public NewEntry(String name, boolean directory) {
    this.name = name;
    this.directory = directory;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public long getSize() {
    return 0;
  }

  @Override
  public long getLastModified() {
    return 0;
  }

  @Override
  public boolean isDirectory() {
    return directory;
  }

  @Override
  public ZipEntry getZipEntry() {
    return null;
  }
}
