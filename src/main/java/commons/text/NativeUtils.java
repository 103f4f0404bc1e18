package commons.text;

import android.graphics.Canvas;

import dalvik.annotation.optimization.FastNative;

import zendelor.ScintillaTextWatcher;
import zendelor.Surface;
import zendelor.sci.Handles;
import zendelor.sci.SciDocument;
import zendelor.sci.SciEditor;
import zendelor.sci.SciLoader;
import zendelor.sci.SciSearch;

public class NativeUtils {
	/**
	 * The returned handle is the nativePointer for every Handles.editor call in this class.
	 */
	public static long newScintilla0(Surface surface) {
		return new SciEditor(surface).handle;
	}
	/**
	 * Only a SciLoader or a SciDocument is released here; editor handles go through
	 * freeScintilla0, and objects of any other type are left untouched.
	 */
	public static void release0(long nativePointer) {
		Object o = Handles.get(nativePointer);
		if (o instanceof SciLoader) {
			((SciLoader) o).release();
		} else if (o instanceof SciDocument) {
			((SciDocument) o).release();
		}
	}
	public static void freeScintilla0(long nativePointer) {
		Handles.editor(nativePointer).free();
	}

	public static void wrapLinesVisible0(long nativePointer) {
		Handles.editor(nativePointer).displayLineCount();
	}
	public static void calculateLineNumberWidth0(long nativePointer, boolean fallback) {
		Handles.editor(nativePointer).calculateLineNumberWidth(fallback);
	}
	public static void indent0(long nativePointer, boolean marginForward) {
		Handles.editor(nativePointer).indentLines(marginForward);
	}
	public static void setTextWatcher0(long nativePointer, ScintillaTextWatcher watcher) {
		Handles.editor(nativePointer).watcher = watcher;
	}

	public static int lineCharCountMax0(long nativePointer) {
		return Handles.editor(nativePointer).lineCharCountMax();
	}

	public static boolean convertEOL0(long nativePointer, int source, boolean target) {
		SciDocument doc = Handles.editor(nativePointer).doc;
		// change is true only when detection gives a real mode (not -1) that differs from source,
		// so a document already in source mode, or one where detection returns -1, is not
		// converted.
		boolean change = doc.detectEolMode() != source && doc.detectEolMode() != -1;
		if (change) {
			doc.convertEols(source);
		}
		// target stores source as the mode even when no conversion ran; the return value reports
		// only whether the text was converted.
		if (target) {
			doc.eolMode = source;
		}
		return change;
	}
	/**
	 * Compares x with the total margin width alone: any x below it counts as inside the margin.
	 */
	public static boolean nativePointInSelMargin(long nativePointer, float x, float y) {
		return x < Handles.editor(nativePointer).totalMarginsWidth();
	}
	public static boolean nativeMarginEvent(long nativePointer, float x, float y, int keys) {
		SciEditor editor = Handles.editor(nativePointer);
		if (x >= editor.totalMarginsWidth()) {
			return false;
		}
		// A margin click selects the line, as Scintilla does for margins without a handler.
		int line = editor.lineFromLocation(x, y);
		int start = editor.doc.lineStart(line);
		int end = line + 1 < editor.doc.lineCount() ? editor.doc.lineStart(line + 1) : editor.doc.length();
		editor.setSelection(end, start);
		return true;
	}

	/**
	 * Returns 0 for any handle whose object is not a SciLoader.
	 */
	public static long toDocument0(long nativePointer) {
		Object o = Handles.get(nativePointer);
		return o instanceof SciLoader ? ((SciLoader) o).toDocument() : 0L;
	}

