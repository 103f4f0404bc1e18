/*
 * Presents a zip archive as a writable tree of files. The constructor indexes each zip entry into
 * EntryNodes. Reads come from a node's local cache file when one exists, and otherwise from the
 * archive stream. Writes go to cache files under cacheDir, and those nodes are tracked in
 * dirtyNodes so that later edits can be found by comparing file times; renames, deletes and new
 * entries set the dirty flag directly. On close, if anything changed, flushChanges rebuilds the
 * archive into a temporary sibling, copying untouched entries and recompressing changed or new
 * ones, and then swaps it in. Tree insertion, close and flush lock on this object; cache-file
 * setup locks on the node.
 */
package zipfs;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.actions.ActionDispatcher2;
import app.db.statements.MultiStateHolder;
import app.fileaccess.FileAccess;
import app.fileaccess.StorageHandle;
import app.files.task.ProgressReporter;

import app.vfs.ArchiveItem;
import app.vfs.FileSystemRegistry;
import app.vfs.FilePath;
import app.vfs.IoUtils;
import app.vfs.ProgressListener;

import app.ui.util.ArgConverter;

import zip.ZipArchive;
import zip.ZipEntry;
import zip.ZipEntryFactory;
import zip.ZipOutputWriter;
import zip.ZipStreamOpener;
import zip.ZipWriteEntry;

