/*
 * Turns Android Uris into FilePath objects and helps with naming and hashing files. resolve tries,
 * in order, a readable file path, the MediaStore DATA column of a content Uri, and a few path
 * prefix rewrites. obtain calls resolve first; when that fails, it mounts the Uri as a
 * single-document file system under a path built from a name-based UUID and registers it in
 * MountManager, so later calls return the same path. nextAvailableName builds numbered '-(n)'
 * variants of a name and keeps compound extensions like .tar.gz together. updateDigest streams
 * data into a MessageDigest.
 */
package app.files;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.archive.WrappedInputStream;
import app.document.SingleDocumentFile;
import app.vfs.ArchiveItem;
import app.vfs.DataSource;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.vfs.IoUtils;
import app.mount.MountManager;
import app.mount.MountNode;
import app.mount.StreamCloser;

import com.dratenex.base.BaseApp;

import java.io.Closeable;
import java.io.File;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class FileUtils {

  /**
   * 匹配 -(数字).
   */
  public static final Pattern duplicateSuffix = Pattern.compile("-\\(\\d+\\)\\.");

  /**
   * resolve an uri to a real file
   *
   * @param uri file uri
   * @return real file
   */
  public static FilePath resolve(Uri uri) {
    FilePath currentNode;
    // A null Uri, or a Uri without a path, resolves to null, so callers must handle a null result.
    if (uri == null) return null;
    String path = uri.getPath();
    if (path == null) return null;
    String scheme = uri.getScheme();
    // A file Uri is used directly only when its path is readable; otherwise the later fallbacks
    // still get a chance.
    if ("file".equals(scheme) && new File(path).canRead()) {
      return FileSystemRegistry.fromPath(path);
    }
    Cursor cursor = null;
    try {
      if ("content".equals(scheme)) {
        // Asks the content resolver for the DATA column, which may hold a real file path; any
        // failure in the query is swallowed and falls through to the prefix rewrites.
        cursor = BaseApp.instance.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
          final String realPath = cursor.getString(0);
          if (!TextUtils.isEmpty(realPath) && new File(realPath).canRead()) {
            return FileSystemRegistry.fromPath(realPath);
          }
        }
      }
    } catch (Exception ignored) {
    } finally {
      // Closing in finally releases the cursor on every path out of the try, including the early
      // return inside it.
      if (cursor != null) cursor.close();
    }
    // Known path prefixes are rewritten: '/root' is stripped so the rest becomes an absolute path,
    // e.g. /root/sdcard/a.txt becomes /sdcard/a.txt, while the two 15-character prefixes are
    // replaced by BaseApp.rootPath.
    if (path.startsWith("/root")) {
      path = path.substring(5);
    } else if (path.startsWith("/external_files")) {
      path = BaseApp.rootPath.child(path.substring(15)).getPath();
    } else if (path.startsWith("/device_storage")) {
      path = BaseApp.rootPath.child(path.substring(15)).getPath();
    }
    // A path readable through java.io.File is returned at once; otherwise the registry's node is
    // returned only if it reports that it exists, so paths visible only through other registered
    // file systems still resolve.
    if (new File(path).canRead()) return FileSystemRegistry.fromPath(path);
    currentNode = FileSystemRegistry.fromPath(path);
    return currentNode.exists() ? currentNode : null;
  }

  /**
   * obtain a file from uri
   *
   * @param uri file uri
   * @return virtual file
   */
  public static FilePath obtain(Uri uri) {
    try {
      FilePath filePath = resolve(uri);
      if (filePath != null) return filePath;
      // resolve already returns null for a null Uri, so this check stops a null Uri before
      // uri.toString() below.
      if (uri == null) return null;
      MountManager manager = MountManager.getInstance();
      BaseApp app = BaseApp.instance;
      FilePath mountPath;
      // Holding the manager's lock makes the check and the mount one step, so two threads
      // obtaining the same Uri create a single mount.
      synchronized (manager) {
        // mount point is named by a stable id derived from the uri
        String key = UUID.nameUUIDFromBytes(uri.toString().getBytes()).toString();
        // The mount path is fakeRoot/uris/<uuid>/<display name>, so the same Uri string maps to
        // the same path each time.
        mountPath = MountManager.fakeRoot.child("uris").child(key).child(MountManager.getDisplayName(app, uri));
        // When the path is already mounted this block is skipped and the existing mount path is
        // returned below.
        if (!manager.mountedNodes.containsKey(mountPath)) {
          ArchiveItem cached = manager.callbacks.createTempDir(key);
          SingleDocumentFile document = new SingleDocumentFile(app, uri, cached);
          boolean opened = false;
          try {
            DataSource root = FileSystemRegistry.mount(mountPath, document);
            // After the mount succeeds the document is no longer closed here if a later step
            // throws; before that, it is closed quietly and the error rethrown.
            opened = true;
            // The StreamCloser for this path is stored as the ArchiveItem's closeable, together
            // with the document and the mounted root, and the MountNode wrapping them is
            // registered under the path.
            Closeable[] closeables = {new StreamCloser(mountPath, 0)};
            ArchiveItem source = new ArchiveItem(document, root, closeables);
            MountNode node = new MountNode(mountPath, mountPath, source);
            manager.mountedNodes.put(mountPath, node);
            return mountPath;
          } catch (Throwable e) {
            if (!opened) {
              IoUtils.closeQuietly(document);
            }
            throw e;
          }
        }
      }
      return mountPath;
    } catch (Throwable t) {
      // Any throwable from resolving or mounting, checked or not, is rethrown unchanged through
      // sneakyThrow, so obtain needs no throws clause.
      throw sneakyThrow(t);
    }
  }

  /**
   * Find a filename that doesn't exist yet in the file system.
   */
  public static FilePath nextAvailableName(FilePath file) {
    FilePath dir = file.parent;
    // A path with no parent, or a name that does not exist yet, is returned unchanged.
    if (dir == null || !file.exists()) return file;
    String filename = file.name;
    String fileNameLeft = filename;
    String fileNameRight = "";
    // find sequence like: .tar.gz .tar.zst
    int dotPos = filename.lastIndexOf('.');
    // Only regular files get their extension split off; a directory is numbered at the end of its
    // full name, e.g. 'docs' becomes 'docs-(1)'.
    if (dotPos != -1 && file.isFile()) {
      int lastDotPos = filename.lastIndexOf('.', dotPos - 1);
      if (lastDotPos != -1) {
        String maybeTar = filename.substring(lastDotPos, dotPos);
        // 最多只截取两个.
        if (".tar".equals(maybeTar) || ".cpio".equals(maybeTar)) {
          // left: archive
          fileNameLeft = filename.substring(0, lastDotPos);
          // right: .tar.gz
          fileNameRight = filename.substring(lastDotPos);
        } else {
          // Any other two-dot name splits at the last dot only, e.g. 'a.b.txt' gives left 'a.b'
          // and right '.txt'.
          fileNameLeft = filename.substring(0, dotPos);
          fileNameRight = filename.substring(dotPos);
        }
      } else {
        // archive .zip
        fileNameLeft = filename.substring(0, dotPos);
        fileNameRight = filename.substring(dotPos);
      }
    }
    int dupId = 1;
    while (file.exists()) {
      // When the name already holds a '-(n).' marker, each candidate rewrites that marker in place
      // with the counter instead of appending a second marker.
      Matcher matcher = duplicateSuffix.matcher(filename);
      if (matcher.find()) {
        try {
          String suffix = matcher.group();
          String num = suffix.substring(1, suffix.length() - 1);
          dupId = Integer.parseInt(num) + 1;
        } catch (Exception ignored) {
        }
        StringBuilder sb = new StringBuilder(filename);
        sb.replace(matcher.start(), matcher.end(), "-(" + dupId + ").");
        file = dir.child(sb.toString());
        dupId++;
        continue;
      }
      // Otherwise the counter goes between the base and the extension, e.g. 'backup.tar.gz' tries
      // 'backup-(1).tar.gz', then 'backup-(2).tar.gz', until a name does not exist.
      file = dir.child(new StringBuilder(fileNameLeft).append("-(")
          .append(dupId).append(")").append(fileNameRight).toString());
      dupId++;
    }
    return file;
  }

  /**
   * Feeds the whole stream into the caller's digest in 64 KiB chunks and closes the stream through
   * try-with-resources, even when reading fails; the digest is not finished here.
   */
  public static void updateDigest(WrappedInputStream is, MessageDigest digest) {
    try (is) {
      byte[] buffer = new byte[64 * 1024];
      int count;
      while ((count = is.read(buffer)) != -1) {
        digest.update(buffer, 0, count);
      }
    }
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the original throwable propagates as is; the
    // RuntimeException return type lets callers write 'throw sneakyThrow(t)'.
    throw (T) thrown;
  }
}
