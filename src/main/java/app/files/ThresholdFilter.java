/*
 * Accepts files by last-modified time against a threshold: mode GE keeps times at or after it, and
 * any other mode keeps times at or before it.
 */
package app.files;

import app.vfs.FilePath;

public final class ThresholdFilter implements Filter {

  /**
   * >=
   */
  public static final int GE = 0;

  public final int mode;
  /**
   * Not final, so callers set the threshold after construction; it starts at zero.
   */
  public long threshold;

  public ThresholdFilter(int mode) {
    this.mode = mode;
  }

  @Override
  public boolean accept(FilePath file) {
    final long time = file.lastModified();
    switch (mode) {
      case GE:
        return time >= threshold;
      default:
        return time <= threshold;
    }
  }
}
