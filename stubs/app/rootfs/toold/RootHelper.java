package app.rootfs.toold;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.NotDirectoryException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.Map;

/**
 * Stands in for the app's absent native root helper libtoold.so: the program that
 * app.rootfs.RootFileSystem starts in a su shell. It answers one 0 byte, then serves the
 * requests on stdin and writes the replies on stdout, doing the file work with java.nio.
 * Numbers are little-endian; a string is a 2-byte length and its UTF-8 bytes; a file entry is
 * mode, uid, gid (ints), mtime in seconds, size (longs), name and link target (strings).
 * Opcodes: 0 list, 1 lstat, 2 stat, 3 create file, 4 mkdirs, 5 rename, 6 chmod, 7 chown,
 * 8 delete, 9 copy, 10 access, 11 read, 13 symlink, 20 set mtime (ms), 40 remount read-write,
 * 41 count children, 255 quit. Most answer a boolean.
 */
public final class RootHelper {
    private static final LinkOption[] NOFOLLOW = {LinkOption.NOFOLLOW_LINKS};
    private static final LinkOption[] FOLLOW = {};

    private final DataInputStream in;
    private final DataOutputStream out;

    private RootHelper(InputStream in, OutputStream out) {
        this.in = new DataInputStream(new BufferedInputStream(in));
        this.out = new DataOutputStream(new BufferedOutputStream(out));
    }

    public static void main(String[] args) throws IOException {
        RootHelper helper = new RootHelper(new FileInputStream(FileDescriptor.in), new FileOutputStream(FileDescriptor.out));
        helper.out.write(0);
        helper.out.flush();
        helper.serve();
    }

    /** Serves requests until opcode 255 or the end of stdin. */
    private void serve() throws IOException {
        while (true) {
            int op = in.read();
            if (op < 0 || op == 255) {
                return;
            }
            switch (op) {
                case 0: list(path()); break;
                case 1: entry(path(), NOFOLLOW); break;
                case 2: entry(path(), FOLLOW); break;
                case 3: reply(() -> { Files.createFile(path()); }); break;
                case 4: { Path path = path(); reply(() -> { if (Files.isDirectory(path)) throw new IOException(); Files.createDirectories(path); }); break; }
                case 5: { Path from = path(), to = path(); reply(() -> { Files.move(from, to); }); break; }
                case 6: { Path path = path(); int mode = readInt(); reply(() -> { Files.setAttribute(path, "unix:mode", mode & 07777); }); break; }
                case 7: { Path path = path(); int uid = readInt(), gid = readInt(); reply(() -> chown(path, uid, gid)); break; }
                case 8: { Path path = path(); reply(() -> { Files.delete(path); }); break; }
                case 9: { Path from = path(), to = path(); reply(() -> copy(from, to)); break; }
                case 10: { Path path = path(); out.writeBoolean(access(path, in.read())); break; }
                case 11: read(path()); break;
                case 13: { String target = readUTF(); Path link = path(); reply(() -> { Files.createSymbolicLink(link, Paths.get(target)); }); break; }
                case 20: { Path path = path(); long time = readLong(); reply(() -> { Files.setLastModifiedTime(path, FileTime.fromMillis(time)); }); break; }
                case 40: { Path path = path(); reply(() -> remount(path)); break; }
                case 41: { Path path = path(); in.read(); writeInt(count(path)); break; }
                default: throw new IOException("unknown opcode " + op);
            }
            out.flush();
        }
    }

    private interface Action {
        void run() throws IOException;
    }

    /** Answers true when the action completes, false when it throws. */
    private void reply(Action action) throws IOException {
        boolean done;
        try {
            action.run();
            done = true;
        } catch (IOException | RuntimeException e) {
            done = false;
        }
        out.writeBoolean(done);
    }

    /** Every entry but . and .., each after a true flag; false ends the list. */
    private void list(Path dir) throws IOException {
        try (DirectoryStream<Path> children = Files.newDirectoryStream(dir)) {
            for (Path child : children) {
                Map<String, Object> attributes;
                try {
                    attributes = Files.readAttributes(child, "unix:*", NOFOLLOW);
                } catch (IOException e) {
                    continue;
                }
                out.writeBoolean(true);
                writeEntry(child, attributes);
            }
        } catch (IOException e) {
            // an unreadable folder lists as empty
        }
        out.writeBoolean(false);
    }

    /** lstat (NOFOLLOW) or stat: true and the entry, or false. */
    private void entry(Path path, LinkOption[] options) throws IOException {
        Map<String, Object> attributes;
        try {
            attributes = Files.readAttributes(path, "unix:*", options);
        } catch (IOException e) {
            out.writeBoolean(false);
            return;
        }
        out.writeBoolean(true);
        writeEntry(path, attributes);
    }

