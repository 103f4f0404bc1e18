/*
 * Read-only view of one archive member, giving its name, size, time, directory flag and the zip
 * entry behind it, if any.
 */
package zipfs;

import zip.ZipEntry;

public interface ArchiveEntry {
  String getName();

  long getSize();

  long getLastModified();

  boolean isDirectory();

  ZipEntry getZipEntry();
}
