/*
 * Serves a fixed window of a file channel, size bytes starting at offset, and loads the whole
 * window into a heap array on first use. Loading registers the source in the LruMap held by owner,
 * and eviction from that map clears cache. Reads that find cache null after loading fall back to
 * reading straight from the channel. equals and hashCode use channel, offset and size, so they
 * decide which sources share one map key. writeTo bypasses the cache and append has no effect.
 */
package app.dorvilin;

import app.actions.KindedDelegate;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class FileByteSource implements ByteSource {
    public final FileChannel channel;
    /**
     * Null means not loaded or evicted; volatile makes loading and eviction writes visible to
     * other threads reading it.
     */
    public volatile byte[] cache;
    public final KindedDelegate owner;
    public final long offset;
    public final int size;

    public FileByteSource(long offset, int size, FileChannel channel, KindedDelegate owner) {
        this.offset = offset;
        this.size = size;
        this.channel = channel;
        this.owner = owner;
    }

    public final void ensureLoaded() {
        if (this.cache == null) {
            KindedDelegate kindedDelegate = this.owner;
            // The map is touched only under owner's monitor; this put can trigger
            // removeEldestEntry and null out another source's cache.
            synchronized (kindedDelegate) {
                ((LruMap) kindedDelegate.target).put(this, null);
            }
            // The array is assigned to cache only after the read returns, so a reader that sees it
            // non-null sees the finished read.
            byte[] loaded = new byte[this.size];
            readFromFile(0, loaded, 0, loaded.length);
            this.cache = loaded;
        }
    }

    // Reads until the range is filled, the channel reports no more data, or an I/O error occurs.
    public final void readFromFile(int start, byte[] dest, int destStart, int count) {
        int done = 0;
        while (true) {
            try {
                // The file position advances with done, so a short read resumes where it stopped;
                // offset 1000, start 4 and done 2 read from 1006.
                int read = this.channel.read(ByteBuffer.wrap(dest, destStart + done, count - done), this.offset + start + done);
                // A return of 0 or -1 ends the loop just as a full count does, leaving the rest of
                // dest unchanged.
                if (read > 0) {
                    done += read;
                    if (done < count) {
                        continue;
                    }
                }
            } catch (IOException ignored) {
            }
            return;
        }
    }

    @Override // app.dorvilin.ByteSource
    public final byte byteAt(int index) {
        ensureLoaded();
        byte[] loaded = this.cache;
        // Eviction can clear cache after ensureLoaded returns; then the single byte is read from
        // the file at offset plus index.
        if (loaded == null) {
            byte[] one = new byte[1];
            readFromFile(index, one, 0, 1);
            return one[0];
        }
        return loaded[index];
    }

    @Override // app.dorvilin.ByteSource
    public final int readInto(int start, int end, byte[] dest, int destStart, int destEnd) {
        if (start >= end) {
            return 0;
        }
        // The count is fixed here and returned whichever branch runs.
        int min = Math.min(end - start, destEnd - destStart);
        // Locking this keeps loading and copying for one source from interleaving with other range
        // reads on it.
        synchronized (this) {
            ensureLoaded();
            byte[] loaded = this.cache;
            if (loaded == null) {
                readFromFile(start, dest, destStart, min);
            } else {
                System.arraycopy(loaded, start, dest, destStart, min);
            }
        }
        return min;
    }

    @Override // app.dorvilin.ByteSource
    public final byte[] copyRange(int start, int end) {
        synchronized (this) {
            ensureLoaded();
            byte[] copy = new byte[end - start];
            byte[] loaded = this.cache;
            if (loaded == null) {
                readFromFile(start, copy, 0, copy.length);
            } else {
                System.arraycopy(loaded, start, copy, 0, copy.length);
            }
            return copy;
        }
    }

    @Override // app.dorvilin.ByteSource
    public final int writeTo(int start, int end, FileChannel target) throws IOException {
        int length = end - start;
        long position = this.offset + start;
        long transferred = 0;
        while (transferred < length) {
            // Copies channel to channel without the cache; offset 1000, start 10, end 30 transfers
            // 20 bytes from file position 1010.
            long sent = this.channel.transferTo(position + transferred, length - transferred, target);
            // A call that moves nothing throws EOFException instead of looping.
            if (sent <= 0) {
                throw new EOFException();
            }
            transferred += sent;
        }
        return length;
    }

    @Override // app.dorvilin.ByteSource
    public final void append(byte[] data) {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || FileByteSource.class != obj.getClass()) {
            return false;
        }
        FileByteSource other = (FileByteSource) obj;
        if (this.offset != other.offset || this.size != other.size) {
            return false;
        }
        return this.channel.equals(other.channel);
    }

    @Override // app.dorvilin.ByteSource
    public final int length() {
        return this.size;
    }

    @Override
    public final int hashCode() {
        long offset = this.offset;
        // With offset 0 and size 10 this gives the channel hash plus 31 times 10, that is channel
        // hash plus 310.
        return this.channel.hashCode() + (31 * ((((int) (offset ^ (offset >>> 32))) * 31) + this.size));
    }
}
