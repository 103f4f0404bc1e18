/*
 * Callback pair in which matches tests whether a path is relevant and onFile handles one.
 */
package app.files;

import app.vfs.FilePath;

public interface FileListener {

  public boolean matches(FilePath node);

  public void onFile(FilePath node);
}
