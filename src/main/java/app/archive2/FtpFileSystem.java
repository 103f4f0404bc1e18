/*
 * Exposes a remote FTP server through the FileAccess interface by turning each FilePath call into
 * commands on a pooled Apache Commons Net FTPClient. Every operation borrows a client with
 * acquireClient, which reuses a pooled connection that still answers NOOP or logs in a new one. It
 * returns the client with releaseClient, which keeps at most four idle clients. Metadata goes
 * through lookupEntry and a shared cache of CacheEntry objects that listDirectory also fills, and
 * renames, deletes and time changes evict the entries they touch. Reads can be served from local
 * copies that getLocalFile downloads into cacheDir, tracked in localFiles with the remote
 * modification time seen at download.
 */
package app.archive2;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.fileaccess.FileAccess;
import app.mount.TaskList;
import app.util.LruCache2;
import app.util2.ViewUtils;
import app.vfs.FileSystemRegistry;
import app.vfs.FilePath;
import app.vfs.IoUtils;
import app.vfs.ProgressListener;
import app.ui.util.ArgConverter;
import fmtool.system.StructStat;
import binding.BindingErrorMessages;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.io.SocketOutputStream;
import org.apache.commons.net.io.SocketInputStream;
import app.storage.LocalFileEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public final class FtpFileSystem implements FileAccess {
  
  public final String host, username, password, encoding, rootPath;
  public final int port;
  /**
   * Directory where getLocalFile stores downloaded copies; close closes it after the pooled
   * clients.
   */
  public final app.vfs.ArchiveItem cacheDir;
  public final boolean passive;
  
  /**
   * Idle clients kept for reuse: items holds them in order of release and names tracks membership.
   * Every access locks on this object.
   */
  public final TaskList connectionPool = new TaskList();
  /**
   * Working directory reported right after login, or empty when the server reports none.
   */
  public final String homeDir;
  /**
   * Maps a FilePath to its CacheEntry, with room for 1000 entries; misses are filled by
   * lookupEntry and whole directories by listDirectory.
   */
  public final LruCache2 entryCache = new LruCache2(1000);
  /**
   * Maps a FilePath to the LocalFileEntry of its downloaded copy; a copy counts as current while
   * its recorded remote time is not older than the server's.
   */
  public final HashMap localFiles = new HashMap();
  
  public FtpFileSystem(String host, int port, boolean passive, String username, String password,
      String encoding, String rootPath, app.vfs.ArchiveItem cacheDir) throws IOException {
    this.host = host;
    this.port = port;
    this.passive = passive;
    this.username = username;
    this.password = password;
    this.encoding = encoding;
    this.rootPath = rootPath;
    this.cacheDir = cacheDir;
    
    if (TextUtils.isEmpty(host)) {
      throw new IOException("host is empty");
    }
    
    // The constructor connects and logs in once to read the login directory, so a bad host or
    // login fails construction with an IOException.
    FTPClient listener = acquireClient();
    try {
      String dir = listener.printWorkingDirectory();
      homeDir = TextUtils.isEmpty(dir) ? "" : dir;
    } finally {
      // The client goes back to the pool instead of being closed, so the first operation can reuse
      // it.
      releaseClient(listener);
    }
  }
  
  @Override
  public FilePath canonicalize(FilePath path) {
    return path;
  }
  
  @Override
  public FilePath resolve(FilePath path) {
    // Paths are rooted at rootPath when it is set, otherwise at the login directory read in the
    // constructor.
    return path.child(TextUtils.isEmpty(rootPath) ? homeDir : rootPath);
  }
  
  public static String resolvePath(FilePath context, FilePath file) {
    // Every remote path in this class comes from here or from a listed directory path plus a name,
    // and the builder is seeded with a leading slash.
    String path = BindingErrorMessages.appendPath(file, context, new StringBuilder("/"));
    return path;
  }
  
  public CacheEntry lookupEntry(FilePath context, FilePath file) {
    CacheEntry c;
    // Only a cache hit skips the network; a miss resolves the path and queries the server.
    if ((c = (CacheEntry)entryCache.get(file)) == null) {
      String path = resolvePath(context, file);
      
      FTPClient client = null;
      try {
        client = acquireClient();
        // A successful CWD is taken to mean a directory, and no listing is fetched. The entry is
        // built by hand with type 1, size 0 and the current time with milliseconds cleared, so
        // getLastModified later reports the lookup time.
        if (client.changeWorkingDirectory(path)) {
          FTPFile ftpFile = new FTPFile();
          ftpFile.setName(file.name);
          ftpFile.setType(1);
          Calendar cal = Calendar.getInstance();
          cal.clear(Calendar.MILLISECOND);
          ftpFile.setTimestamp(cal);
          ftpFile.setSize(0);
          c = new CacheEntry(path, ftpFile);
        } else {
          // Otherwise the path is listed and the first returned entry is used; an empty listing
          // throws, the catch below swallows it and the method returns null.
          FTPFile[] entries = client.listFiles(path);
          if (entries.length <= 0) {
            throw new IOException("Not list file");
          }
          FTPFile ftpFile = entries[0];
          c = new CacheEntry(path, ftpFile);
          // Links are checked against the parent's path so that a relative target resolves beside
          // the link.
          checkLinkTarget(client, resolvePath(context, file.parent), c);
        }
      } catch (Exception ignore) {
      } finally {
        releaseClient(client);
      }
      // Failed lookups are not cached, so the next call asks the server again.
      if (c != null)
        entryCache.put(file, c);
    }
    return c;
  }
  
  public static void checkLinkTarget(FTPClient client, String parentPath, CacheEntry entry) {
    String link = entry.file.getLink();
    if (link != null && link.length() > 0) {
      // A relative target is joined to the parent path, e.g. link data under /pub gives /pub/data;
      // an absolute target is used as is.
      String resolved = link.charAt(0) == '/' ? link : parentPath + "/" + link;
      try {
      	// The link counts as a directory only when the server lets the client enter its target;
      	// this leaves that client's working directory changed, and an IOException leaves the flag
      	// false.
      	if (client.changeWorkingDirectory(resolved)) {
      	  entry.linkIsDirectory = true;
      	}
      } catch (IOException ignore) {
      }
    }
  }
  
  @Override
  public InputStream openInputStream(FilePath context, FilePath file) throws IOException {
    CacheEntry entry = lookupEntry(context, file);
    if (entry == null)
      throw new FileNotFoundException(BindingErrorMessages.appendPath(file, context, new StringBuilder("File not found ")));
    // The unlocked read is a fast path; the same check is repeated under the localFiles lock
    // before a remote stream is chosen.
    LocalFileEntry info = (LocalFileEntry)localFiles.get(file);
    // getRemoteModifiedTime returns 0 when the time can't be read, so an existing local copy with
    // a recorded time of zero or more then counts as current.
    long lastModified = getRemoteModifiedTime(entry.path);
    if (info == null || info.remoteModified < lastModified) {
      synchronized (localFiles) {
        info = (LocalFileEntry)localFiles.get(file);
        if (info == null || info.remoteModified < lastModified) {
          FTPClient client = acquireClient();
          // When the server answers SIZE, the length is parsed from the reply text after the first
          // space, e.g. "213 1048576" gives 1048576, and handed to the resumable stream. Either
          // stream receives the borrowed client instead of it being released here.
          if (ViewUtils.isSuccessCode(client.sendCommand("SIZE", entry.path))) {
            String size = client.getReplyString();
            long length = Long.parseLong(size.substring(size.indexOf(' ') + 1).trim());
            return new FtpResumableInputStream(this, client, entry.path, length);
          } else {
            return new FtpInputStream(this, client, entry.path);
          }
        }
      }
    }
    // Reached only when a local copy exists and is not older than the server's file.
    return new java.io.FileInputStream(info.file);
  }
  
  @Override
  public OutputStream openOutputStream(FilePath context, FilePath file) throws IOException {
    // The context root itself can't be written as a file.
    if (context.isSameAs(file))
      throw new FileNotFoundException(BindingErrorMessages.appendPath(file, context, new StringBuilder("File not found ")));
    FTPClient client;
    synchronized (localFiles) {
      // Any local copy is dropped and its file deleted first, so later reads fetch the uploaded
      // content from the server.
      LocalFileEntry info = (LocalFileEntry)localFiles.remove(file);
      if (info != null) {
        info.file.delete();
      }
    }
    client = acquireClient();
    String path = resolvePath(context, file);
    // If no stream is returned, the client goes back to the pool before the FileNotFoundException;
    // otherwise it is passed on to the FtpOutputStream.
    SocketOutputStream output = (SocketOutputStream) client.storeFileStream(path);
    if (output == null) {
      releaseClient(client);
      throw new FileNotFoundException(BindingErrorMessages.concat("File not found ", path));
    }
    return new FtpOutputStream(this, output, client);
  }
  
  @Override
  public File getLocalFile(FilePath context, FilePath file, ProgressListener listener)
      throws IOException
  {
    CacheEntry entry = lookupEntry(context, file);
    if (entry == null)
      throw new FileNotFoundException(BindingErrorMessages.appendPath(file, context, new StringBuilder("File not found ")));
    // The listing timestamp is the fallback remote time. The condition below calls
    // getRemoteModifiedTime only once info is non-null, so the MLST time replaces it only when a
    // local copy already exists, and a new download stores whichever value was read last.
    long remoteTs = entry.file.getTimestamp().getTimeInMillis();   // lastModified
    synchronized (localFiles) {
      LocalFileEntry info = (LocalFileEntry)localFiles.get(file);
      if (info != null && info.remoteModified >= (remoteTs = getRemoteModifiedTime(entry.path))) {
        return info.file;
      }
    }
    // The total comes from the cached size, which is 0 for entries built from a successful CWD.
    if (listener != null)
      listener.setTotal(entry.file.getSize());
    // The copy lives under cacheDir at the file's path relative to the context, and opening the
    // output stream truncates any earlier copy there.
    String cachePath = file.relativePath(context);
    File local = cacheDir.resolve(cachePath);
    local.getParentFile().mkdirs();
    local.createNewFile();
    FTPClient client = acquireClient();
    try {
      // Both streams close at the end of this block, before completePendingCommand; commons-net
      // requires the data stream to be closed before that call reads the final transfer reply.
      try (java.io.FileOutputStream out = new java.io.FileOutputStream(local);
           SocketInputStream input = (SocketInputStream) client.retrieveFileStream(entry.path)) {
        if (input == null) {
          throw new FileNotFoundException("File not found " + entry.path);
        }
        IoUtils.copy(input, new ProgressWriter(out, listener, 0));
      }
      client.completePendingCommand();
    } finally {
      releaseClient(client);
      // The listener is ended even when the download fails.
      if (listener != null)
        listener.end();
    }
    synchronized (localFiles) {
      // The recorded remote time lets later reads reuse this copy until the server reports a newer
      // one.
      localFiles.put(file, new LocalFileEntry(local, local.lastModified(), remoteTs));
    }
    return local;
  }
  
  // Creates every missing directory of the path, outermost first.
  @Override
  public boolean mkdirs(FilePath context, FilePath file) throws IOException {
    // The context root itself is never created.
    if (context.isSameAs(file))
      return false;
    FTPClient client = acquireClient();
    try {
      ArrayList orphanFiles = new ArrayList();
      FilePath tFile = file;
      // Walks from the file up through its parents until the server lets the client enter one,
      // collecting each path it could not enter.
      for (; ; tFile = tFile.parent) {
        if (!client.changeWorkingDirectory(resolvePath(context, tFile))) {
          orphanFiles.add(tFile);
        } else break;
      }
      int l = orphanFiles.size();
      if (l > 0) {
        boolean rc = true;
        // MKD runs outermost first: for /a/b/c where only /a exists, the list holds /a/b/c then
        // /a/b, so /a/b is created before /a/b/c. One failure does not stop the loop but makes the
        // result false.
        for (int i = l - 1; i >= 0; i--) {
          FilePath c = (FilePath)orphanFiles.get(i);
          rc &= ViewUtils.isSuccessCode(client.sendCommand("MKD", resolvePath(context, c)));
        }
        if (rc)
          return true;
      }
    } finally {
      releaseClient(client);
    }
    // Also reached when nothing was missing, so an existing directory gives false.
    return false;
  }
  
  @Override
  public boolean commit(FilePath context, FilePath file) {
    return false;
  }
  
  @Override
  public boolean isFile(FilePath context, FilePath file) {
    // The context root counts as a directory, never as a file.
    if (context.isSameAs(file))
      return false;
    CacheEntry entry = lookupEntry(context, file);
    if (entry != null) {
      // Type 1 is a directory and type 2 a link, which counts as a file unless its target could be
      // entered; any other type counts as a file.
      switch (entry.file.getType()) {
        case 1: return false;
        case 2: return !entry.linkIsDirectory;
        default: return true;
      }
    }
    return false;
  }
  
  @Override
  public boolean isDirectory(FilePath context, FilePath file) {
    if (context.isSameAs(file))
      return true;
    CacheEntry entry = lookupEntry(context, file);
    if (entry != null) {
      switch (entry.file.getType()) {
        case 0: return false;
        case 1: return true;
        case 2: return entry.linkIsDirectory;
      }
    }
    return false;
  }
  
  @Override
  public boolean isSpecial(FilePath context, FilePath file) {
    return false;
  }
  
  // Checks whether the path exists on the server.
  @Override
  public boolean exists(FilePath context, FilePath file) {
    // The context root always exists.
    if (context.isSameAs(file))
      return true;
    FTPClient client = null;
    try {
      client = acquireClient();
      
      String path = resolvePath(context, file);
      // Entering the path proves a directory exists. Files are probed with whichever of SIZE and
      // MDTM the server advertises, and through getModificationTime when it lists neither.
      if (client.changeWorkingDirectory(path)) {
        return true;
      }
      if (client.hasFeature("size")) {
        return ViewUtils.isSuccessCode(client.sendCommand("size", path));
      } else if (client.hasFeature("mdtm")) {
        return ViewUtils.isSuccessCode(client.sendCommand("MDTM", path));
      }
      return (client.getModificationTime(path) != null);
      
    } catch (IOException ignore) {
    } finally {
      releaseClient(client);
    }
    // Reached when an IOException is thrown, so connection errors report the file as missing.
    return false;
  }
  
  @Override
  public boolean chmod(FilePath context, FilePath file, int perms) {
    return false;
  }
  
  @Override
  public boolean chown(FilePath file, int uid, int gid) {
    return false;
  }
  
  public long getRemoteModifiedTime(String path) throws IOException {
    FTPClient client = acquireClient();
    try {
      // MLST returns one entry's facts; a null entry, a missing timestamp or any exception all
      // give 0.
      FTPFile ftpFile = client.mlistFile(path);
      if (ftpFile == null)
        return 0;
      Calendar cal = ftpFile.getTimestamp();
      return cal != null ? cal.getTimeInMillis() : 0;
      
    } catch (Exception ignore) {
    } finally {
      releaseClient(client);
    }
    return 0;
  }
  
  @Override
  public long getLastModified(FilePath context, FilePath file) {
    // The context root reports 0, as does a path whose lookup fails.
    if (context.isSameAs(file))
      return 0;
    CacheEntry entry = lookupEntry(context, file);
    if (entry != null) {
      Calendar cal = entry.file.getTimestamp();
      if (cal != null)
        return cal.getTimeInMillis();
    }
    return 0;
  }
  
  @Override
  public boolean setLastModified(FilePath context, FilePath file, long time) {
    CacheEntry entry = lookupEntry(context, file);
    if (entry == null)
      return false;
    FTPClient client = null;
    try {
      client = acquireClient();
      
      // The time is formatted in UTC as fourteen digits, year down to
      // second.
      Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      utc.setTimeInMillis(time);
      // For example, a time of 0 gives 19700101000000.
      CharSequence t = DateFormat.format("yyyyMMddHHmmss", utc);
      if (client.setModificationTime(entry.path, t.toString())) {
        // The cached entry still holds the old timestamp, so it is evicted and the next lookup
        // asks the server again.
        entryCache.remove(file);
        return true;
      }
      
    } catch (Exception ignore) {
    } finally {
      releaseClient(client);
    }
    return false;
  }
  
  @Override
  public long getSize(FilePath context, FilePath file) {
    if (context.isSameAs(file))
      return 0;
    CacheEntry entry = lookupEntry(context, file);
    // Directories found by CWD report 0 because their entry is built with size 0.
    if (entry != null)
      return entry.file.getSize();
    return 0;
  }
  
  @Override
  public List listDirectory(FilePath context, FilePath file) {
    FTPClient client = null;
    try {
      client = acquireClient();
      
      String path = resolvePath(context, file);
      // After the CWD, listFiles(null) lists the client's working directory.
      if (client.changeWorkingDirectory(path)) {
        FTPFile[] entries = client.listFiles(null);
        ArrayList list = new ArrayList(entries.length);
        LruCache2 cache = entryCache;
        ArgConverter.setCacheSize(cache, 1000, entries.length + 10);
        for (FTPFile entry : entries) {
          String name = entry.getName();
          // The . and .. entries are skipped. Every other entry is cached under the child FilePath
          // with its full remote path, so later metadata calls on the children need no round trip.
          if (! (".".equals(name) || "..".equals(name))) {
          	CacheEntry cacheEntry = new CacheEntry(path + "/" + name, entry);
          	checkLinkTarget(client, path, cacheEntry);
          	cache.put(file.child(name), cacheEntry);
          	list.add(name);
          }
        }
        // Only names are returned; the details stay in entryCache.
        return list;
      }
      
    } catch (Exception ignore) {
    } finally {
      releaseClient(client);
    }
    // A path that can't be entered and any exception both give an empty list.
    return Collections.EMPTY_LIST;
  }
  
  @Override
  public int getFlags(FilePath context, FilePath file) {
    return 8;
  }
  
  // Counts the entries of a directory; 0 if it can't be entered, -1 on error.
  @Override
  public int countChildren(FilePath context, FilePath file, boolean includeHidden) {
    FTPClient client = null;
    try {
      client = acquireClient();
      
      String path = resolvePath(context, file);
      if (client.changeWorkingDirectory(path)) {
        // Names come from the working directory just entered. For example, [".", "..", ".git",
        // "a"] counts 1 without hidden entries and 2 with them.
        String[] files = client.listNames();
        int count = 0;
        for (String name : files) {
          if (! (".".equals(name) || "..".equals(name))) {
            if (includeHidden || ! name.startsWith(".")) {
              count++;
            }
          }
        }
        return count;
      }
      return 0;
      
    } catch (Exception ignore) {
    } finally {
      releaseClient(client);
    }
    return -1;
  }
  
  @Override
  public boolean delete(FilePath context, FilePath file) {
    // Deleting needs a resolved entry for its type and path, so an unknown path gives false
    // without a delete command.
    CacheEntry entry = lookupEntry(context, file);
    if (entry == null)
      return false;
    boolean rc = false;
    FTPClient client = null;
    try {
      String path = entry.path;
      client = acquireClient();
      boolean isDirectory;
      // A link counts as a directory only when its target could be entered, and is then removed
      // with RMD.
      int type = entry.file.getType();
      if (type == 1) isDirectory = true;
      else if (type == 2) isDirectory = entry.linkIsDirectory;
      else isDirectory = false;
      if (isDirectory) {
        // A server may refuse to remove the working directory that a listing left the client in.
        client.changeWorkingDirectory("/");
        rc = ViewUtils.isSuccessCode(client.sendCommand("RMD", path));
      } else {
        rc = ViewUtils.isSuccessCode(client.sendCommand("DELE", path));
      }
      if (rc) {
        // On success the cached metadata and any local copy are discarded, and the copy's file is
        // deleted.
        entryCache.remove(file);
        LocalFileEntry info = (LocalFileEntry)localFiles.remove(file);
        if (info != null) {
          info.file.delete();
        }
      }
      
    } catch (Exception ignore) {
      return false;
    } finally {
      releaseClient(client);
    }
    return rc;
  }
  
  // Creates an empty remote file by uploading an empty stream.
  @Override
  public boolean createFile(FilePath context, FilePath file) throws IOException {
    if (context.isSameAs(file))
      return false;
    FTPClient client = acquireClient();
    try {
      String path = resolvePath(context, file);
      // The empty stream is closed before completePendingCommand reads the server's reply, and
      // that result becomes the return value.
      IoUtils.copyAndClose(IoUtils.NULL_INPUT, client.storeFileStream(path));
      return client.completePendingCommand();
    } finally {
      releaseClient(client);
    }
  }
  
  @Override
  public boolean createNewFile(FilePath context, FilePath file) throws IOException {
    // Both creation calls upload an empty file without first checking whether the remote file
    // exists.
    return createFile(context, file);
  }
  
  @Override
  public boolean move(FilePath context, FilePath file, FilePath dest) throws IOException {
    // Renames work only when dest belongs to this same file system instance; any other target
    // gives false.
    FileAccess fs = FileSystemRegistry.lookup(dest).fileAccess;
    boolean rc = false;
    if (this == fs) {
      CacheEntry entry = lookupEntry(context, file);
      if (entry != null) {
        FTPClient client = acquireClient();
        try {
          String destPath = resolvePath(context, dest);
          // RNFR must get a 3xx reply before RNTO is sent; the destination is resolved against the
          // same context as the source.
          if (ViewUtils.isRedirectCode(client.sendCommand("RNFR", entry.path))) {
            rc = ViewUtils.isSuccessCode(client.sendCommand("RNTO", destPath));
          }
          if (rc) {
            // Both names are evicted from both maps, because the source no longer exists and the
            // destination's earlier metadata or copy is stale.
            entryCache.remove(file);
            entryCache.remove(dest);
            synchronized (localFiles) {
              localFiles.remove(file);
              localFiles.remove(dest);
            }
          }
        } finally {
          releaseClient(client);
        }
      }
    }
    return rc;
  }
  
  @Override
  public ParcelFileDescriptor openDescriptor(FilePath context, FilePath file, String mode) {
    return null;
  }
  
  @Override
  public String readSymlink(FilePath context, FilePath file) {
    if (context.isSameAs(file))
      return null;
    CacheEntry entry = lookupEntry(context, file);
    // The link text is returned as the server listed it, so it may be relative to the link's
    // directory.
    if (entry != null)
      return entry.file.getLink();  // link
    return null;
  }
  
  @Override
  public Object getCookie(FilePath context, FilePath file) {
    return null;
  }
  
  @Override
  public StructStat stat(FilePath context, FilePath file) {
    return null;
  }
  
  @Override
  public InputStream openRead(FilePath context, FilePath file) throws IOException {
    
    return openInputStream(context, file);
  }

  public void releaseClient(FTPClient client) {
    if (client == null)
      return;
    synchronized (connectionPool) {
      // When four idle clients are already pooled, the extra one is logged out and disconnected
      // with errors ignored, so the pool never grows past four.
      if (connectionPool.items.size() >= 4) {
        try {
          client.sendCommand(org.apache.commons.net.ftp.FTPCmd.QUIT);
          client.disconnect();
        } catch (Exception ignore) {
        }
        return;
      }
      // The names check keeps a client that is released twice from being queued twice.
      if (!connectionPool.names.contains(client)) {
        connectionPool.items.addLast(client);
        connectionPool.names.add(client);
      }
    }
  }
  
  public FTPClient acquireClient() throws IOException {
    FTPClient client = null;
    // The whole acquire, including connecting and logging in a new client, runs under the pool
    // lock, so new logins happen one at a time.
    synchronized (connectionPool) {
      // Pooled clients are tried oldest first. Each is removed before being tested with NOOP, and
      // one that fails or throws is dropped and the next is tried.
      while (connectionPool.items.size() > 0) {
        Object o = connectionPool.items.removeFirst();
        connectionPool.names.remove(o);
        if (o != null) {
          client = (FTPClient)o;
          boolean ok = false;
          try {
            ok = ViewUtils.isSuccessCode(client.sendCommand(org.apache.commons.net.ftp.FTPCmd.NOOP));
          } catch (Exception ignore) {
          }
          if (ok) {
            return client;
          }
          client = null;
        }
      }
      if (client == null) {
        client = new FTPClient();
        // The control connection uses the configured encoding, or UTF-8 when none is set.
        client.setControlEncoding(TextUtils.isEmpty(encoding) ? "UTF-8" : encoding);
        client.connect(host, port);
        String user = username;
        String pass = password;
        // A 3xx reply to USER asks for the password.
        client.sendCommand("USER", user);
        if (ViewUtils.isSuccessCode(client.getReplyCode())) {}
        else if (ViewUtils.isRedirectCode(client.getReplyCode())
            && ViewUtils.isSuccessCode(client.sendCommand("PASS", pass))) {}
        else {
          throw new IOException("login failed");
        }
        // A new client gets the same file type, transfer mode and timeouts that pooled clients
        // already have, so a reused client and a new one behave alike.
        client.setFileType(2);
        if (passive) {
          client.enterLocalPassiveMode();
        } else {
          client.enterLocalActiveMode();
        }
        // Both timeouts are 15000 ms.
        client.setDefaultTimeout(15000);
        client.setDataTimeout(15000);
      }
      return client;
    }
  }
  
  @Override
  public void close() throws IOException {
    try {
      synchronized (connectionPool) {
        LinkedList list = connectionPool.items;
        // Only clients idle in the pool are closed; borrowed clients have been removed from it by
        // acquireClient.
        for (Iterator it = list.iterator(); it.hasNext(); ) {
          FTPClient client = (FTPClient)it.next();
          if (client == null) continue;
          client.sendCommand(org.apache.commons.net.ftp.FTPCmd.QUIT);
          client.disconnect();
        }
        connectionPool.names.clear();
        list.clear();
      }
    } finally {
      // cacheDir is closed even when a QUIT or disconnect throws.
      IoUtils.closeQuietly(cacheDir);
    }
  }
}
