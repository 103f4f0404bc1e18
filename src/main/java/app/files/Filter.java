/*
 * Single-method predicate over FilePath, implemented here by the name, size, time and composite
 * filters.
 */
package app.files;

import app.vfs.FilePath;

public interface Filter {
  boolean accept(FilePath file);
}
