/*
 * Helpers around the Handles table for the engine's streams: a raw pointer names an object in
 * Handles, which take, channel, read, seek, write and release look up, remove or act on. Ownership
 * follows the table: take and release both remove the entry, and take hands the object to the
 * caller while release closes it. The adapters input, output, keepOpen and borrowed let library
 * code use a shared channel or stream without closing it. OwnedChannel ties a file channel to its
 * adopted descriptor so that one close ends both.
 */
package mao.commons.j7zip;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SeekableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * The engine's stream objects (what the raw pointers of FileInStream, FileOutSeqStream,
 * FileOutStream, MultiInStream and RefFileOutSeqStream stand for) and the calls on them.
 */
final class Streams
{
    private Streams()
    {
    }

    /**
     * A channel on a descriptor that the caller detached: the descriptor is adopted and closed
     * with the channel. Where the platform gives no FileDescriptor for it (a JVM host), the
     * descriptor is reopened through /proc/self/fd.
     */
    static SeekableByteChannel openFd(int fd, boolean write) throws IOException
    {
        if (fd < 0)
            throw new J7zipException("Bad file descriptor " + fd);
        ParcelFileDescriptor owner = null;
        FileDescriptor descriptor = null;
        try
        {
            // adoptFd or getFileDescriptor may throw off Android; either way descriptor stays null
            // and the /proc path is used.
            owner = ParcelFileDescriptor.adoptFd(fd);
            descriptor = owner.getFileDescriptor();
        } catch (Throwable e)
        {
            // not an Android runtime
        }
        FileChannel channel;
        // A null or invalid descriptor also takes the /proc path, and owner, which may be null, is
        // then still handed to OwnedChannel, whose close ignores its failure.
        if (descriptor != null && descriptor.valid())
            channel = write ? new FileOutputStream(descriptor).getChannel() : new FileInputStream(descriptor).getChannel();
        else
            channel = FileChannel.open(Paths.get("/proc/self/fd/" + fd),
                write ? StandardOpenOption.WRITE : StandardOpenOption.READ);
        // Wrapping in OwnedChannel makes closing the channel also close owner, when there is one.
        return new OwnedChannel(channel, owner);
    }

    /** The channel behind a raw pointer. */
    static SeekableByteChannel channel(long raw) throws J7zipException
    {
        // Unknown or removed pointers and objects that are not seekable channels give
        // J7zipException.
        Object object = Handles.get(raw);
        if (!(object instanceof SeekableByteChannel))
            throw new J7zipException("Not a seekable stream: " + raw);
        return (SeekableByteChannel) object;
    }

    /** Takes the object behind a stream's raw pointer out of the table: the caller owns it now. */
    static Object take(long raw) throws J7zipException
    {
        // A second take of the same pointer finds nothing and fails.
        Object object = Handles.remove(raw);
        if (object == null)
            throw new J7zipException("Stream already taken or closed: " + raw);
        return object;
    }

    static int read(long raw, byte[] buf, int off, int len) throws IOException
    {
        int n = channel(raw).read(ByteBuffer.wrap(buf, off, len));
        // End of channel is reported as 0 bytes read instead of -1.
        return n < 0 ? 0 : n;
    }

    /** seekOrigin: 0 from the start, 1 from the current position, 2 from the end. */
    static long seek(long raw, long offset, int seekOrigin) throws IOException
    {
        SeekableByteChannel channel = channel(raw);
        // Origins other than 1 and 2 count from 0; origin 2 with offset -4 on a 100-byte channel
        // moves to 96, which is returned.
        long base = seekOrigin == 1 ? channel.position() : seekOrigin == 2 ? channel.size() : 0L;
        channel.position(base + offset);
        return channel.position();
    }

    static void write(long raw, byte[] buf, int off, int len) throws IOException
    {
        Object object = Handles.get(raw);
        if (!(object instanceof WritableByteChannel))
            throw new J7zipException("Not an output stream: " + raw);
        // Writes look the object up without taking it, so the stream stays registered.
        writeFully((WritableByteChannel) object, buf, off, len);
    }

    static void release(long raw)
    {
        // Removing first means later calls with the same pointer find nothing; close errors are
        // ignored.
        Object object = Handles.remove(raw);
        if (object instanceof Closeable)
            closeQuietly((Closeable) object);
    }

    static void writeFully(WritableByteChannel channel, byte[] buf, int off, int len) throws IOException
    {
        ByteBuffer buffer = ByteBuffer.wrap(buf, off, len);
        // Loops because a channel write may take only part of the buffer.
        while (buffer.hasRemaining())
            channel.write(buffer);
    }

