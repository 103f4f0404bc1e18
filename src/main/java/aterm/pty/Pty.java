/*
 * Runs a local program over plain pipes and makes it behave like a terminal. createSubprocess
 * starts the process, files a Session under a new descriptor in a shared map and starts that
 * session's pump thread; every other static call looks the descriptor up in the map. Output flows
 * from the process through the pump, which turns LF into CR LF, into the session's byte queue,
 * where the echo of typed input also lands, and a drains that queue. Input from b is edited into a
 * pending line and reaches the process only when a line ends or ^D is typed. Once c has removed a
 * descriptor, every call on it fails or does nothing.
 */
package aterm.pty;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pseudo terminal of a local shell. A descriptor is a handle into a table of running
 * processes: the process runs with pipes, and the terminal line discipline a pty gives (echo,
 * CR to LF on input, LF to CR LF on output, erase and kill of the line being typed, ^D as end
 * of input) is done here on the pipes. read (a), write (b) and close (c) are what the pty
 * streams of app.stream use.
 */
public final class Pty {

    /**
     * Descriptors start at 3 and are never reused; they only name entries of sessions.
     */
    private static final AtomicInteger nextFd = new AtomicInteger(3);
    /**
     * A concurrent map lets calls for different descriptors come from different threads.
     */
    private static final Map<Integer, Session> sessions = new ConcurrentHashMap<>();

    private Pty() {
    }

    /**
     * Starts cmd with args (args[0] is the program name) in cwd with env ("NAME=value" entries)
     * and returns the descriptor of its terminal; processId[0] gets the id to wait for.
     */
    public static int createSubprocess(String cmd, String cwd, String[] args, String[] env, int[] processId)
            throws IOException {
        // The array has args.length slots but args[0] is never copied and cmd takes its place, so
        // cmd "/bin/sh" with args {"x", "-l"} runs "/bin/sh -l". Null or empty args run cmd alone.
        String[] command = new String[Math.max(1, args == null ? 0 : args.length)];
        command[0] = cmd;
        for (int i = 1; i < command.length; i++) {
            command[i] = args[i];
        }
        ProcessBuilder builder = new ProcessBuilder(command);
        // Standard error is merged into the output stream, so the pump shows both in the order
        // they arrive.
        builder.redirectErrorStream(true);
        // A cwd that is not an existing directory is ignored, and the process starts in this
        // process's current directory.
        if (cwd != null && new File(cwd).isDirectory()) {
            builder.directory(new File(cwd));
        }
        // Entries are added to the inherited environment; an entry with no '=' or an empty name
        // (eq of 0) is skipped, and a later duplicate name wins.
        if (env != null) {
            Map<String, String> environment = builder.environment();
            for (String entry : env) {
                int eq = entry.indexOf('=');
                if (eq > 0) {
                    environment.put(entry.substring(0, eq), entry.substring(eq + 1));
                }
            }
        }
        Process process = builder.start();
        int fd = nextFd.getAndIncrement();
        Session session = new Session(process);
        // The session is in the map before fd is returned, so a, b and c work as soon as the
        // caller has the descriptor.
        sessions.put(fd, session);
        session.startPump();
        if (processId != null && processId.length > 0) {
            // The id handed out for waitFor is the descriptor itself, not the operating system
            // process id.
            processId[0] = fd;
        }
        return fd;
    }

    /**
     * Pipes carry no window size; the size reaches the shell only through COLUMNS and LINES at
     * start.
     */
    public static void setWindowSize(int fd, int rows, int cols) {
        // The size is only stored in the session; an unknown descriptor is ignored.
        Session session = sessions.get(fd);
        if (session != null) {
            session.rows = rows;
            session.cols = cols;
        }
    }

