/*
 * Adapts a FilePath into a zip data source. A descriptor is opened at construction for reading,
 * and a separate write descriptor is opened per request. Size and validity are read from the path
 * each time.
 */
package zipfs;

import android.os.ParcelFileDescriptor;

import app.vfs.FilePath;

import app.files.task.ProgressReporter;

import app.ui.util2.FileDescriptors;

import zip.ZipDataSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class ZipSource implements ZipDataSource {

  public final FilePath path;

  public final ParcelFileDescriptor descriptor;

  public ZipSource(FilePath path, ProgressReporter reporter) throws IOException {
    this.path = path;
    var d = FileDescriptors.openDescriptor(path, reporter);
    descriptor = d;
  }

  /**
   * When bit 1 is set, the channel wraps the construction-time descriptor; when only bit 2 is set,
   * a fresh descriptor is opened with "wt", which truncates the file. Any other flags value
   * throws.
   */
  @Override
  public FileChannel openChannel(int flags) throws IOException {
    var p = path;
    FileChannel channel;
    if ((flags & 1) == 1) {
      var d = descriptor;
      if (d == null) {
        throw new IOException("Open file channel failed: " + p);
      } else {
        var stream = new FileInputStream(d.getFileDescriptor());
        channel = stream.getChannel();
      }
    } else if ((flags & 2) == 2) {
      var d = p.openFileDescriptor("wt");
      // The auto-closing stream closes the write descriptor when the stream or its channel is
      // closed.
      var stream = new ParcelFileDescriptor.AutoCloseOutputStream(d);
      channel = stream.getChannel();
    } else {
      throw new IOException("Open file channel failed: " + p);
    }
    return channel;
  }

  @Override
  public long size() {
    return path.length();
  }

  @Override
  public String getPathString() {
    return path.getPath();
  }

  @Override
  public boolean isValid() {
    return path.exists();
  }

  @Override
  public void close() throws IOException {
    // Only the construction-time descriptor is closed here; write descriptors belong to the
    // channels that use them.
    if (descriptor != null) {
      descriptor.close();
    }
  }
}
