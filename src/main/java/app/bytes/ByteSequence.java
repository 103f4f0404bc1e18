/*
 * A minimal read-only byte counterpart to CharSequence: indexed access, length and sub-ranges.
 */
package app.bytes;

public interface ByteSequence {

  int byteAt(int index);

  int length();

  ByteSequence subSequence(int start, int end);
}