    /**
     * Waits for the process started as processId and returns its exit status.
     */
    public static int waitFor(int processId) {
        // The session is looked up by descriptor, so once c has removed it the status is lost and
        // -1 comes back.
        Session session = sessions.get(processId);
        if (session == null) {
            return -1;
        }
        try {
            return session.process.waitFor();
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the calling thread still sees it; -1 here means
            // no status.
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /**
     * Reads what the terminal shows: the process output and the echo of the input. Returns -1
     * once the process has ended and all of it was read.
     */
    public static int a(int fd, byte[] b, int off, int len) throws IOException {
        Session session = sessions.get(fd);
        if (session == null) {
            throw new IOException("EBADF");
        }
        return session.read(b, off, len);
    }

    /**
     * Writes typed input through the line discipline to the process.
     */
    public static void b(int fd, byte[] b, int off, int len) throws IOException {
        Session session = sessions.get(fd);
        if (session == null) {
            throw new IOException("EBADF");
        }
        session.write(b, off, len);
    }

    /**
     * Closes the terminal: the process loses its input and, as on a hang-up, is ended.
     */
    public static void c(int fd) {
        // remove makes a second close of the same descriptor a no-op.
        Session session = sessions.remove(fd);
        if (session != null) {
            session.close();
        }
    }

    /**
     * State of one terminal: buffer[start, end) is the queue read by a, filled by the pump thread
     * and by echo, drained by read, and guarded by the session's own monitor; line holds typed
     * input not yet sent.
     */
    private static final class Session {
        final Process process;
        final InputStream processOutput;
        final OutputStream processInput;
        /** Bytes waiting to be read by the terminal. */
        private byte[] buffer = new byte[8192];
        private int start;
        private int end;
        private boolean eof;
        /** The line being typed (canonical mode). */
        private final java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
        private boolean inputClosed;
        volatile int rows;
        volatile int cols;

        Session(Process process) {
            this.process = process;
            this.processOutput = process.getInputStream();
            this.processInput = process.getOutputStream();
        }

        void startPump() {
            Thread pump = new Thread("pty-output") {
                @Override
                public void run() {
                    // cooked is twice the size of chunk because at worst every byte is a newline
                    // and gains a CR.
                    byte[] chunk = new byte[4096];
                    byte[] cooked = new byte[8192];
                    try {
                        int n;
                        while ((n = processOutput.read(chunk)) != -1) {
                            int m = 0;
                            for (int i = 0; i < n; i++) {
                                // ONLCR: a newline from the process moves to the start of the
                                // next line.
                                if (chunk[i] == '\n') {
                                    cooked[m++] = '\r';
                                }
                                cooked[m++] = chunk[i];
                            }
                            // append copies cooked under the lock, so cooked can be reused for the
                            // next read.
                            append(cooked, 0, m);
                        }
                    } catch (IOException e) {
                        // the process output is gone
                    }
                    // eof is set under the monitor and notifyAll wakes a reader blocked in read,
                    // so it returns -1 once the queue is empty; this also runs when the stream
                    // fails.
                    synchronized (Session.this) {
                        eof = true;
                        Session.this.notifyAll();
                    }
                }
            };
            // A daemon thread does not keep the VM running for a process that never ends.
            pump.setDaemon(true);
            pump.start();
        }

        /**
         * Adds bytes at end, making room first: the queued bytes slide to the front if everything
         * then fits, otherwise they move to an array at least twice as large. With 8192 bytes,
         * start 6000, end 8000 and len 1000 slide 2000 bytes to 0 and end at 3000; start 0, end
         * 8000 and len 500 grow the buffer to 16384.
         */
        synchronized void append(byte[] b, int off, int len) {
            if (end + len > buffer.length) {
                int count = end - start;
                if (count + len > buffer.length) {
                    byte[] grown = new byte[Math.max(buffer.length * 2, count + len)];
                    System.arraycopy(buffer, start, grown, 0, count);
                    buffer = grown;
                } else {
                    System.arraycopy(buffer, start, buffer, 0, count);
                }
                start = 0;
                end = count;
            }
            System.arraycopy(b, off, buffer, end, len);
            end += len;
            // Wakes a reader waiting in read for data.
            notifyAll();
        }

        /**
         * Blocks until the queue has bytes or eof is set, and returns at most len bytes; -1 comes
         * only when eof is set and nothing is left, so output queued before the end is still read
         * first.
         */
        synchronized int read(byte[] b, int off, int len) throws IOException {
            while (start == end) {
                if (eof) {
                    return -1;
                }
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // An interrupt while waiting ends the read with InterruptedIOException and
                    // keeps the thread's flag set.
                    throw new java.io.InterruptedIOException();
                }
            }
            int n = Math.min(len, end - start);
            System.arraycopy(buffer, start, b, off, n);
            start += n;
            return n;
        }

        /**
         * Runs each typed byte through the line discipline; echo goes into the same queue as
         * process output, and only flushLine hands bytes to the process.
         */
        void write(byte[] b, int off, int len) throws IOException {
            for (int i = off; i < off + len; i++) {
                int c = b[i] & 0xff;
                switch (c) {
                    // Both CR and LF end a line, so a typed CR LF pair sends one line and then an
                    // empty one.
                    case '\r':
                    case '\n':
                        // ICRNL: Enter ends the line, which goes to the process with its newline.
                        echo(new byte[] {'\r', '\n'});
                        line.write('\n');
                        flushLine();
                        break;
                    case 0x7f:
                    case 0x08: {
                        // ERASE: drop the last character typed (a whole UTF-8 sequence).
                        byte[] typed = line.toByteArray();
                        int n = typed.length;
                        if (n > 0) {
                            n--;
                            // Example: "aé" is 61 C3 A9; n goes from 3 to 2, the loop steps past
                            // the continuation byte A9 to 1, and "a" is kept. One column is erased
                            // on screen whatever was removed.
                            while (n > 0 && (typed[n] & 0xc0) == 0x80) {
                                n--;
                            }
                            line.reset();
                            line.write(typed, 0, n);
                            echo(new byte[] {'\b', ' ', '\b'});
                        }
                        break;
                    }
                    case 0x15: {
                        // KILL: drop the whole line typed so far.
                        int n = line.size();
                        line.reset();
                        // One erase is echoed per byte, not per character, so a line holding
                        // multibyte characters echoes more erases than it showed columns.
                        for (int k = 0; k < n; k++) {
                            echo(new byte[] {'\b', ' ', '\b'});
                        }
                        break;
                    }
                    case 0x04:
                        // EOF: an empty line ends the input of the process, otherwise the line
                        // is sent without a newline.
                        if (line.size() == 0) {
                            closeInput();
                        } else {
                            flushLine();
                        }
                        break;
                    case 0x03:
                        // INTR: the line is dropped and the commands the shell runs are
                        // interrupted; the shell goes on.
                        line.reset();
                        echo(new byte[] {'^', 'C', '\r', '\n'});
                        process.descendants().forEach(ProcessHandle::destroy);
                        break;
                    default:
                        // Control bytes go into the line as typed; only their echo differs.
                        line.write(c);
                        // Tab, ESC and bytes from 0x80 up are echoed as they are, so UTF-8
                        // sequences reach the screen whole; other controls show as a caret pair,
                        // e.g. 0x01 echoes "^A" (0x01 + 0x40).
                        if (c < 0x20 && c != '\t' && c != 0x1b) {
                            // ECHOCTL: control characters are shown as ^X.
                            echo(new byte[] {'^', (byte) (c + 0x40)});
                        } else {
                            echo(new byte[] {(byte) c});
                        }
                        break;
                }
            }
        }

        private void echo(byte[] bytes) {
            append(bytes, 0, bytes.length);
        }

        private void flushLine() throws IOException {
            // After ^D has closed the input, finished lines are dropped instead of written.
            if (inputClosed) {
                line.reset();
                return;
            }
            // The finally clears the line even if the write fails, so the next line does not send
            // it again.
            try {
                line.writeTo(processInput);
                processInput.flush();
            } finally {
                line.reset();
            }
        }

        private void closeInput() {
            // inputClosed makes closing happen once, whether it comes from ^D on an empty line,
            // from close, or both.
            if (!inputClosed) {
                inputClosed = true;
                try {
                    processInput.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }

        void close() {
            // Input is closed first, then the process is destroyed; setting eof under the monitor
            // wakes a blocked read, which returns what is queued and then -1.
            closeInput();
            process.destroy();
            synchronized (this) {
                eof = true;
                notifyAll();
            }
        }
    }
}