	public static int getBytes0(long nativePointer, int start, byte[] targetArray, int off, int len) {
		return Handles.editor(nativePointer).doc.getBytes(start, targetArray, off, len);
	}
	public static int getUTF16Chars0(long nativePointer, int start, int len, char[] targetArray, int off) {
		return Handles.editor(nativePointer).doc.getUtf16Chars(start, len, targetArray, off);
	}
	public static int replace0(long nativePointer, int targetStart, int targetEnd, String str) {
		return Handles.editor(nativePointer).replace(targetStart, targetEnd, str);
	}
	/**
	 * replace0 takes a String while replace1 takes a byte slice from off of length len; both
	 * return what the editor reports.
	 */
	public static int replace1(long nativePointer, int targetStart, int targetEnd, byte[] src, int off, int len) {
		return Handles.editor(nativePointer).replaceBytes(targetStart, targetEnd, src, off, len);
	}
	/**
	 * Only counts: it collects every case-sensitive match of search between start and end and
	 * returns how many there are.
	 */
	public static int replaceCount0(long nativePointer, String search, int start, int end) {
		return SciSearch.findAll(Handles.editor(nativePointer).doc, search, SciSearch.MATCHCASE, start, end).size();
	}
	public static int markAll0(long nativePointer, String str, int flags, int start, int end, int indicator, int color) {
		// Clears the indicator over the document, then fills it on every match of str in the range.
		SciEditor editor = Handles.editor(nativePointer);
		SciDocument doc = editor.doc;
		// Because the clearing spans 0 to length() while matches are searched only in start..end,
		// marks from an earlier search outside the new range also disappear.
		editor.send(2500, indicator, 0);
		editor.send(2505, 0, doc.length());
		editor.send(2080, indicator, 16);
		// Swaps the lowest and third bytes and keeps the middle one, so 0xFF112233 becomes
		// 0x332211; the top byte is dropped here.
		editor.send(2082, indicator, ((color >> 16) & 255) | (color & 65280) | ((color & 255) << 16));
		// The top byte is sent here with a floor of 30, so a color whose top byte is 0 still gets
		// 30 and 0xFF112233 gets 255.
		editor.send(2523, indicator, Math.max(30, (color >>> 24) & 255));
		java.util.ArrayList<int[]> matches = SciSearch.findAll(doc, str, flags, start, end);
		for (int[] m : matches) {
			// Each match is a start and end pair; the fill takes the start and the length, e.g.
			// {4, 9} marks five positions from 4.
			editor.send(2504, m[0], m[1] - m[0]);
		}
		return matches.size();
	}
	public static int replaceAll0(long nativePointer, String nativeTarget, String nativeSource, int flags, int[] resultPair) {
		SciDocument doc = Handles.editor(nativePointer).doc;
		// Searches the whole document, 0 to length(), and lets SciSearch.replaceAll fill
		// resultPair.
		return SciSearch.replaceAll(doc, nativeTarget, nativeSource, flags, 0, doc.length(), resultPair);
	}
	public static int replaceAll1(long nativePointer, String nativeTarget, String nativeSource, int flags, int[] resultPair, boolean arg) {
		// With arg set only the main selection is searched, else the whole document.
		SciEditor editor = Handles.editor(nativePointer);
		SciDocument doc = editor.doc;
		int start = arg ? editor.selectionStart() : 0;
		int end = arg ? editor.selectionEnd() : doc.length();
		int count = SciSearch.replaceAll(doc, nativeTarget, nativeSource, flags, start, end, resultPair);
		// After a replacement inside the selection, the selection is set again from start to
		// resultPair[1]; with no replacement, a null resultPair or one shorter than two, the
		// selection is not touched here.
		if (arg && count > 0 && resultPair != null && resultPair.length >= 2) {
			editor.setSelection(resultPair[1], start);
		}
		return count;
	}
	
	public static byte byteAt0(long nativePointer, int offset) {
		return Handles.editor(nativePointer).doc.byteAt(offset);
	}

	public static int startEndDisplayLine0(long nativePointer, int offset, int lengthForEncode, boolean start) {
		return Handles.editor(nativePointer).startEndDisplayLine(offset, start);
	}
	public static int getPositionLineX0(long nativePointer, int offset, int x) {
		return Handles.editor(nativePointer).positionLineX(offset, x);
	}
	public static int getPositionBottom0(long nativePointer, int offset) {
		return Handles.editor(nativePointer).positionBottom(offset);
	}
	public static int getPositionUpOrDown0(long nativePointer, int currentPos, int lineDelta) {
		return Handles.editor(nativePointer).positionUpOrDown(currentPos, lineDelta);
	}

	public static String getUTF160(long nativePointer, int start, int len) {
		return Handles.editor(nativePointer).doc.getString(start, len);
	}

	public static int nextWordEnd0(long nativePointer, int start, int delta) {
		return Handles.editor(nativePointer).nextWordEnd(start, delta);
	}
	public static int nextWordStart0(long nativePointer, int start, int delta) {
		return Handles.editor(nativePointer).nextWordStart(start, delta);
	}

