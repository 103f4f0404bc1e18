/*
 * A view over a range of a byte array that keeps the caller's array and never copies it, so
 * changes to the array show through. Equality compares content byte by byte, not identity or
 * offsets. The hash is computed lazily and cached.
 */
package app.bytes;

public final class ByteArraySlice implements ByteSequence {

  public final byte[] bytes;
  public final int offset;
  public final int byteCount;

  /**
   * 0 means "not yet computed". A slice whose real hash is 0 is recomputed on every call, and an
   * empty slice always hashes to 0.
   */
  public int hash;

  public ByteArraySlice(byte[] bytes, int offset, int byteCount) {
    this.bytes = bytes;
    this.offset = offset;
    this.byteCount = byteCount;
  }

  @Override
  public final int byteAt(int index) {
    // Masking returns the byte unsigned, so -1 reads as 255.
    return this.bytes[offset + index] & 0xFF;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ByteArraySlice that = (ByteArraySlice) o;
    byte[] bytes = that.bytes;
    int offset = that.offset;
    int byteCount = that.byteCount;
    if (this.byteCount != byteCount) return false;
    for (int i = 0; i < byteCount; i++) {
      if (this.bytes[this.offset + i] != bytes[offset + i]) return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    int result = hash;
    if (result == 0 && byteCount > 0) {
      byte[] data = bytes;
      if (data != null) {
        result = 1;
        for (int i = 0; i < byteCount; i++) {
          // Uses the signed bytes, like Arrays.hashCode over the range. For example, bytes {1, 2}
          // give 31 * 32 + 2 = 994.
          result = 31 * result + data[offset + i];
        }
      }
      hash = result;
    }
    return result;
  }

  @Override
  public final int length() {
    return byteCount;
  }

  @Override
  public final ByteSequence subSequence(int start, int end) {
    // start and end are relative to this slice, with end exclusive. The new slice shares the same
    // array.
    return new ByteArraySlice(bytes, offset + start, end - start);
  }

  @Override
  public final String toString() {
    // Decodes the range with the platform default charset.
    return new String(bytes, offset, byteCount);
  }
}
