/*
 * Adapts the app's FilePath tree to minimalftp's file-system interface, with root as the FTP "/".
 * Every path a client sends goes through findFile, which resolves it against root or the working
 * directory and refuses anything not under root. getParent refuses to climb past root, so
 * navigation stays inside it. Reads, writes and metadata calls go straight to FilePath, and a
 * false result from mkdirs, delete or moveTo becomes an IOException the server can report.
 */
package ftpserver;

import com.guichaguri.minimalftp.Utils;
import com.guichaguri.minimalftp.api.IFileSystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import app.vfs.DataSource;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

/**
 * The app's files as the FTP server sees them: everything under root, which clients see as "/".
 * Paths that would leave root are refused.
 */
public final class FilePathFileSystem implements IFileSystem<FilePath> {
    public final FilePath root;

    public FilePathFileSystem(FilePath root) {
        this.root = root;
    }

    @Override
    public FilePath getRoot() {
        return root;
    }

    @Override
    public String getPath(FilePath file) {
        // minimalftp puts the "/" in front itself (PWD).
        return file.isSame(root) ? "" : file.getRelativePath(root);
    }

    @Override
    public boolean exists(FilePath file) {
        return file.exists();
    }

    @Override
    public boolean isDirectory(FilePath file) {
        return file.isDirectory();
    }

    @Override
    public int getPermissions(FilePath file) {
        // Only owner bits are set: read always, write unless the file is read-only, and execute
        // for directories. A read-only directory therefore gets read and execute, and a writable
        // file gets read and write.
        int permissions = Utils.setPermission(0, Utils.CAT_OWNER + Utils.TYPE_READ, true);
        permissions = Utils.setPermission(permissions, Utils.CAT_OWNER + Utils.TYPE_WRITE, !file.isReadOnly());
        return Utils.setPermission(permissions, Utils.CAT_OWNER + Utils.TYPE_EXECUTE, file.isDirectory());
    }

    @Override
    public long getSize(FilePath file) {
        return file.getSize();
    }

    @Override
    public long getLastModified(FilePath file) {
        return file.getLastModified();
    }

    @Override
    public int getHardLinks(FilePath file) {
        // Fixed counts, not read from the file.
        return file.isDirectory() ? 3 : 1;
    }

    @Override
    public String getName(FilePath file) {
        return file.name;
    }

    @Override
    public String getOwner(FilePath file) {
        // Owner and group are not tracked, so both report "-".
        return "-";
    }

    @Override
    public String getGroup(FilePath file) {
        return "-";
    }

    @Override
    public FilePath getParent(FilePath file) throws IOException {
        // A FilePath with no parent fails the same way, so asking above the top of the tree is
        // refused just like asking above root.
        if (file.isSame(root) || file.parent == null) {
            throw new FileNotFoundException("No permission to access this file");
        }
        return file.parent;
    }

    @Override
    public FilePath[] listFiles(FilePath dir) {
        List<FilePath> children = dir.listChildren();
        return children.toArray(new FilePath[0]);
    }

    @Override
    public FilePath findFile(String path) throws IOException {
        return findFile(root, path);
    }

    @Override
    public FilePath findFile(FilePath cwd, String path) throws IOException {
        // A leading slash means root: "/docs" resolves "docs" against root, while "docs" resolves
        // against cwd. The isUnder check then rejects any result, such as one reached through
        // "../..", that lands outside root.
        FilePath file = path.startsWith("/") ? root.resolve(path.substring(1)) : cwd.resolve(path);
        if (!file.isUnder(root)) {
            throw new FileNotFoundException("No permission to access this file");
        }
        return file;
    }

    @Override
    public InputStream readFile(FilePath file, long start) throws IOException {
        InputStream in = file.openInputStream();
        long skipped = 0;
        // skip may move less than asked, so it is repeated. A return of zero or less ends the loop
        // with no error, leaving the stream wherever it got to. The caller owns and closes the
        // returned stream.
        while (skipped < start) {
            long count = in.skip(start - skipped);
            if (count <= 0) {
                break;
            }
            skipped += count;
        }
        return in;
    }

    @Override
    public OutputStream writeFile(FilePath file, long start) throws IOException {
        // An upload resumed at a nonzero offset is refused instead of being rewritten from the
        // start.
        if (start > 0) {
            throw new IOException("Resuming an upload is not supported");
        }
        return file.openOutputStream();
    }

    @Override
    public void mkdirs(FilePath file) throws IOException {
        if (!file.mkdirs()) {
            throw new IOException("Couldn't create the directory");
        }
    }

    @Override
    public void delete(FilePath file) throws IOException {
        if (!file.delete()) {
            throw new IOException("Couldn't delete the file");
        }
    }

    @Override
    public void rename(FilePath from, FilePath to) throws IOException {
        if (!from.moveTo(to)) {
            throw new IOException("Couldn't rename the file");
        }
    }

    @Override
    public void chmod(FilePath file, int permissions) throws IOException {
        file.setMode(permissions);
    }

    @Override
    public void touch(FilePath file, long time) throws IOException {
        // The timestamp is set through the file system of the mount that holds the file, not
        // through FilePath itself.
        DataSource source = FileSystemRegistry.findMount(file);
        source.fileSystem.setLastModified(source.mountPoint, file, time);
    }
}
