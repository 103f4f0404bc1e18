/*
 * Makes ParcelFileDescriptor usable for tests on Linux through /proc. createPipe lists the
 * descriptors that point at pipes, opens a java.nio Pipe and keeps the two descriptors that are
 * new. It tells the two ends apart by their fdinfo access mode, then reopens each through its
 * /proc/self/fd link before closing the nio channels. dup reopens a descriptor through the same
 * kind of link.
 */
package in.mfile.shadows;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.Pipe;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Robolectric's ParcelFileDescriptor has no detachFd (the platform's needs libcore's descriptor
 * owner ids, which a JVM's FileDescriptor lacks), its dup copies the file's content, and its pipes
 * are files whose reader sees the end before the writer wrote. The app hands detached descriptors to the archive engine's streams and
 * reads archive entries through pipes: here detachFd gives the descriptor's number, as on a phone,
 * dup opens the same file again (not a copy), and a pipe is an operating system pipe (Linux: its
 * two ends are opened again through /proc).
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowDetachableFd extends ShadowParcelFileDescriptor {

    @Implementation
    protected int detachFd() {
        // Nothing is handed over here: the number is reported and this object is left as it was.
        return getFd();
    }

    /** The same open file, not a copy of what it holds. */
    @Implementation
    protected static ParcelFileDescriptor dup(FileDescriptor orig) throws IOException {
        // Reads the JVM FileDescriptor's private int fd. For 57 this opens /proc/self/fd/57,
        // always read-write, as a fresh open with its own file offset.
        int fd = (Integer) ReflectionHelpers.getField(orig, "fd");
        return ParcelFileDescriptor.open(new File("/proc/self/fd/" + fd), ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Implementation
    protected static ParcelFileDescriptor[] createPipe() throws IOException {
        // The two scans must see only this pipe's new descriptors, and the class lock keeps calls
        // of this method from interleaving.
        synchronized (ShadowDetachableFd.class) {
            Set<String> before = pipes();
            Pipe pipe = Pipe.open();
            try {
                String readEnd = null;
                String writeEnd = null;
                for (String fd : pipes()) {
                    if (!before.contains(fd)) {
                        String info = new String(Files.readAllBytes(Paths.get("/proc/self/fdinfo/" + fd)), StandardCharsets.US_ASCII);
                        // (?s) lets .* cross fdinfo's other lines. The low two bits of the octal
                        // flags are the access mode: 1 (O_WRONLY) on the write end, 0 (O_RDONLY)
                        // on the read end.
                        int flags = Integer.parseInt(info.replaceAll("(?s).*flags:\\s*([0-7]+).*", "$1"), 8);
                        if ((flags & 3) == 1) {
                            writeEnd = fd;
                        } else {
                            readEnd = fd;
                        }
                    }
                }
                // Both ends are reopened inside the try, while the nio pipe still holds them open;
                // once finally closes its channels, their /proc links are gone.
                ParcelFileDescriptor read = ParcelFileDescriptor.open(new File("/proc/self/fd/" + readEnd), ParcelFileDescriptor.MODE_READ_ONLY);
                ParcelFileDescriptor write = ParcelFileDescriptor.open(new File("/proc/self/fd/" + writeEnd), ParcelFileDescriptor.MODE_READ_WRITE);
                return new ParcelFileDescriptor[]{read, write};
            } finally {
                pipe.source().close();
                pipe.sink().close();
            }
        }
    }

    @Implementation
    protected static ParcelFileDescriptor[] createReliablePipe() throws IOException {
        return createPipe();
    }

    private static Set<String> pipes() throws IOException {
        Set<String> out = new HashSet<>();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            fds.forEach(fd -> {
                try {
                    if (Files.readSymbolicLink(fd).toString().startsWith("pipe:")) {
                        out.add(fd.getFileName().toString());
                    }
                } catch (IOException ignored) {
                    // closed meanwhile
                }
            });
        }
        return out;
    }
}
