/*
 * Immutable holder that ties a FilePath, an Android Uri and a name together; the path field is
 * named filter.
 */
package app.files;

import android.net.Uri;

import app.vfs.FilePath;

public final class FileRequest {

  public final FilePath filter;
  public final Uri uri;
  public final String name;

  public FileRequest(FilePath filter, Uri uri, String name) {
    this.filter = filter;
    this.uri = uri;
    this.name = name;
  }
}
