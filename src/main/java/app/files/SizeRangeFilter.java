/*
 * Accepts files whose size lies in the inclusive range from min to max; both bounds start at zero.
 */
package app.files;

import app.vfs.FilePath;

public final class SizeRangeFilter implements Filter {
  public long min;
  public long max;

  @Override
  public boolean accept(FilePath file) {
    final long size = file.size();
    return size >= min && size <= max;
  }
}
