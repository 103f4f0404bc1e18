/*
 * Runs file operations as root by talking to a helper through the standard streams of an su
 * process. Each request writes an opcode byte and its arguments, flushes, then reads a reply whose
 * shape depends on the request, mostly one boolean. Requests and replies share one stream pair, so
 * every call holds the lock for its whole round trip and replies never interleave. openInputStream
 * is the exception: it leaves the lock with the returned ChunkedInputStream, so every other call
 * waits until that stream is closed or read to its end.
 */
package app.rootfs;

import android.system.ErrnoException;

import app.io.DataReader;
import app.io.DataWriter;
import app.notify.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class RootFileSystem
extends FileSystem {
    /**
     * Reentrant, so it does not stop the thread holding an open stream from sending a new request
     * into the middle of that stream's chunks. That thread must finish with the stream first.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public Process process;
    public DataReader reader;
    public DataWriter writer;

    /**
     * Tries su --mount-master first, then falls back to a plain su process on any failure,
     * including a failed handshake. Either way the command line is sent first, and the shell must
     * answer with byte 0.
     */
    public RootFileSystem(String command) throws IOException {
        try {
            this.startMountMaster(command);
        } catch (Exception exception) {
            // retry with a plain su shell
            this.process = new ProcessBuilder("su").start();
            this.writer = new DataWriter(this.process.getOutputStream());
            this.writer.write(Messages.concat(command, "\n").getBytes(Charset.defaultCharset()));
            this.writer.flush();
            this.reader = new DataReader(this.process.getInputStream());
            // Any first byte other than 0, including -1 at end of stream, means the command did
            // not start the helper.
            if (this.reader.input.read() != 0) {
                throw new RootException("Given root failed!");
            }
        }
    }

    public List<FileEntry> list2(String path) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // Request 0 is answered by a run of entries, each preceded by true and the whole ended
            // by false.
            this.writer.write(0);
            this.writer.writeUTF(path);
            this.writer.flush();
            ArrayList<FileEntry> entries = new ArrayList<FileEntry>(8);
            while (this.reader.readBoolean()) {
                entries.add(new FileEntry(this.reader));
            }
            return entries;
        } catch (IOException e) {
            return Collections.emptyList();
        } finally {
            reentrantLock.unlock();
        }
    }

    public FileEntry lstat(String path) throws IOException {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.writer.write(1);
            this.writer.writeUTF(path);
            this.writer.flush();
            // A false reply returns null, with no FileEntry record following it.
            if (this.reader.readBoolean()) {
                return new FileEntry(this.reader);
            }
            FileEntry fileEntry = null;
            return fileEntry;
        } finally {
            reentrantLock.unlock();
        }
    }

    public boolean mkdirs2(String path) throws IOException {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.writer.write(4);
            this.writer.writeUTF(path);
            this.writer.flush();
            // Unlike list2, an I/O error here, as in most other calls, reaches the caller as an
            // IOException.
            return this.reader.readBoolean();
        } finally {
            reentrantLock.unlock();
        }
    }

    public InputStream openInputStream(String path) throws IOException {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        // Tracks whether the stream now owns the lock, so that finally unlocks only when it does
        // not.
        boolean handedOff = false;
        try {
            this.writer.write(11);
            this.writer.writeUTF(path);
            this.writer.flush();
            // on success the stream keeps the lock until it is closed
            if (this.reader.readBoolean()) {
                // The stream reads chunks straight from this.reader, so the reply body belongs to
                // it until the terminator.
                InputStream stream = new ChunkedInputStream(reentrantLock, this.reader);
                handedOff = true;
                return stream;
            }
            // On failure the helper sends an int errno, and ErrnoException turns it into a message
            // naming open(r) and the error.
            int errno = this.reader.readInt();
            throw new IOException(new ErrnoException("open(r)", errno).getMessage());
        } finally {
            if (!handedOff) {
                reentrantLock.unlock();
            }
        }
    }

    public boolean rename(String from, String to) throws IOException {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.writer.write(5);
            this.writer.writeUTF(from);
            this.writer.writeUTF(to);
            this.writer.flush();
            return this.reader.readBoolean();
        } finally {
            reentrantLock.unlock();
        }
    }

    public boolean setLastModified3(long time, String path) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.writer.write(20);
            this.writer.writeUTF(path);
            this.writer.writeLong(time);
            this.writer.flush();
            boolean result = this.reader.readBoolean();
            return result;
        } catch (IOException e) {
            return false;
        } finally {
            reentrantLock.unlock();
        }
    }

    public boolean chown(String path, int uid, int gid) throws IOException {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.writer.write(7);
            this.writer.writeUTF(path);
            this.writer.writeInt(uid);
            this.writer.writeInt(gid);
            this.writer.flush();
            return this.reader.readBoolean();
        } finally {
            reentrantLock.unlock();
        }
    }

    public FileEntry stat(String path) throws IOException {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.writer.write(2);
            this.writer.writeUTF(path);
            this.writer.flush();
            if (this.reader.readBoolean()) {
                return new FileEntry(this.reader);
            }
            FileEntry fileEntry = null;
            return fileEntry;
        } finally {
            reentrantLock.unlock();
        }
    }

    public int count(String path, boolean recursive) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.writer.write(41);
            this.writer.writeUTF(path);
            // The recursive flag is sent to the helper, and the reply is the count as an int.
            this.writer.writeBoolean(recursive);
            this.writer.flush();
            int result = this.reader.readInt();
            return result;
        } catch (IOException e) {
            return 0;
        } finally {
            reentrantLock.unlock();
        }
    }

    public boolean symlink(String target, String linkPath) throws IOException {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.writer.write(13);
            this.writer.writeUTF(target);
            this.writer.writeUTF(linkPath);
            this.writer.flush();
            return this.reader.readBoolean();
        } finally {
            reentrantLock.unlock();
        }
    }

    public boolean createNewFile2(String path) throws IOException {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.writer.write(3);
            this.writer.writeUTF(path);
            this.writer.flush();
            return this.reader.readBoolean();
        } finally {
            reentrantLock.unlock();
        }
    }

    public void startMountMaster(String command) throws IOException {
        // The 100 ms pause comes before the first write; an interrupt cuts it short and is
        // ignored.
        this.process = new ProcessBuilder("su", "--mount-master").start();
        try {
            Thread.sleep(100L);
        } catch (InterruptedException interruptedException) {
        }
        this.writer = new DataWriter(this.process.getOutputStream());
        this.writer.write(Messages.concat(command, "\n").getBytes(Charset.defaultCharset()));
        this.writer.flush();
        this.reader = new DataReader(this.process.getInputStream());
        // Same handshake as the constructor's fallback; a failure here makes the constructor try
        // plain su.
        if (this.reader.input.read() != 0) throw new RootException("Given root failed!");
    }

    public boolean checkMount(String path) throws IOException {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.writer.write(40);
            this.writer.writeUTF(path);
            this.writer.flush();
            return this.reader.readBoolean();
        } finally {
            reentrantLock.unlock();
        }
    }

    public boolean copy(String from, String to) throws IOException {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.writer.write(9);
            this.writer.writeUTF(from);
            this.writer.writeUTF(to);
            this.writer.flush();
            return this.reader.readBoolean();
        } finally {
            reentrantLock.unlock();
        }
    }

    public void close() throws IOException {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // Sends 255 under the lock, so it waits for any request or open stream in progress.
            // The process and streams are then closed without the lock.
            this.writer.write(255);
            this.writer.flush();
        } finally {
            reentrantLock.unlock();
        }
        if (this.process != null) {
            this.process.destroy();
        }
        if (this.reader != null) {
            this.reader.close();
        }
        if (this.writer != null) {
            this.writer.close();
        }
    }

    public boolean delete3(String path) throws IOException {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.writer.write(8);
            this.writer.writeUTF(path);
            this.writer.flush();
            return this.reader.readBoolean();
        } finally {
            reentrantLock.unlock();
        }
    }

    public boolean chmod(String path, int mode) throws IOException {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.writer.write(6);
            this.writer.writeUTF(path);
            this.writer.writeInt(mode);
            this.writer.flush();
            return this.reader.readBoolean();
        } finally {
            reentrantLock.unlock();
        }
    }

    public boolean exists(String path) throws IOException {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.writer.write(10);
            this.writer.writeUTF(path);
            // A zero byte follows the path, so this request carries one more argument than the
            // other single-path requests.
            this.writer.writeByte(0);
            this.writer.flush();
            boolean result = this.reader.readBoolean();
            return result;
        } finally {
            reentrantLock.unlock();
        }
    }
}