	/**
	 * Selection bounds come from the editor's main selection, the same values replaceAll1 uses for
	 * its range.
	 */
	@FastNative
	public static int getSelectionStart0(long nativePointer) {
		return Handles.editor(nativePointer).selectionStart();
	}
	@FastNative
	public static int getSelectionEnd0(long nativePointer) {
		return Handles.editor(nativePointer).selectionEnd();
	}
	@FastNative
	public static void setSelectionNCaret0(long nativePointer, int index, int caret) {
		Handles.editor(nativePointer).send(2576, index, caret);
	}
	@FastNative
	public static void setSelectionNAnchor0(long nativePointer, int index, int anchor) {
		Handles.editor(nativePointer).send(2578, index, anchor);
	}
	@FastNative
	public static int lineWidthMaxScreen0(long nativePointer) {
		return Handles.editor(nativePointer).maxLineWidth();
	}
	@FastNative
	public static int getLineNumberMarginWidth0(long nativePointer) {
		return Handles.editor(nativePointer).lineNumberMarginWidth();
	}
	@FastNative
	public static int totalMarginsWidth0(long nativePointer) {
		return Handles.editor(nativePointer).totalMarginsWidth();
	}
	@FastNative
	public static int getLineFromLocation0(long nativePointer, float x, float y) {
		return Handles.editor(nativePointer).lineFromLocation(x, y);
	}
	@FastNative
	public static int getLineFromPosition0(long nativePointer, int current) {
		return Handles.editor(nativePointer).doc.lineFromPosition(current);
	}
	/**
	 * current goes to lineEnd as a line number, the way Document.lineEquals0 passes lines to
	 * lineEnd, and the result is that line's end position.
	 */
	@FastNative
	public static int getLineEndPosition0(long nativePointer, int current) {
		return Handles.editor(nativePointer).doc.lineEnd(current);
	}
	@FastNative
	public static int getScrollX0(long nativePointer) {
		return Handles.editor(nativePointer).scrollX;
	}
	@FastNative
	public static int getScrollY0(long nativePointer) {
		return Handles.editor(nativePointer).scrollY;
	}
	@FastNative
	public static void setClientRect0(long nativePointer, int left, int top, int width, int height) {
		Handles.editor(nativePointer).setClientRect(left, top, width, height);
	}
	@FastNative
	public static int getAnchor0(long nativePointer) {
		return Handles.editor(nativePointer).anchor();
	}
	@FastNative
	public static int getCurrentPos0(long nativePointer) {
		return Handles.editor(nativePointer).caret();
	}
	@FastNative
	public static int getPositionFromLine0(long nativePointer, int line) {
		return Handles.editor(nativePointer).doc.lineStart(line);
	}
	@FastNative
	public static void setSelection0(long nativePointer, int anchor, int caret) {
		// Caret first, then anchor, as SCI_SETSELECTION takes them.
		Handles.editor(nativePointer).setSelection(anchor, caret);
	}
	@FastNative
	public static void setOptimizeLayout0(long nativePointer, boolean optimizeLayout) {
		Handles.editor(nativePointer).optimizeLayout = optimizeLayout;
	}
	@FastNative
	public static void setCurrentPos0(long nativePointer, int pos) {
		Handles.editor(nativePointer).setCurrentPos(pos);
	}
	@FastNative
	public static boolean scrollTo0(long nativePointer, int x, int y) {
		return Handles.editor(nativePointer).scrollTo(x, y);
	}
	@FastNative
	public static int positionRelativeCodeUnits0(long nativePointer, int position, int relative) {
		return Handles.editor(nativePointer).doc.positionRelativeCodeUnits(position, relative);
	}
	@FastNative
	public static int positionRelative0(long nativePointer, int position, int relative) {
		return Handles.editor(nativePointer).doc.positionRelative(position, relative);
	}
	@FastNative
	public static int positionAfter0(long nativePointer, int position) {
		return Handles.editor(nativePointer).doc.positionAfter(position);
	}
	@FastNative
	public static int positionBefore0(long nativePointer, int position) {
		return Handles.editor(nativePointer).doc.positionBefore(position);
	}
	
	public static void nativeDraw(long nativePointer, Canvas canvas, int r5, int g5, int b5, int scurrentpos, boolean drawSynchronously) {
		// r5 non-zero shows the caret(s), g5 non-zero means the view has focus (for the caret
		// line); the other values are not needed by the Java core.
		SciEditor editor = Handles.editor(nativePointer);
		// focused is set before draw so that this frame's painting already uses the new focus
		// state.
		editor.focused = g5 != 0;
		editor.draw(canvas, r5 != 0);
	}
	public static void braceHighlight0(long nativePointer, int position1, int position2) {
		// The last argument is true only when position1 is non-negative and position2 is negative:
		// (12, -1) passes true, while (12, 40) and (-1, -1) pass false.
		Handles.editor(nativePointer).braceHighlight(position1, position2, position1 >= 0 && position2 < 0);
	}
	public static int braceMatch0(long nativePointer, int position, byte c, byte flags, int max) {
		return Handles.editor(nativePointer).braceMatch(position, c, flags, max);
	}
	public static int quoteMatch0(long nativePointer, int position, byte quote, int max) {
		return Handles.editor(nativePointer).quoteMatch(position, quote, max);
	}
	
	/**
	 * A handle that is not a SciLoader gets 1; otherwise the loader's own result is returned.
	 */
	public static int addData0(long nativePointer, byte[] data, int offset, int len) {
		Object o = Handles.get(nativePointer);
		return o instanceof SciLoader ? ((SciLoader) o).addData(data, offset, len) : 1;
	}
	
	public static int movePositionOutsideChar0(long nativePointer, int newPos, int moveDir) {
		return Handles.editor(nativePointer).doc.movePositionOutsideChar(newPos, moveDir);
	}
	public static int layoutHeight0(long nativePointer, int line) {
		return Handles.editor(nativePointer).contentHeight();
	}
	
	public static int detectEolMode0(long nativePointer) {
		SciDocument doc = Handles.editor(nativePointer).doc;
		int mode = doc.detectEolMode();
		// A negative result from detection falls back to the mode stored on the document, so the
		// caller gets that stored mode rather than a negative value.
		return mode < 0 ? doc.eolMode : mode;
	}
	
	public static int export0(long nativePointer, int format, String mime) {
		// No served library exports Scintilla documents (HTML/RTF); the caller gets its failure value.
		return -1;
	}
	
	public static boolean astyleMain0(long nativePointer, String options, boolean rightMargin) {
		// Artistic Style is a native formatter that no served package provides; the caller gets its
		// "not formatted" result.
		return false;
	}
}
