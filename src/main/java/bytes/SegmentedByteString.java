package bytes;

import java.util.Arrays;

/**
 * Read-only view over the data arrays of a buffer's segments. The arrays are shared, not copied,
 * so the bytes come from the same arrays the buffer's segments point at.
 */
public final class SegmentedByteString extends ByteString {
  public final transient byte[][] segments;
  /**
   * The first segments.length entries are the running end offsets of each segment within this
   * string. The second half holds each segment's start pos in its array. For segments of 5 and 3
   * bytes starting at pos 2 and 0, directory is {5, 8, 2, 0}.
   */
  public final transient int[] directory;

  public SegmentedByteString(Buffer2 buffer, int byteCount) {
    super(null);

    Util.checkOffsetAndCount(buffer.size, 0, byteCount);
    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    // The walk stops once byteCount is covered, so the last segment counted may hold more bytes
    // than are used.
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        // An empty segment would repeat an end offset in the directory, and segmentIndex could
        // then land on a segment with no bytes.
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      offset += (s.limit - s.pos);
      segmentCount++;
    }

    // Now walk through the buffer again to assign segments and build the directory.
    segments = new byte[segmentCount][];
    directory = new int[segmentCount * 2];
    offset = 0;
    segmentCount = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      segments[segmentCount] = s.data;
      offset += (s.limit - s.pos);
      // Despite sharing more bytes, only report having up to byteCount.
      directory[segmentCount] = Math.min(offset, byteCount);
      directory[segments.length + segmentCount] = s.pos;
      // This string now keeps references to the segment's array, so the segment is flagged as
      // shared.
      s.shared = true;
      segmentCount++;
    }
  }

  @Override
  public String utf8() {
    return toByteString().utf8();
  }

  @Override
  public byte getByte(int pos) {
    // The last end offset is the total size, so pos is range-checked before any search.
    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    int segment = segmentIndex(pos);
    int segmentOffset = (segment == 0) ? 0 : directory[segment - 1];
    int segmentPos = directory[segments.length + segment];
    // With directory {5, 8, 2, 0}, pos 6 is in segment 1 and is read from segments[1][6 - 5 + 0].
    return segments[segment][pos - segmentOffset + segmentPos];
  }

  @Override public int size() {
    return directory[segments.length - 1];
  }

  @Override public byte[] toByteArray() {
    return copyBytes();
  }

  public byte[] copyBytes() {
    byte[] result = new byte[directory[segments.length - 1]];
    int resultPos = 0;
    for (int s = 0, end = segments.length; s < end; ++s) {
      int segmentPos = directory[end + s];
      int nextSegmentOffset = directory[s];
      int segmentSize = nextSegmentOffset - resultPos;
      System.arraycopy(segments[s], segmentPos, result, resultPos, segmentSize);
      resultPos = nextSegmentOffset;
    }
    return result;
  }

  @Override public ByteString toAsciiLowercase() {
    return toByteString().toAsciiLowercase();
  }

  @Override public ByteString toAsciiUppercase() {
    return toByteString().toAsciiUppercase();
  }

  @Override public String base64() {
    throw null;
  }

  @Override public String hex() {
    return toByteString().hex();
  }

  @Override
  public void write(Buffer2 buffer) {
    for (int s = 0, end = segments.length, offset = 0; s < end; ++s) {
      int byteCount = directory[end + s];
      int length = directory[s] - offset;
      // The new segments reference the same arrays, so no bytes are copied. byteCount here holds
      // the start pos in the array, not a count.
      Segment segment = new Segment(segments[s], byteCount,
          byteCount + length);
      if (buffer.head == null) {
        segment.prev = segment.next = segment;
        buffer.head = segment;
      } else {
        buffer.head.prev.push(segment);
      }
      offset += length;
    }
    // The buffer size grows once, by the total of all lengths written.
    buffer.size += offset;
  }

  @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    if (offset < 0
        || offset > size() - byteCount
        || otherOffset < 0
        || otherOffset > other.length - byteCount) {
      return false;
    }
    // Each step compares only what is left in the current segment. Offsets and byteCount then
    // advance so the next pass starts at the next segment's first byte.
    for (int s = segmentIndex(offset); byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      int segmentSize = directory[s] - segmentOffset;
      int stepSize = Math.min(byteCount, segmentOffset + segmentSize - offset);
      int arrayOffset = offset - segmentOffset + directory[segments.length + s];
      byte[] data = segments[s];
      for (int i = 0; i < stepSize; i++) {
        if (data[i + arrayOffset] != other[i + otherOffset]) {
          return false;
        }
      }
      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
    }
    return true;
  }

  @Override public boolean startsWith(ByteString prefix, int byteCount) {
    if (size() - byteCount < 0) {
      return false;
    }
    int offset = 0;
    int otherOffset = 0;
    // The prefix is checked one segment at a time, starting from byte 0.
    for (int s = segmentIndex(0); byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      int segmentSize = directory[s] - segmentOffset;
      int stepSize = Math.min(byteCount, segmentOffset + segmentSize - offset);
      int arrayOffset = offset - segmentOffset + directory[segments.length + s];
      if (!prefix.rangeEquals(otherOffset, segments[s], arrayOffset, stepSize)) {
        return false;
      }
      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
    }
    return true;
  }

  @Override public int hashCode() {
    int result = hash;
    // Zero means the hash is not computed yet. A string whose hash really is 0 is recomputed on
    // every call.
    if (result != 0) return result;

    result = 1;
    for (int s = 0, end = segments.length, offset = 0; s < end; ++s) {
      byte[] data = segments[s];
      int segmentPos = directory[end + s];
      int nextSegmentOffset = directory[s];
      int segmentSize = nextSegmentOffset - offset;
      for (int i = segmentPos, limit = segmentPos + segmentSize; i < limit; i++) {
        // This is the same formula as Arrays.hashCode(byte[]), so equal contents give equal hashes
        // whatever the segment layout.
        result = 31 * result + data[i];
      }
      offset = nextSegmentOffset;
    }
    hash = result;
    return result;
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      // Sizes are compared first, so startsWith over the full size amounts to a full equality
      // check.
      return that.size() == size() && startsWith(that, size());
    } else {
      return false;
    }
  }

  /** Returns the index of the segment that contains the {@code pos}th byte. */
  public int segmentIndex(int pos) {
    // The search is for pos + 1 because the ends are exclusive. With ends {5, 8}, pos 4 finds 5 at
    // index 0. Pos 5 searches for 6, misses, and the insertion point 1 comes back through ~i.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  public ByteString toByteString() {
    return new ByteString(copyBytes());
  }

  @Override public String toString() {
    return toByteString().toString();
  }
}
