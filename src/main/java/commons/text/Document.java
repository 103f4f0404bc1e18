package commons.text;

import dalvik.annotation.optimization.FastNative;

public class Document {

	/**
	 * Volatile so other threads see the zero written by release and stop using a freed handle.
	 */
	public volatile long pointer;

	public Document(long pointer) {
		// A zero handle is rejected up front, so every method may assume a live pointer until
		// release.
		if (pointer == 0)
			throw new IllegalArgumentException("document pointer == null");
		this.pointer = pointer;
		// UTF-16 line character index
		allocateLineCharacterIndex0(this.pointer, 2);
	}

	public static boolean isReadOnly(long pointer) {
		return getReadOnly0(pointer);
	}

	public static void setReadOnly(long pointer, boolean readOnly) {
		setReadOnly0(pointer, readOnly);
	}

	public static int getBytes(long pointer, int index, byte[] bytes, int off, int len) {
		return getBytes0(pointer, index, bytes, off, len);
	}

	public static int getLength(long pointer) {
		return length0(pointer);
	}

	public final void allocateLineCharacterIndex() {
		// UTF-32 line character index
		allocateLineCharacterIndex0(pointer, 1);
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Document document = (Document) o;
		// Identity is the native handle, so two wrappers of the same document compare equal; after
		// release every released instance has pointer 0 and they all compare equal.
		return pointer == document.pointer;
	}

	public final int countCharacters() {
		// Counting over the full range 0 to length covers the whole document.
		int i = length0(pointer);
		return countCharacters0(pointer, 0, i);
	}

	@Override
	public final void finalize() {
		// Delegates to release, whose zero check makes an explicit release followed by
		// finalization harmless.
		release();
	}

	public final int countWords() {
		int i = length0(pointer);
		return countWords0(pointer, 0, i);
	}

	public final long getBufferPointerEndWithLF() {
		return getBufferPointerEndWithLF0(pointer);
	}

	@Override
	public final int hashCode() {
		// Folds the 64-bit handle into 32 bits, consistent with equals on pointer.
		return (int) (pointer ^ (pointer >>> 32));
	}

	public final byte[] getTextBytes(int from, int to) {
		// An empty or reversed range returns null rather than an empty array, so callers must
		// check for null.
		if (from >= to) {
			return null;
		} else {
			int len = to - from;
			byte[] bytes = new byte[len];
			// The count returned by the native copy is ignored; the array always has length to -
			// from.
			getBytes0(pointer, from, bytes, 0, len);
			return bytes;
		}
	}

	public final int getLineCharacterIndex() {
		return getLineCharacterIndex0(pointer);
	}

	public final boolean isModified() {
		return getModify0(pointer);
	}

	public final byte[] getUndoHistory() {
		return getUndoHistory0(pointer);
	}

	public final int indexPositionFromLine(int line) {
		// The trailing 1 selects UTF-16 index positions, matching the index built in the
		// constructor.
		return indexPositionFromLine0(pointer, line, 1);
	}

	public final boolean isReadOnly() {
		return getReadOnly0(pointer);
	}

	public final int getLength() {
		return length0(pointer);
	}

	public final int getLineCount() {
		return lineCount0(pointer);
	}

	public final int lineFromIndexPosition(int indexPosition) {
		// Uses the same UTF-16 flag as indexPositionFromLine so the two conversions are inverses.
		return lineFromIndexPosition0(pointer, indexPosition, 1);
	}

	public final void release() {
		synchronized (this) {
			// Under the lock, only the first call frees the document; later calls see 0 and do
			// nothing.
			if (pointer != 0) {
				release0(pointer);
				pointer = 0;
			}
		}
	}

	public final int replace(int positionFrom, int positionTo, Document anotherDocument, int lineFrom, int lineTo) {
		// The other document must not be released, since its handle is read without any check.
		return replace0(pointer, positionFrom, positionTo, anotherDocument.pointer, lineFrom, lineTo);
	}

	public final void setEOLMode(int eolMode) {
		setEOLMode0(pointer, eolMode);
	}

	public final void setIndent(int indent) {
		setIndent0(pointer, indent);
	}

	public final void setReadOnly(boolean readOnly) {
		setReadOnly0(pointer, readOnly);
	}

	public final void setSavePoint() {
		setSavePoint0(pointer);
	}

	public final void setTabWidth(int tabWidth) {
		setTabWidth0(pointer, tabWidth);
	}

	public final void setUndoHistory(byte[] bytes) {
		setUndoHistory0(pointer, bytes);
	}

	public final void setUseTabs(boolean useTabs) {
		setUseTabs0(pointer, useTabs);
	}

	private static native int addRef0(long nativePointer);

	private static native void allocateLineCharacterIndex0(long nativePointer, int i);

	private static native char byteAt0(long nativePointer, int index);

	private static native int countCharacters0(long nativePointer, int from, int to);

	private static native int countWords0(long nativePointer, int from, int to);

	private static native long getBufferPointer0(long nativePointer);

	private static native long getBufferPointerEndWithLF0(long nativePointer);

	private static native int getBytes0(long nativePointer, int index, byte[] bytes, int off, int len);

	private static native int getEOLMode0(long nativePointer);

	private static native int getIndent0(long nativePointer);

	private static native int getLineCharacterIndex0(long nativePointer);

	private static native boolean getModify0(long nativePointer);

	private static native boolean getReadOnly0(long nativePointer);

	private static native int getTabWidth0(long nativePointer);

	private static native String getUTF160(long nativePointer, int from, int to);

	private static native byte[] getUndoHistory0(long nativePointer);

	private static native boolean getUseTabs0(long nativePointer);

	@FastNative
	private static native int indexPositionFromLine0(long nativePointer, int line, int utf16);

	@FastNative
	public static native int indexPositionFromPosition(long nativePointer, int position, int utf16);

	private static native int length0(long nativePointer);

	private static native int lineCount0(long nativePointer);

	private static native boolean lineEquals0(long nativePointer1, int line1, long nativePointer2, int line2);

	@FastNative
	private static native int lineFromIndexPosition0(long nativePointer, int indexPosition, int utf16);

	@FastNative
	public static native int positionFromIndexPosition(long nativePointer, int indexPosition, int utf16);

	private static native int release0(long nativePointer);

	private static native void releaseLineCharacterIndex0(long nativePointer, int i);

	private static native int replace0(long nativePointer1, int positionFrom, int positionTo, long nativePointer2, int lineFrom, int lineTo);

	private static native void setEOLMode0(long nativePointer, int eolMode);

	private static native void setIndent0(long nativePointer, int indent);

	private static native void setReadOnly0(long nativePointer, boolean readOnly);

	private static native void setSavePoint0(long nativePointer);

	private static native void setTabWidth0(long nativePointer, int tabWidth);

	private static native void setUndoHistory0(long nativePointer, byte[] bytes);

	private static native void setUseTabs0(long nativePointer, boolean useTabs);
}