    private void writeEntry(Path path, Map<String, Object> attributes) throws IOException {
        int mode = (Integer) attributes.get("mode");
        writeInt(mode);
        writeInt((Integer) attributes.get("uid"));
        writeInt((Integer) attributes.get("gid"));
        writeLong(((FileTime) attributes.get("lastModifiedTime")).toMillis() / 1000);
        writeLong((Long) attributes.get("size"));
        Path name = path.getFileName();
        writeUTF(name == null ? "" : name.toString());
        String link = "";
        if ((mode & 0170000) == 0120000) {
            try {
                link = Files.readSymbolicLink(path).toString();
            } catch (IOException e) {
                // a link that cannot be read has no target
            }
        }
        writeUTF(link);
    }

    /** uid or gid -1 keeps that owner, as chown(2) does. */
    private static void chown(Path path, int uid, int gid) throws IOException {
        if (uid != -1) {
            Files.setAttribute(path, "unix:uid", uid);
        }
        if (gid != -1) {
            Files.setAttribute(path, "unix:gid", gid);
        }
    }

    /** Copies a regular file over the target; other kinds are refused. */
    private static void copy(Path from, Path to) throws IOException {
        if (!Files.isRegularFile(from)) {
            throw new IOException("not a regular file: " + from);
        }
        Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
    }

    /** access(2): mode 0 asks for existence, else the R(4), W(2) and X(1) bits. */
    private static boolean access(Path path, int mode) {
        if (!Files.exists(path)) {
            return false;
        }
        return ((mode & 4) == 0 || Files.isReadable(path))
                && ((mode & 2) == 0 || Files.isWritable(path))
                && ((mode & 1) == 0 || Files.isExecutable(path));
    }

    /** Remounts read-write the mount holding the path: the longest mount point above it. */
    private static void remount(Path path) throws IOException {
        String target = path.toRealPath().toString();
        String mountPoint = "/";
        for (String line : Files.readAllLines(Paths.get("/proc/self/mounts"))) {
            String[] fields = line.split(" ");
            String point = fields.length > 1 ? fields[1].replace("\\040", " ") : "/";
            if (point.length() > mountPoint.length() && (target.equals(point) || target.startsWith(point + "/"))) {
                mountPoint = point;
            }
        }
        try {
            if (new ProcessBuilder("mount", "-o", "remount,rw", mountPoint).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start().waitFor() != 0) {
                throw new IOException("remount failed: " + mountPoint);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** The number of direct children, 0 for a path that cannot be listed. */
    private static int count(Path dir) {
        int count = 0;
        try (DirectoryStream<Path> children = Files.newDirectoryStream(dir)) {
            for (Path ignored : children) {
                count++;
            }
        } catch (IOException e) {
            return 0;
        }
        return count;
    }

    /**
     * true and the file in chunks (a 2-byte length, then that many bytes) ended by length -1, or
     * false and an errno.
     */
    private void read(Path path) throws IOException {
        InputStream file;
        try {
            if (Files.isDirectory(path)) {
                throw new IOException("EISDIR");
            }
            file = Files.newInputStream(path);
        } catch (NoSuchFileException | NotDirectoryException e) {
            out.writeBoolean(false);
            writeInt(e instanceof NoSuchFileException ? 2 : 20);
            return;
        } catch (AccessDeniedException e) {
            out.writeBoolean(false);
            writeInt(13);
            return;
        } catch (IOException e) {
            out.writeBoolean(false);
            writeInt("EISDIR".equals(e.getMessage()) ? 21 : 5);
            return;
        }
        out.writeBoolean(true);
        try (InputStream input = file) {
            byte[] buffer = new byte[32767];
            int count;
            while ((count = input.read(buffer)) != -1) {
                if (count > 0) {
                    writeShort(count);
                    out.write(buffer, 0, count);
                }
            }
        } catch (IOException e) {
            // the reader sees the file end where reading failed
        }
        writeShort(-1);
    }

    private Path path() throws IOException {
        return Paths.get(readUTF());
    }

    private String readUTF() throws IOException {
        int length = in.read() | in.read() << 8;
        if (length < 0) {
            throw new EOFException();
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private int readInt() throws IOException {
        return Integer.reverseBytes(in.readInt());
    }

    private long readLong() throws IOException {
        return Long.reverseBytes(in.readLong());
    }

    private void writeShort(int value) throws IOException {
        out.writeShort(Short.reverseBytes((short) value));
    }

    private void writeInt(int value) throws IOException {
        out.writeInt(Integer.reverseBytes(value));
    }

    private void writeLong(long value) throws IOException {
        out.writeLong(Long.reverseBytes(value));
    }

    private void writeUTF(String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeShort(bytes.length);
        out.write(bytes);
    }
}
