/*
 * Wraps a long handle to a SciDocument: each public method passes the handle to a private static
 * helper ending in 0, which resolves it with Handles.document and reads, writes or calls into that
 * document. The constructor refuses a zero handle and sets bit 2 of the document's line character
 * index mask. release, also run from finalize, hands the handle back once and sets the field to 0.
 * The static overloads take a raw handle, and the public static index helpers convert between byte
 * positions and UTF-16 indexes.
 */
package commons.text;

import dalvik.annotation.optimization.FastNative;

import zendelor.sci.Handles;
import zendelor.sci.SciDocument;

public class Document {

	/**
	 * Read without a lock by the accessors and written under the object's lock by release, so
	 * volatile lets those reads see the 0 that release stores.
	 */
	public volatile long pointer;

	public Document(long pointer) {
		// Zero is the released state that release leaves behind, so a new wrapper must start from
		// a live handle.
		if (pointer == 0)
			throw new IllegalArgumentException("document pointer == null");
		this.pointer = pointer;
		// UTF-16 line character index
		allocateLineCharacterIndex0(this.pointer, 2);
	}

	/**
	 * The static forms do the same work as the instance methods of the same name but take a raw
	 * handle, so no Document has to exist or own it.
	 */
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

	/**
	 * Sets bit 1 next to the bit 2 the constructor set, so getLineCharacterIndex then returns 3; a
	 * second call changes nothing because the bits are ORed.
	 */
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
		return pointer == document.pointer;
	}

	public final int countCharacters() {
		int i = length0(pointer);
		return countCharacters0(pointer, 0, i);
	}

	@Override
	public final void finalize() {
		// Since release checks the pointer under the lock, finalize after an explicit release does
		// nothing more.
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
		// Folds the high 32 bits into the low 32, as Long.hashCode does: a pointer of 0x100000002
		// gives 1 ^ 2 = 3.
		return (int) (pointer ^ (pointer >>> 32));
	}

	public final byte[] getTextBytes(int from, int to) {
		// An empty or reversed range yields null rather than an empty array, e.g. (5, 5) or (8,
		// 3); otherwise the array has exactly to - from bytes, so (3, 8) gives five.
		if (from >= to) {
			return null;
		} else {
			int len = to - from;
			byte[] bytes = new byte[len];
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

	/**
	 * The trailing 1 takes the UTF-16 branch of indexPositionFromLine0, so the result is an index,
	 * not a byte position; lineFromIndexPosition does the same in the other direction.
	 */
	public final int indexPositionFromLine(int line) {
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
		return lineFromIndexPosition0(pointer, indexPosition, 1);
	}

	public final void release() {
		// Testing and zeroing the field under the lock means two threads, or release followed by
		// finalize, call release0 only once.
		synchronized (this) {
			if (pointer != 0) {
				release0(pointer);
				pointer = 0;
			}
		}
	}

	/**
	 * positionFrom and positionTo are byte positions in this document; lineFrom and lineTo reach
	 * replace0 as byte bounds into anotherDocument's bytes.
	 */
	public final int replace(int positionFrom, int positionTo, Document anotherDocument, int lineFrom, int lineTo) {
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

	/**
	 * Returns refCount as it stands after addRef.
	 */
	private static int addRef0(long nativePointer) {
		SciDocument doc = Handles.document(nativePointer);
		doc.addRef();
		return doc.refCount;
	}

	private static void allocateLineCharacterIndex0(long nativePointer, int i) {
		// Each call sets the given bits in the mask and releaseLineCharacterIndex0 clears them, so
		// bits 1 and 2 are tracked independently.
		Handles.document(nativePointer).lineCharacterIndex |= i;
	}

	private static char byteAt0(long nativePointer, int index) {
		// Masking with 0xff turns a signed byte into 0..255, so byte -1 comes back as char 255
		// rather than a sign-extended 0xffff.
		return (char) (Handles.document(nativePointer).byteAt(index) & 0xff);
	}

	private static int countCharacters0(long nativePointer, int from, int to) {
		return Handles.document(nativePointer).countCharacters(from, to);
	}

	private static int countWords0(long nativePointer, int from, int to) {
		return Handles.document(nativePointer).countWords(from, to);
	}

	private static long getBufferPointer0(long nativePointer) {
		return Handles.document(nativePointer).bufferPointer(false);
	}

	private static long getBufferPointerEndWithLF0(long nativePointer) {
		return Handles.document(nativePointer).bufferPointer(true);
	}

	private static int getBytes0(long nativePointer, int index, byte[] bytes, int off, int len) {
		return Handles.document(nativePointer).getBytes(index, bytes, off, len);
	}

	private static int getEOLMode0(long nativePointer) {
		return Handles.document(nativePointer).eolMode;
	}

	private static int getIndent0(long nativePointer) {
		return Handles.document(nativePointer).indent;
	}

	private static int getLineCharacterIndex0(long nativePointer) {
		return Handles.document(nativePointer).lineCharacterIndex;
	}

	private static boolean getModify0(long nativePointer) {
		return Handles.document(nativePointer).isModified();
	}

	private static boolean getReadOnly0(long nativePointer) {
		return Handles.document(nativePointer).readOnly;
	}

	private static int getTabWidth0(long nativePointer) {
		return Handles.document(nativePointer).tabWidth;
	}

	private static String getUTF160(long nativePointer, int from, int to) {
		return Handles.document(nativePointer).getString(from, to);
	}

	private static byte[] getUndoHistory0(long nativePointer) {
		return Handles.document(nativePointer).getUndoHistory();
	}

	private static boolean getUseTabs0(long nativePointer) {
		return Handles.document(nativePointer).useTabs;
	}

	@FastNative
	private static int indexPositionFromLine0(long nativePointer, int line, int utf16) {
		SciDocument doc = Handles.document(nativePointer);
		// A non-zero utf16 returns the line's UTF-16 index; zero returns its byte start from
		// lineStart.
		return utf16 != 0 ? doc.indexFromLine(line) : doc.lineStart(line);
	}

	@FastNative
	public static int indexPositionFromPosition(long nativePointer, int position, int utf16) {
		// Byte position to UTF-16 index (utf16 non-zero), else unchanged.
		return utf16 != 0 ? Handles.document(nativePointer).indexFromPosition(position) : position;
	}

	private static int length0(long nativePointer) {
		return Handles.document(nativePointer).length();
	}

	private static int lineCount0(long nativePointer) {
		return Handles.document(nativePointer).lineCount();
	}

	private static boolean lineEquals0(long nativePointer1, int line1, long nativePointer2, int line2) {
		SciDocument doc1 = Handles.document(nativePointer1);
		SciDocument doc2 = Handles.document(nativePointer2);
		byte[] a = doc1.bytes(doc1.lineStart(line1), doc1.lineEnd(line1));
		byte[] b = doc2.bytes(doc2.lineStart(line2), doc2.lineEnd(line2));
		// Compares the bytes between lineStart and lineEnd of each line, so lines of two documents
		// match on content, not on position.
		return java.util.Arrays.equals(a, b);
	}

	@FastNative
	private static int lineFromIndexPosition0(long nativePointer, int indexPosition, int utf16) {
		SciDocument doc = Handles.document(nativePointer);
		return utf16 != 0 ? doc.lineFromIndex(indexPosition) : doc.lineFromPosition(indexPosition);
	}

	@FastNative
	public static int positionFromIndexPosition(long nativePointer, int indexPosition, int utf16) {
		// UTF-16 index to byte position (utf16 non-zero), else unchanged.
		return utf16 != 0 ? Handles.document(nativePointer).positionFromIndex(indexPosition) : indexPosition;
	}

	private static int release0(long nativePointer) {
		return Handles.document(nativePointer).release();
	}

	private static void releaseLineCharacterIndex0(long nativePointer, int i) {
		// Clears the given bits only: with mask 3, releasing 1 leaves 2.
		Handles.document(nativePointer).lineCharacterIndex &= ~i;
	}

	private static int replace0(long nativePointer1, int positionFrom, int positionTo, long nativePointer2, int lineFrom, int lineTo) {
		// Replaces [positionFrom, positionTo) of the first document with [lineFrom, lineTo) of the
		// second, both byte positions, and returns the end of the inserted text.
		SciDocument doc1 = Handles.document(nativePointer1);
		SciDocument doc2 = Handles.document(nativePointer2);
		byte[] b = doc2.bytes(lineFrom, lineTo);
		// On success the end is the lower bound plus the inserted length, whatever order the
		// bounds came in: replacing (10, 20) or (20, 10) with 5 bytes returns 15 either way; when
		// doc1.replace reports false, positionTo comes back instead.
		if (!doc1.replace(positionFrom, positionTo, b, 0, b.length)) {
			return positionTo;
		}
		return Math.min(positionFrom, positionTo) + b.length;
	}

	private static void setEOLMode0(long nativePointer, int eolMode) {
		Handles.document(nativePointer).eolMode = eolMode;
	}

	private static void setIndent0(long nativePointer, int indent) {
		Handles.document(nativePointer).indent = indent;
	}

	private static void setReadOnly0(long nativePointer, boolean readOnly) {
		Handles.document(nativePointer).readOnly = readOnly;
	}

	private static void setSavePoint0(long nativePointer) {
		Handles.document(nativePointer).setSavePoint();
	}

	private static void setTabWidth0(long nativePointer, int tabWidth) {
		// Tab widths below 1 are stored as 1, so 0 or -4 becomes 1.
		Handles.document(nativePointer).tabWidth = Math.max(1, tabWidth);
	}

	private static void setUndoHistory0(long nativePointer, byte[] bytes) {
		Handles.document(nativePointer).setUndoHistory(bytes);
	}

	private static void setUseTabs0(long nativePointer, boolean useTabs) {
		Handles.document(nativePointer).useTabs = useTabs;
	}
}