import fmtool.system.StructStat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class ZipFileSystem implements FileAccess {
  public final ZipArchive zipFile;

  public final ZipStreamOpener zipStreamer;

  /**
   * Nodes that were given a cache file; getOptions and flushChanges treat one as changed once its
   * file is newer than the node's recorded fileTime.
   */
  public final HashSet dirtyNodes = new HashSet();

  public final EntryNode rootNode;

  public final FsOptions options;

  public final ArchiveItem cacheDir;

  /**
   * Reported as the modification time of nodes that have no zip entry behind them.
   */
  public final long archiveTime;

  public final FilePath archiveFile;

  public volatile boolean closed = false;

  public ZipFileSystem(FilePath file, ArchiveItem cache, ProgressReporter reporter)
      throws IOException {
    archiveFile = file;
    cacheDir = cache;
    archiveTime = file.lastModified();
    var source = new ZipSource(file, reporter);
    zipFile = ZipArchive.open(source, false);
    zipStreamer = new ZipStreamOpener(zipFile);
    options = new FsOptions(file.isReadOnly() || file.isProtected());
    // Sets the createBackup flag, which later picks the argument passed when the rebuilt archive
    // replaces the original.
    options.setCreateBackup(true);
    // The root has an empty name and no entry, so it counts as a directory and adds nothing to
    // built paths.
    var root = new EntryNode(null, new HashMap(), "", null);
    // insertNode also creates any parent directories that the archive does not list, as nodes with
    // a null entry.
    for (ZipEntry entry : (Collection<ZipEntry>) zipFile.entries.values()) {
      var item = new ActionDispatcher2(18, entry);
      insertNode(root, item);
    }
    rootNode = root;
  }

  @Override
  public InputStream openRead(FilePath root, FilePath item) throws IOException {
    return openInputStream(root, item);
  }

  @Override
  public boolean mkdirs(FilePath root, FilePath item) throws IOException {
    if (options.isReadOnly()) {
      throw new IOException("Readonly " + item.getPath());
    } else {
      var node = createEntry(root, item, true);
      return node != null;
    }
  }

  @Override
  public String readSymlink(FilePath base, FilePath file) {
    return null;
  }

  @Override
  public boolean chmod(FilePath base, FilePath file, int flags) {
    return false;
  }

  @Override
  public long getLastModified(FilePath root, FilePath item) {
    // Prefers the cache file's time, since it holds the newest data; new entries and implied
    // directories fall back to the archive's time.
    var node = rootNode.findNode(root, item);
    if (node == null) {
      return 0;
    }
    var lastFile = node.file;
    if (lastFile != null) {
      return lastFile.lastModified();
    } else {
      var item2 = node.entry;
      if (item2 == null || item2.getZipEntry() == null) {
        return archiveTime;
      }
      return item2.getLastModified();
    }
  }

  @Override
  public FilePath canonicalize(FilePath file) {
    return file;
  }

  @Override
  public boolean setLastModified(FilePath base, FilePath file, long time) {
    return false;
  }

  @Override
  public boolean move(FilePath root, FilePath item, FilePath item2) {
    if (options.isReadOnly()) {
      return false;
    }
    var parent = item.parent;
    // Only renames within one directory are handled; a move to a different parent, or to the same
    // name, returns false.
    if (parent.isSameAs(item2.parent)) {
      Map children;
      EntryNode node = rootNode.findNode(root, parent);
      if (node == null) {
        return false;
      }
      String name = item.name;
      if (name.equals(item2.name)) {
        return false;
      }
      children = node.children;
      synchronized (node) {
        // Removing and re-adding under the node lock rekeys the child. Map.put replaces any child
        // already stored under the new name.
        EntryNode entry = (EntryNode) children.remove(name);
        if (entry != null) {
          options.dirty = true;
          entry.name = item2.name;
          children.put(entry.name, entry);
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public int getFlags(FilePath base, FilePath file) {
    return 16;
  }

  @Override
  public boolean delete(FilePath root, FilePath item) {
    // The root can never be deleted, and only files or empty directories pass the check below.
    if (root.isSameAs(item) || options.isReadOnly()) {
      return false;
    }
    var parent = item.parent;
    var pnode = rootNode.findNode(root, parent);
    if (pnode == null) {
      return false;
    }
    String name = item.name;
    var node = (EntryNode) pnode.children.get(name);
    if (node == null) {
      return false;
    }
    Map items = node.children;
    if (items == null || items.isEmpty()) {
      synchronized (pnode) {
        if (pnode.children.remove(name) != null) {
          options.dirty = true;
          // Deletes the node's cache file, if any, since the node is no longer reachable.
          node.setFile(null, 0L);
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean isEncrypted(FilePath file, FilePath file2) {
    return false;
  }

  @Override
  public boolean isFile(FilePath root, FilePath item) {
    var node = rootNode.findNode(root, item);
    return node != null && !node.isDirectory();
  }

  @Override
  public boolean isDirectory(FilePath root, FilePath item) {
    var node = rootNode.findNode(root, item);
    if (node == null) {
      return false;
    } else {
      return node.isDirectory();
    }
  }

  @Override
  public List listDirectory(FilePath root, FilePath item) {
    EntryNode node = rootNode.findNode(root, item);
    if (node == null) {
      return Collections.EMPTY_LIST;
    } else {
      Map items = node.children;
      if (items == null) {
        return Collections.EMPTY_LIST;
      }
      // Returns a copy of the names, so later tree changes do not affect the caller's list.
      return new ArrayList(items.keySet());
    }
  }

  @Override
  public long getSize(FilePath root, FilePath item) {
    var node = rootNode.findNode(root, item);
    if (node != null) {
      var lastFile = node.file;
      if (lastFile != null) {
        // Edited or extracted data is measured on disk first; implied directories with neither a
        // file nor an entry report 0.
        return lastFile.length();
      }
      var item2 = node.entry;
      if (item2 != null) {
        return item2.getSize();
      }
    }
    return 0;
  }

  @Override
  public boolean chown(FilePath base, int flags, int mode) {
    return false;
  }

  @Override
  public boolean createNewFile(FilePath root, FilePath item) throws IOException {
    return createFile(root, item);
  }

  @Override
  public OutputStream openOutputStream(FilePath root, FilePath item) throws IOException {
    if (options.isReadOnly()) {
      throw new IOException("Readonly " + item.getPath());
    }
    var node = rootNode.findNode(root, item);
    if (node == null) {
      // A missing path is created as a file entry first; null here means insertNode could not
      // place it or another caller created it first.
      node = createEntry(root, item, false);
      if (node == null) {
        throw new FileNotFoundException(item.getPath());
      }
    }
    var lastFile = node.file;
    if (lastFile != null) {
      return new FileOutputStream(lastFile);
    }
    // Rechecking under the node lock keeps two concurrent writers from each making a cache file
    // for the same node.
    synchronized (node) {
      lastFile = node.file;
      if (lastFile == null) {
        lastFile = getCacheFile(item.relativeTo(root));
        // Recording time 0 makes any existing cache file count as changed: getOptions sees
        // lastModified() > 0 and marks the archive dirty.
        node.setFile(lastFile, 0L);
        dirtyNodes.add(node);
        return new FileOutputStream(lastFile);
      }
      return new FileOutputStream(lastFile);
    }
  }

  @Override
  public InputStream openInputStream(FilePath root, FilePath item) throws IOException {
    var node = rootNode.findNode(root, item);
    if (node == null) {
      throw new FileNotFoundException(item.getPath());
    } else if (node.isDirectory()) {
      throw new IOException("Can't get archive directory!");
    }
    var lastFile = node.file;
    // The exists() check lets a cache file that has vanished from disk fall back to the original
    // zip data.
    if (lastFile != null && lastFile.exists()) {
      return new FileInputStream(lastFile);
    }
    synchronized (node) {
      lastFile = node.file;
      if (lastFile != null && lastFile.exists()) {
        return new FileInputStream(lastFile);
      }
      var item2 = node.entry;
      // A new entry that was never written has no data, so reading it fails instead of returning
      // an empty stream.
      if (item2 == null || item2.getZipEntry() == null) {
        throw new IOException("Can't read archive item: " + node.name);
      }
      var entry = item2.getZipEntry();
      return zipStreamer.openStream(entry);
    }
  }

  @Override
  public boolean commit(FilePath root, FilePath item) {
    return false;
  }

  public EntryNode createEntry(FilePath root, FilePath item, boolean isDir) {
    // Holding this object serializes tree insertions, so the existence check and the insert act as
    // one step; an existing path gives null.
    synchronized (this) {
      var node = rootNode.findNode(root, item);
      if (node != null) {
        return null;
      }
      var item2 = new NewEntry(item.relativeTo(root), isDir);
      var entry = insertNode(rootNode, item2);
      if (entry != null) {
        options.dirty = true;
      }
      return entry;
    }
  }

  @Override
  public ParcelFileDescriptor openDescriptor(FilePath root, FilePath item, String mode)
      throws IOException {
    EntryNode node;
    // Any mode containing 'r' gets null, so only modes without it reach the write path below.
    if (mode.indexOf(114) != -1) {
      return null;
    } else if (options.isReadOnly()) {
      throw new IOException("Readonly " + item.getPath());
    }
    // Unlike openOutputStream, a missing path is not created here.
    node = rootNode.findNode(root, item);
    if (node == null) {
      throw new FileNotFoundException(item.getPath());
    }

    var pfd = node.file;
    if (pfd != null) {
      return ParcelFileDescriptor.open(pfd, ParcelFileDescriptor.parseMode(mode));
    }
    synchronized (node) {
      pfd = node.file;
      if (pfd == null) {
        pfd = getCacheFile(item.relativeTo(root));
        node.setFile(pfd, 0L);
        dirtyNodes.add(node);
        return ParcelFileDescriptor.open(pfd, ParcelFileDescriptor.parseMode(mode));
      }
      return ParcelFileDescriptor.open(pfd, ParcelFileDescriptor.parseMode(mode));
    }
  }

  @Override
  public boolean isSpecial(FilePath file, FilePath file2) {
    return options.isReadOnly();
  }

  @Override
  public int countChildren(FilePath root, FilePath item, boolean showHidden) {
    EntryNode node = rootNode.findNode(root, item);
    // Both a missing path and a file leaf give -1; showHidden is not consulted.
    if (node == null) {
      return -1;
    } else {
      Map items = node.children;
      if (items == null) {
        return -1;
      }
      return items.size();
    }
  }

  @Override
  public Object getCookie(FilePath file, FilePath file2) {
    // Goes through getOptions so the returned handle's dirty flag reflects cache-file edits.
    return getOptions();
  }

  @Override
  public boolean exists(FilePath root, FilePath item) {
    var node = rootNode.findNode(root, item);
    return node != null;
  }

  // creates a new file entry backed by an empty cache file
  @Override
  public boolean createFile(FilePath root, FilePath item) throws IOException {
    if (options.isReadOnly()) {
      throw new IOException("Readonly " + item.getPath());
    }
    var node = createEntry(root, item, false);
    if (node != null) {
      synchronized (node) {
        // The cache name equals item.relativeTo(root), because createEntry stored that as the
        // entry name.
        var map = getCacheFile(node.entry.getName());
        // Recording the file's own time marks the entry as unchanged until its file is written
        // again; flushChanges still adds it because its name is new.
        node.setFile(map, map.lastModified());
      }
    }
    return node != null;
  }

  @Override
  public StructStat stat(FilePath file, FilePath file2) {
    return null;
  }

  @Override
  public boolean isModified() {
    // A read-only archive never reports changes, even if the dirty flag was set.
    if (options.isReadOnly()) {
      return false;
    } else {
      return getOptions().isModified();
    }
  }

  public StorageHandle getOptions() {
    var options = this.options;
    // Once dirty is set it stays set, so the scan below is skipped on later calls.
    if (options.isReadOnly() || options.isModified()) {
      return options;
    }
    var it = dirtyNodes.iterator();
    while (it.hasNext()) {
      var node = (EntryNode) it.next();
      File file = node.file;
      // For example, getLocalFile records the extracted file's time; an external edit moves
      // lastModified past it, and dirty is latched to true.
      if (file != null && file.lastModified() > node.fileTime) {
        options.dirty = true;
        return options;
      }
    }
    return options;
  }

  @Override
  public File getLocalFile(FilePath root, FilePath item, ProgressListener listener)
      throws IOException {
    // Extracts the entry to a cache file so callers can work on a real file, unless a cache file
    // already exists.
    EntryNode node2 = rootNode.findNode(root, item);
    if (node2 == null) {
      throw new FileNotFoundException(item.getPath());
    } else if (node2.isDirectory()) {
      throw new IOException("Can't get archive directory!");
    }
    File itemFile = node2.file;
    if (itemFile != null && itemFile.exists()) {
      return itemFile;
    }
    synchronized (node2) {
      itemFile = node2.file;
      if (itemFile != null && itemFile.exists()) {
        return itemFile;
      } else {
        var f1 = getCacheFile(item.relativeTo(root));
        var entry = node2.entry;
        if (entry == null || entry.getZipEntry() == null) {
          throw new IOException("Can't get archive item: " + node2.name);
        } else {
          if (listener != null) {
            listener.setTotal(entry.getSize());
          }
          try {
            var stream = zipStreamer.openStream(entry.getZipEntry());
            try (var outStream = new FileOutputStream(f1)) {
              long total = 0;
              int read;
              // Copies in 64 KiB chunks; a listener that returns false from onProgress ends the
              // copy with an "Interrupt" IOException.
              int len = 65536;
              byte[] buf = new byte[len];

              while ((read = stream.read(buf, 0, len)) != -1) {
                outStream.write(buf, 0, read);
                total += read;
                if (listener != null && !listener.onProgress(total)) {
                  throw new IOException("Interrupt");
                }
              }
              // The node takes the file only after a full copy, with the file's own time, so a
              // plain extraction does not count as a change.
              node2.setFile(f1, f1.lastModified());
              dirtyNodes.add(node2);
            } catch (Throwable th2) {
              try {
                // On failure the zip stream is closed here, and a close error is attached as
                // suppressed so the original exception still propagates.
                stream.close();
              } catch (Throwable th) {
                th2.addSuppressed(th);
              }
              throw th2;
            }
            stream.close();
            return f1;
          } finally {
            // end() runs on both success and failure, so a progress display set up by setTotal is
            // always finished.
            if (listener != null) {
              listener.end();
            }
          }
        }
      }
    }
  }

  @Override
  public void close() throws IOException {
    synchronized (this) {
      if (!closed) {
        // The flag is set before flushing, so a failed flush is not retried by a later close.
        closed = true;
        Log.v("VFSLog", "Closing zip filesystem " + archiveFile);
        try {
          var options = this.options;
          // Changes are written only when the archive is writable, not discarded, and something is
          // dirty.
          if (!options.isReadOnly()
              && !options.discarded
              && isModified()) {
            flushChanges();
          }
        } finally {
          // Resources are released and tracking is cleared even when flushChanges throws.
          IoUtils.closeQuietly(zipStreamer);
          IoUtils.closeQuietly(cacheDir);
          dirtyNodes.clear();
        }
      }
    }
  }

  public synchronized void flushChanges() throws IOException {
    var root = rootNode;
    var nodes = new ArrayList<EntryNode>();
    // Depth-first order of existing entries; implied directories without an entry are left out.
    collectNodes(root, nodes);
    var entries = new ArrayList<ZipWriteEntry>();
    var retainer = new MultiStateHolder(zipFile);
    var referenceEntry = zipFile.entries;
    // Scratch directory inside the cache that is passed to ZipEntryFactory for each written entry.
    var compressor = cacheDir.resolve(".compressor");
    if (!compressor.exists()) {
      compressor.mkdirs();
    }
    // unchanged entries are kept from the original archive; changed and new ones come from their cache files
    for (var node : nodes) {
      var item = node.entry;
      if (item == null) {
        continue;
      }
      // The key is the entry's original name, so a renamed node is still matched to its original
      // zip entry and written under its new path.
      var key = item.getName();
      if (!referenceEntry.containsKey(key)) {
        // New file entries are written from their cache file with method -1; new directories get
        // an empty temp file and a trailing-slash name; a new file without a cache file is not
        // written.
        if (node.file != null) {
          entries.add(ZipEntryFactory.create(node.file, compressor, node.getPath(), -1, 65536));
        } else if (node.isDirectory()) {
          var empty = File.createTempFile("entry", ".dir", compressor);
          entries.add(ZipEntryFactory.create(empty, compressor, node.getPath() + "/", 0, 65536));
        }
        continue;
      }
      // A directory keeps the slash that marks its entry as one.
      final var path = node.isDirectory() ? node.getPath() + "/" : node.getPath();
      var dirty = node.file != null && node.file.lastModified() > node.fileTime;
      final var f = node.file;
      int method;

      if (!dirty) {
        // Untouched entries are copied from the original archive under their current path, without
        // recompressing.
        retainer.addEntry(key, path);
      } else {
        ZipEntry entry2 = (ZipEntry) referenceEntry.get(key);
        // Changed entries keep their original compression method, except resources.arsc, which is
        // written with method 0.
        if ("resources.arsc".equals(path)) {
          method = 0;
        } else {
          method = entry2.method;
        }
        entries.add(ZipEntryFactory.create(f, compressor, path, method, 65536));
      }
    }
    var target = createTempArchive(this.archiveFile);
    boolean needSave = true;
    try {
      try (var writer = new ZipOutputWriter(new ZipSource(target, null))) {
        // Retained entries are written first, then each rebuilt entry with alignment set to 4.
        writer.copyEntries(retainer);
        for (var entry : entries) {
          entry.alignment = 4;
          writer.write(entry);
        }
      } catch (Exception e) {
        // A failed write deletes the partial temp archive and clears needSave, so the outer catch
        // leaves the original archive in place and rethrows.
        target.delete();
        needSave = false;
        throw new IOException(e);
      }
    } catch (Throwable t) {
      if (needSave) {
        var file = this.archiveFile;
        com.bumptech.glide.d_2.replaceFileWithBackup(
            target, file, !options.createBackup || !file.isLocal() ? false : true);
      }
      throw t;
    }
    var file = this.archiveFile;
    // The third argument is true only when createBackup is set and the archive is a local file.
    com.bumptech.glide.d_2.replaceFileWithBackup(target, file, (!options.createBackup || !file.isLocal()) ? false : true);
  }

  public File getCacheFile(String name) throws IOException {
    // Resolves the name under cacheDir, creating its parent directories and an empty file if none
    // exists; an existing file keeps its content.
    var item = cacheDir.resolve(name);
    item.getParentFile().mkdirs();
    item.createNewFile();
    return item;
  }

  // picks a free ".temp-" sibling name and creates that file through its file system
  public static FilePath createTempArchive(FilePath file) throws IOException {
    Random random = new Random();
    var parent = file.parent;
    var tempFile = file;
    int i = 0;
    // Starting from the archive itself makes the loop pick a new name whenever the archive exists.
    // Math.abs(Integer.MIN_VALUE) stays negative, so that value maps to 0, and a draw of -42 for
    // base.zip gives ".temp-42base.zip".
    while (tempFile.exists()) {
      i = random.nextInt();
      tempFile = parent.child(".temp-" + (i == Integer.MIN_VALUE ? 0 : Math.abs(i)) + file.name);
    }
    // Creates the file through createNewFile of the owning file system.
    var source = FileSystemRegistry.resolve(tempFile);
    source.fileSystem.createNewFile(source.root, tempFile);
    return tempFile;
  }

  public static EntryNode insertNode(EntryNode root, ArchiveEntry entry) {
    Map children;
    // For "res/a.xml", "res" is created as a directory node with a null entry, then "a.xml"
    // becomes a file leaf holding the entry.
    var split = ArgConverter.splitPath(entry.getName()).iterator();
    var node = root;
    while (split.hasNext()) {
      var name = (String) split.next();
      children = node.children;
      // Reaching a file leaf partway stops the walk and returns that leaf, so inserting "a/b"
      // under file "a" returns "a".
      if (children == null) {
        break;
      }
      var next = (EntryNode) children.get(name);
      if (next == null) {
        // An existing node keeps its entry, so a directory entry read after its children stays
        // unattached and is skipped by collectNodes.
        if (!split.hasNext() && !entry.isDirectory()) {
          next = new EntryNode(node, null, name, entry);
        } else {
          next = new EntryNode(node, new HashMap(), name, split.hasNext() ? null : entry);
        }
        children.put(name, next);
      }
      node = next;
    }
    if (node != root) {
      return node;
    }
    // Null results only when the name yields no segments.
    return null;
  }

  public static void collectNodes(EntryNode root, ArrayList<EntryNode> output) {
    // Directories are added only when they carry an entry, and their children are visited
    // depth-first; file leaves are always added.
    if (root.isDirectory()) {
      if (root.entry != null) {
        output.add(root);
      }
      var children = root.children.values();
      for (var child : children) {
        var node = (EntryNode) child;
        collectNodes(node, output);
      }
      return;
    }
    output.add(root);
  }
}