    /**
     * Lets an IOException leave a body whose native signature declares none, as exceptions
     * thrown by native code do.
     */
    static RuntimeException sneakyThrow(Throwable t)
    {
        // sneaky is called with T inferred as RuntimeException, so the compiler accepts the throw,
        // while at run time the cast is unchecked and the checked exception passes through
        // unchanged. The return type only lets callers write throw sneakyThrow(t).
        throw Streams.<RuntimeException>sneaky(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable t) throws T
    {
        throw (T) t;
    }

    static void closeQuietly(Closeable closeable)
    {
        try
        {
            if (closeable != null)
                closeable.close();
        } catch (IOException e)
        {
            // nothing to report to
        }
    }

    /** Reads a channel from its current position; closing the stream leaves the channel open. */
    static InputStream input(final SeekableByteChannel channel)
    {
        return new InputStream()
        {
            @Override
            public int read() throws IOException
            {
                // A zero-byte channel read also counts as end of stream here.
                byte[] one = new byte[1];
                int n = read(one, 0, 1);
                return n <= 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException
            {
                if (len == 0)
                    return 0;
                // The channel's -1 at end of channel is passed on unchanged.
                return channel.read(ByteBuffer.wrap(b, off, len));
            }
        };
    }

    /** Writes to a channel; closing the stream leaves the channel open. */
    static OutputStream output(final WritableByteChannel channel)
    {
        return new OutputStream()
        {
            @Override
            public void write(int b) throws IOException
            {
                writeFully(channel, new byte[] { (byte) b }, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException
            {
                writeFully(channel, b, off, len);
            }
        };
    }

    /** A view of a channel whose close leaves the channel open (for library readers). */
    static SeekableByteChannel keepOpen(final SeekableByteChannel channel)
    {
        return new SeekableByteChannel()
        {
            @Override
            public int read(ByteBuffer dst) throws IOException
            {
                return channel.read(dst);
            }

            @Override
            public int write(ByteBuffer src) throws IOException
            {
                return channel.write(src);
            }

            @Override
            public long position() throws IOException
            {
                return channel.position();
            }

            @Override
            public SeekableByteChannel position(long newPosition) throws IOException
            {
                channel.position(newPosition);
                return this;
            }

            @Override
            public long size() throws IOException
            {
                return channel.size();
            }

            @Override
            public SeekableByteChannel truncate(long size) throws IOException
            {
                channel.truncate(size);
                return this;
            }

            @Override
            public boolean isOpen()
            {
                return channel.isOpen();
            }

            // Library close calls do nothing here, so they never end the reader's channel; isOpen
            // still follows the real channel.
            @Override
            public void close()
            {
            }
        };
    }

    /** A sequential output on a stream that someone else closes (RefFileOutSeqStream). */
    static WritableByteChannel borrowed(final OutputStream out)
    {
        return new WritableByteChannel()
        {
            private boolean open = true;

            @Override
            public int write(ByteBuffer src) throws IOException
            {
                // The whole remainder is written from the buffer's backing array and the position
                // advanced, so this expects a heap buffer like the ones writeFully wraps.
                int n = src.remaining();
                out.write(src.array(), src.arrayOffset() + src.position(), n);
                src.position(src.position() + n);
                return n;
            }

            @Override
            public boolean isOpen()
            {
                return open;
            }

            @Override
            public void close() throws IOException
            {
                // close only flushes and marks the view closed; the OutputStream and its
                // descriptor stay open for their owner.
                open = false;
                out.flush();
            }
        };
    }

    /** A file channel that also closes the adopted descriptor; closing twice does nothing. */
    static final class OwnedChannel implements SeekableByteChannel
    {
        final FileChannel channel;
        final ParcelFileDescriptor owner;
        /**
         * Guarded by the synchronized close so that the channel and owner are closed at most once;
         * isOpen reports this flag, not the channel's state.
         */
        private boolean closed;

        OwnedChannel(FileChannel channel, ParcelFileDescriptor owner)
        {
            this.channel = channel;
            this.owner = owner;
        }

        @Override
        public int read(ByteBuffer dst) throws IOException
        {
            return channel.read(dst);
        }

        @Override
        public int write(ByteBuffer src) throws IOException
        {
            return channel.write(src);
        }

        @Override
        public long position() throws IOException
        {
            return channel.position();
        }

        @Override
        public SeekableByteChannel position(long newPosition) throws IOException
        {
            channel.position(newPosition);
            return this;
        }

        @Override
        public long size() throws IOException
        {
            return channel.size();
        }

        @Override
        public SeekableByteChannel truncate(long size) throws IOException
        {
            channel.truncate(size);
            return this;
        }

        @Override
        public boolean isOpen()
        {
            return !closed;
        }

        @Override
        public synchronized void close() throws IOException
        {
            if (closed)
                return;
            closed = true;
            try
            {
                // owner is closed even if closing the channel throws.
                channel.close();
            } finally
            {
                try
                {
                    if (owner != null)
                        owner.close();
                } catch (Throwable e)
                {
                    // the descriptor was not the platform's to close
                }
            }
        }
    }
}
