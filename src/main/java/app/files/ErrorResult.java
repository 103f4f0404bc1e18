/*
 * Immutable record pairing a file with the exception raised while handling it.
 */
package app.files;

import app.vfs.FilePath;

public final class ErrorResult {

  public final FilePath file;
  public final Exception error;

  public ErrorResult(FilePath file, Exception error) {
    this.file = file;
    this.error = error;
  }
}
