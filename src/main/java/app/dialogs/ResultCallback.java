/*
 * Receives a search request: start path, depth and combined filter.
 */
package app.dialogs;

import app.files.AndFilter;
import app.vfs.FilePath;

public interface ResultCallback {
  void onResult(FilePath file, int i, AndFilter andFilterImpl);
}
