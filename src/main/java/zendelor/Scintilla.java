/*
 * A static facade that turns editor calls addressed by a long handle into numbered messages on the
 * SciEditor that Handles.editor returns, looked up again on every call. Public wrappers only pick
 * a message code and arrange their arguments, then go through private helpers split by shape: two
 * ints to an int, an int and a string, two strings, two longs to a long, or an int to a string.
 * Colours cross with red and blue bytes swapped. The message code, not the method name, decides
 * what happens, and several names send the same code.
 */
package zendelor;

import dalvik.annotation.optimization.FastNative;

import java.nio.charset.StandardCharsets;

import zendelor.sci.Handles;
import zendelor.sci.SciEditor;

public class Scintilla {
	/**
	 * call7 passes p1 as the int argument and p2 as the string. styleSetFont sends this same code,
	 * 2056.
	 */
	public static void setIndicatorText(long obj, int p1, String p2) {
		call7(obj, 2056, p1, p2);
	}
	public static int searchInRange(long obj, String p1, int p2, int p3, boolean p4) {
		// Finds p1 between p2 and p3 (backwards when p2 is after p3) with the search flags set by
		// SETSEARCHFLAGS, as a regular expression when p4 is set; the match becomes the target.
		SciEditor editor = Handles.editor(obj);
		// The current flags are read back first so that the regex bit is added to them rather than
		// replacing them.
		int flags = (int) editor.send(2199, 0, 0);
		if (p4) {
			// OR keeps every other flag bit, so for example flags 0x4 become 0x200004.
			flags |= 0x200000;
		}
		// The result is treated as the start at index 0 and the end at index 1, with null meaning
		// no match.
		int[] match = editor.search(p1, flags, p2, p3);
		// With no match nothing more is sent to the editor and -1 is returned.
		if (match == null) {
			return -1;
		}
		// The start is sent before the end, and the start is also the return value. A match
		// spanning 10 to 15 sends 10, then 15, and returns 10.
		editor.send(2190, match[0], 0);
		editor.send(2192, match[1], 0);
		return match[0];
	}
	public static void insertString(long obj, String txt) {
		// Types the text at every selection.
		Handles.editor(obj).insertString(txt);
	}
	public static int getAnchor(long obj) {
		// This sends the same message, 2006, as getLength, so the two methods return the same
		// value.
		return call0(obj, 2006, 0, 0);
	}
	public static void setUndoCollection(long obj, boolean b) {
		// Booleans travel as 1 or 0 in the first argument. setCaretLineVisible(long, boolean)
		// sends this same code, 2096.
		call0(obj, 2096, b ? 1 : 0, 0);
	}
	public static void setStyleItalic(long obj, int p1, boolean p2) {
		// The style number goes first and the flag second, as 1 or 0.
		call0(obj, 2057, p1, p2 ? 1 : 0);
	}
	public static int getLineEndPosition(long obj) {
		return call0(obj, 4002, 0, 0);
	}
	public static void clearSelectionMode(long obj) {
		// A fixed 1 is sent as the first argument, and no caller value is passed.
		call0(obj, 2655, 1, 0);
	}
	public static String getTagText(long obj) {
		// call4 passes the int as the first argument of the message, here 0, and returns the
		// editor's string.
		return call4(obj, 4012, 0);
	}
	public static void setCaretStyle(int p, long obj) {
		// Here the handle is the last parameter, unlike most setters, but it is still the first
		// value passed to call0.
		call0(obj, 2512, p, 0);
	}
	public static void setCaretColor(long obj, int c, int a) {
		// a is reordered into the editor's byte order: red and blue swap and alpha is dropped, so
		// 0xFF112233 becomes 0x332211. c is passed unchanged as the first argument.
		call0(obj, 2051, c, ((a >> 16) & 255) | (a & 65280) | ((a & 255) << 16));
	}
	public static String getLineText(int line, long obj) {
		// The line number is the int argument of the string-returning message.
		return call4(obj, 2153, line);
	}
	public static void setScrollWidth(int line, long obj) {
		call0(obj, 2188, line, 0);
	}
	public static void setStyleUnderline(long obj, int p1, boolean p2) {
		call0(obj, 2054, p1, p2 ? 1 : 0);
	}
	public static int getCodePage(long obj) {
		return call0(obj, 2154, 0, 0);
	}
	public static void clearAllText(long obj) {
		call6(obj, 2722, "...");
	}
	public static void setSelectionRange(long obj, int p1, int p2) {
		call0(obj, 2055, p1, p2);
	}
	public static int getLineIndent(int line, long obj) {
		return call0(obj, 2136, line, 0);
	}
	public static void setDocPointer(long obj, long val) {
		// The value goes through call8, so all 64 bits reach the editor without being narrowed to
		// int.
		call8(obj, 2358, 0, val);
	}
	public static void setStyleHotspot(long obj, int p1, boolean p2) {
		call0(obj, 2059, p1, p2 ? 1 : 0);
	}
	public static int getCharAt(int line, long obj) {
		return call0(obj, 2128, line, 0);
	}
	public static void setWrapMode(int line, long obj) {
		call0(obj, 2031, line, 0);
	}
	public static void setStyleBackColorFlag(long obj, int line, boolean tf) {
		call0(obj, 2074, line, tf ? 1 : 0);
	}
	public static int getStyleAt(int line, long obj) {
		return call0(obj, 2127, line, 0);
	}
	public static void setCaretLineVisible(long obj, int p1, boolean p2) {
		call0(obj, 2229, p1, p2 ? 1 : 0);
	}
	public static void setMarginWidth(long obj, int p1, int p2) {
		call0(obj, 2063, p1, p2);
	}
	public static int getLineCountValue(long obj) {
		return call0(obj, 2575, 0, 0);
	}
	public static void setTabWidth(int line, long obj) {
		call0(obj, 2233, line, 0);
	}
	public static void clearMarks(long obj) {
		call0(obj, 2327, 0, 0);
	}
	public static int getMarkerMask(int line, long obj) {
		return call0(obj, 2241, line, 0);
	}
	public static void setDocPointerNoRef(long obj, long val) {
		call8(obj, 4033, 0, val);
	}
	public static int getMarginTypeAt(int line, long obj) {
		return call0(obj, 2279, line, 0);
	}
	public static int getLineLength(int line, long obj) {
		return call0(obj, 2243, line, 0);
	}
	public static void setIndentation(int line, long obj) {
		call0(obj, 2692, line, 0);
	}
	public static int getEdgeColumn(long obj) {
		return call7(obj, 2276, 33, " ");
	}
	public static int getFirstVisibleLine(long obj) {
		return call0(obj, 2253, 0, 0);
	}
	public static void setFoldLevel(int line, long obj) {
		call0(obj, 2122, line, 0);
	}
	public static void setMarginMask(int line, long obj) {
		call0(obj, 2231, line, 0);
	}
	/**
	 * Example: the bytes 0,2, 0,3,'f','o','o', 0,2,'f','n' decode to the two words "foo" and "fn".
	 */
	public static String[] matchWords(long obj, String str) {
		// Native result: 2-byte word count, then each word as a 2-byte length followed by its bytes
		byte[] buf = matchWords0(obj, str);
		// len stays 0 unless the buffer holds at least the two count bytes.
		int len = 0;
		// A null buffer, or one shorter than two bytes, yields null rather than an empty array.
		if (buf != null && (len = buf.length) >= 2) {
			int index = 0;
			// The count is big-endian, so the bytes 0x01 0x2C read as 300.
			int num = ((buf[index] & 255) << 8) | (buf[1] & 255); index += 2;
			// The array is sized from the header before any word is read, so any entries left
			// after decoding stops remain null.
			String[] arr = new String[num];
			for (int i = 0; i < num; i++) {
				int l = ((buf[index] & 255) << 8) | (buf[index + 1] & 255); index += 2;
				// A length that runs past the buffer end stops decoding. For example, a length of
				// 5 with only 3 bytes left ends the loop.
				if (index + l > len) break;
				// Bytes are decoded with the platform default charset, the same one matchWords0
				// encodes with, so words come back unchanged.
				arr[i] = new String(buf, index, l); index += l;
			}
			return arr;
		} else return null;
	}
	public static void setLexerLanguageId(int line, long obj) {
		call0(obj, 2132, line, 0);
	}
	public static void clearCaretLine(long obj) {
		call0(obj, 2176, 0, 0);
	}
	public static boolean isReadOnly(long obj) {
		// Any nonzero reply counts as true.
		return (call0(obj, 2159, 0, 0) != 0);
	}
	public static void setSelectionMode(int line, long obj) {
		call0(obj, 2500, line, 0);
	}
	public static int getLineEndHelper(int line, long obj) {
		return call0(obj, 2220, line, 0);
	}
	public static boolean isSelectionEmpty(long obj) {
		return (call0(obj, 2140, 0, 0) != 0);
	}
	public static void setPropertyValue(long obj, int p1, String p2) {
		call7(obj, 4005, p1, p2);
	}
	public static int getStyleAtBool(long obj, int p1, boolean p2) {
		return call0(obj, 2267, p1, p2 ? 1 : 0);
	}
	public static int getMarkerCount(int line, long obj) {
		return call0(obj, 2587, line, 0);
	}
	public static void setHorizontalScroll(int line, long obj) {
		call0(obj, 2272, line, 0);
	}
	public static int getLineStateFlag(long obj, int p1, boolean p2) {
		return call0(obj, 2266, p1, p2 ? 1 : 0);
	}
	public static int getLineVisibleCount(int line, long obj) {
		return call0(obj, 2585, line, 0);
	}
	public static void setLexerMode(int line, long obj) {
		call0(obj, 4001, line, 0);
	}
	public static int getSelectionCount(long obj) {
		return call0(obj, 2570, 0, 0);
	}
	public static void setCaretPeriod(long obj, int p1, int p2) {
		call0(obj, 2126, p1, p2);
	}
	public static int getCurrentLine(long obj) {
		return call0(obj, 2121, 0, 0);
	}
	public static void setZoom(int line, long obj) {
		call0(obj, 2574, line, 0);
	}
	public static int getOverType(long obj) {
		return call0(obj, 2193, 0, 0);
	}
	public static void setEdgeColor(int line, long obj) {
		// The colour is byte-swapped as in setCaretColor and sent second, after a fixed 2.
		call0(obj, 2250, 2, ((line >> 16) & 255) | (line & 65280) | ((line & 255) << 16));
	}
	public static int getUndoCount(long obj) {
		return call0(obj, 2191, 0, 0);
	}
	public static void setEdgeNone(long obj) {
		call0(obj, 2244, 2, -33554432);
	}
	public static boolean isUndoAvailable(long obj) {
		return (call0(obj, 2125, 0, 0) != 0);
	}
	public static void setEdgeLine(long obj) {
		call0(obj, 2246, 2, 1);
	}
	public static int getLineWrapCount(long obj) {
		return call0(obj, 2269, 0, 0);
	}
	public static void setScrollRange(long obj, int p1, int p2) {
		call0(obj, 2240, p1, p2);
	}
	public static int getSelectionLength(long obj) {
		return call0(obj, 2374, 0, 0);
	}
	public static void setSelectionStart(long obj, int p1, int p2) {
		call0(obj, 2242, p1, p2);
	}
	public static void setCaretWidth(int line, long obj) {
		// The caller's value goes in the second argument, and the first is fixed at 8.
		call0(obj, 2523, 8, line);
	}
	public static void setTextDirection(int line, long obj) {
		call0(obj, 2514, line, 0);
	}
	public static void setMarkerColor(long obj, int p1, int p2) {
		// p1 passes through unchanged; only p2 is treated as a colour and byte-swapped.
		call0(obj, 2082, p1, ((p2 >> 16) & 255) | (p2 & 65280) | ((p2 & 255) << 16));
	}
	public static void replaceTarget(long obj, String p1, String p2) {
		// call3 acts only on code 4004, which is the code used here. setProperty sends the
		// identical call.
		call3(obj, 4004, p1, p2);
	}
	public static void setIndicatorRange(long obj, int p1, int p2) {
		call0(obj, 2573, p1, p2);
	}
	public static void setStyleColorRange(long obj, int p1, int p2) {
		call0(obj, 2080, p1, p2);
	}
	public static void setFoldEnabled(long obj, boolean b) {
		call0(obj, 2171, b ? 1 : 0, 0);
	}
	public static void clearAllMarkers(long obj) {
		call0(obj, 2078, 0, 0);
	}
	public static void setLineRange(long obj, int p1, int p2) {
		call0(obj, 2505, p1, p2);
	}
	public static void setHighlightLine(int line, long obj) {
		call0(obj, 2198, line, 0);
	}
	public static int getLineEndBytes(int line, long obj) {
		// call8's long result is cast to int here, which drops any high bits.
		return (int) call8(obj, 2353, line, 0);
	}
	public static void setMarkerRange(long obj, int p1, int p2) {
		call0(obj, 2504, p1, p2);
	}
	public static void setCaretBackColor(long obj, int p1, boolean p2) {
		// The flag goes first as 1 or 0 and the byte-swapped colour second. setSelBack sends this
		// same code, 2068, with the same layout.
		call0(obj, 2068, p2 ? 1 : 0, ((p1 >> 16) & 255) | (p1 & 65280) | ((p1 & 255) << 16));
	}
	public static boolean isFocused(long obj) {
		return (call0(obj, 2016, 0, 0) != 0);
	}
	public static void clearDocument(long obj) {
		call0(obj, 2338, 0, 0);
	}
	public static void setCaretForeColor(long obj, int p1, boolean p2) {
		call0(obj, 2067, p2 ? 1 : 0, ((p1 >> 16) & 255) | (p1 & 65280) | ((p1 & 255) << 16));
	}
	public static boolean isSelectionRectangle(long obj) {
		return (call0(obj, 2174, 0, 0) != 0);
	}
	public static int getLineFromPosition(int line, long obj) {
		return call0(obj, 2166, line, 0);
	}
	public static void setSelectionAnchor(long obj, int p1, int p2) {
		call0(obj, 2586, p1, p2);
	}
	public static long getPositionAfter(long obj, long p1) {
		// The position stays long through call8, and it is not narrowed to int anywhere on this
		// path.
		return call8(obj, 2375, p1, 0);
	}
	public static void setStyleRange(long obj, int p1, int p2) {
		call0(obj, 2040, p1, p2);
	}
	public static void setCaretLine(long obj, int p1, int p2) {
		call0(obj, 2584, p1, p2);
	}
	public static long getPositionRelative(long obj, int p1, long p2) {
		// The arguments are swapped on the way out: the long p2 goes first and the int p1, widened
		// to long, goes second.
		return call8(obj, 2632, p2, p1);
	}
	public static void setWordWrapFlag(long obj, boolean b) {
		call0(obj, 2293, b ? 1 : 0, 0);
	}
	public static void setMarginTypeRight(int line, long obj) {
		call0(obj, 2699, line, 0);
	}
	public static void clearLines(long obj) {
		call0(obj, 2326, 0, 0);
	}
	public static void setIndicatorStyle(long obj, int p1, int p2) {
		call0(obj, 2042, p1, ((p2 >> 16) & 255) | (p2 & 65280) | ((p2 & 255) << 16));
	}
	public static void setMarginTypeLeft(int line, long obj) {
		call0(obj, 2036, line, 0);
	}
	public static int getIndicatorFlags(int line, long obj) {
		return call0(obj, 2221, line, 0);
	}
	public static void setIndicatorColor(long obj, int p1, int p2) {
		call0(obj, 2292, p1, ((p2 >> 16) & 255) | (p2 & 65280) | ((p2 & 255) << 16));
	}
	public static void setUndoEnabled(long obj, boolean b) {
		call0(obj, 2012, b ? 1 : 0, 0);
	}
	public static void clearUndo(long obj) {
		call0(obj, 2079, 0, 0);
	}
	public static void setIndicatorForeColor(long obj, int p1, int p2) {
		call0(obj, 2041, p1, ((p2 >> 16) & 255) | (p2 & 65280) | ((p2 & 255) << 16));
	}
	public static void setSelectionVisible(long obj, boolean b) {
		call0(obj, 2124, b ? 1 : 0, 0);
	}
	public static void clearSelectionRange(long obj) {
		call0(obj, 2662, 1, 0);
	}
	public static void clearRectangle(long obj) {
		call0(obj, 2329, 0, 0);
	}
	public static void setHorizontalLock(long obj, boolean b) {
		call0(obj, 2356, b ? 1 : 0, 0);
	}
	public static void clearFocus(long obj) {
		call0(obj, 2701, 1, 0);
	}
	public static int getMarkerBits(int line, long obj) {
		// The line goes in the second argument with 0 in the first, the reverse of most getters
		// here.
		return call0(obj, 2164, 0, line);
	}
	public static void setMarginSensitive(int line, long obj) {
		call0(obj, 2021, line, 0);
	}
	public static void setCaretPolicy(int line, long obj) {
		call0(obj, 2237, line, 0);
	}
	public static int getMarkerMaskAt(int line, long obj) {
		return call0(obj, 2165, 0, line);
	}
	public static void setMarginColor(int line, long obj) {
		// The colour is byte-swapped and sent after a fixed 1. setWhitespaceFore sends the same
		// code and layout.
		call0(obj, 2084, 1, ((line >> 16) & 255) | (line & 65280) | ((line & 255) << 16));
	}
	public static int getCaretColor(long obj) {
		int line = call0(obj, 2138, 0, 0);
		// The reply is swapped back and full alpha is added, so 0x332211 reads as 0xFF112233.
		return ((line >> 16) & 255) | (line & 65280) | 0xFF000000 | ((line & 255) << 16);
	}
	public static int getLineStart(int line, long obj) {
		return call0(obj, 2418, line, 0);
	}
	public static void setMarginStyle(int line, long obj) {
		call0(obj, 2086, line, 0);
	}
	public static int getBackColor(long obj) {
		int line = call0(obj, 2097, 0, 0);
		// The same reverse conversion as getCaretColor. Only the low 24 bits of the reply are
		// used, and alpha is always forced to 0xFF.
		return ((line >> 16) & 255) | (line & 65280) | 0xFF000000 | ((line & 255) << 16);
	}
	public static int getStyleForeColor(int line, long obj) {
		return call0(obj, 2417, line, 0);
	}
	public static void setLexerName(long obj, String txt) {
		call7(obj, 2077, 0, txt);
	}
	public static int getControlCharSymbol(long obj) {
		return call0(obj, 2471, 0, 0);
	}
	public static int getStyleFlags(int line, long obj) {
		return call0(obj, 2167, line, 0);
	}
	public static void setFoldMarginColor(int line, long obj) {
		call0(obj, 2268, line, 0);
	}
	public static boolean isCaretSticky(long obj) {
		return (call0(obj, 2095, 0, 0) != 0);
	}
	public static int findColumn(long obj, int line, int line2) {
		return call0(obj, 2022, line, line2);
	}
	public static void setControlCharSymbol(int line, long obj) {
		call0(obj, 2460, line, 0);
	}
	public static int getSelectionStyle(long obj) {
		return call0(obj, 2513, 0, 0);
	}
	public static void clearSelectionCaret(long obj) {
		call0(obj, 2011, 0, 0);
	}
	public static void setAutoCompleteSeparator(int line, long obj) {
		call0(obj, 2373, line, 0);
	}
	public static int getModifiedFlags(long obj) {
		return call0(obj, 2189, 0, 0);
	}
	public static int findTextLength(long obj, String txt) {
		// call6 sends 0 as the int argument and the text as the string.
		return call6(obj, 2194, txt);
	}
	public static void clearDirty(long obj) {
		call0(obj, 2050, 0, 0);
	}
	public static int getLineFlags(int line, long obj) {
		return call0(obj, 2129, line, 0);
	}
	public static int findTextStart(long obj, String txt) {
		return call6(obj, 2195, txt);
	}
	public static int getCaretForeColorAt(int style, long obj) {
		int rgba = call0(obj, 2482, style, 0);
		return ((rgba >> 16) & 255) | (rgba & 65280) | 0xFF000000 | ((rgba & 255) << 16);
	}
	public static int getTextWidth(long obj) {
		return call0(obj, 2008, 0, 0);
	}
	public static void setCaretSticky(long obj) {
		call0(obj, 2565, 1, 0);
	}
	public static String getStyleBackColor(int style, long obj) {
		return call4(obj, 2486, style);
	}
	public static long getLengthValue(long obj) {
		// The value is read through call8, so the length is returned as a full long.
		return call8(obj, 2357, 0, 0);
	}
	public static void setCaretNone(long obj) {
		call0(obj, 2663, 2, 0);
	}
	public static int getMarkerBackColor(int marker, long obj) {
		int rgba = call0(obj, 2481, marker, 0);
		return ((rgba >> 16) & 255) | (rgba & 65280) | 0xFF000000 | ((rgba & 255) << 16);
	}
	public static int getLineCursorPosition(long obj) {
		return call0(obj, 2030, 0, 0);
	}
	public static void setBufferedDraw(long obj, boolean tf) {
		call0(obj, 2262, tf ? 1 : 0, 0);
	}
	public static int getCaretLineColor(int key, long obj) {
		return call0(obj, 2485, key, 0);
	}
	public static boolean isMarkerVisible(int marker, long obj) {
		return (call0(obj, 2230, marker, 0) != 0);
	}
	public static void setMarginLeft(int key, long obj) {
		// Here the swapped colour goes in the first argument and 0 in the second. setCaretFore
		// sends the same code and layout.
		call0(obj, 2069, ((key >> 16) & 255) | (key & 65280) | ((key & 255) << 16), 0);
	}
	public static void setCaretForeColorRange(long obj, int p1, int p2) {
		call0(obj, 2052, p1, ((p2 >> 16) & 255) | (p2 & 65280) | ((p2 & 255) << 16));
	}
	public static int getMarginWidth(int key, long obj) {
		return call0(obj, 2223, key, 0);
	}
	public static void setMarginRight(int key, long obj) {
		call0(obj, 2098, ((key >> 16) & 255) | (key & 65280) | ((key & 255) << 16), 0);
	}
	public static void setStyleBold(long obj, int p1, boolean p2) {
		call0(obj, 2053, p1, p2 ? 1 : 0);
	}
	public static int getIndentationGuides(long obj) {
		return call0(obj, 2123, 0, 0);
	}
	public static void setPhasesDraw(int key, long obj) {
		call0(obj, 2470, key, 0);
	}
	public static void setStyleFontSize(long obj, int p1, int p2) {
		call0(obj, 2060, p1, p2);
	}
	public static int getSelections(long obj) {
		// This is the same message, 2570, as getSelectionCount.
		return call0(obj, 2570, 0, 0);
	}
	public static void setSelectionNCaret(long obj, int selection, int caret) {
		call0(obj, 2576, selection, caret);
	}
	public static void setSelectionNAnchor(long obj, int selection, int anchor) {
		call0(obj, 2578, selection, anchor);
	}
	public static void toggleFold(int line, long obj) {
		// This sends 2231 with the line, exactly as setMarginMask does.
		call0(obj, 2231, line, 0);
	}
	public static void deleteLine(long obj) {
		// This sends 2338, the same message as clearDocument.
		call0(obj, 2338, 0, 0);
	}
	public static int getLength(long obj) {
		// This is the same message, 2006, as getAnchor.
		return call0(obj, 2006, 0, 0);
	}
	public static void setBackspaceUnIndents(long obj, boolean b) {
		// This sends the same code, 2262, and the same argument as setBufferedDraw.
		call0(obj, 2262, b ? 1 : 0, 0);
	}
	public static void setCaretFore(int color, long obj) {
		call0(obj, 2069, ((color >> 16) & 255) | (color & 65280) | ((color & 255) << 16), 0);
	}
	public static void setCaretLineBack(int color, long obj) {
		call0(obj, 2098, ((color >> 16) & 255) | (color & 65280) | ((color & 255) << 16), 0);
	}
	public static void setCaretLineVisible(long obj, boolean b) {
		call0(obj, 2096, b ? 1 : 0, 0);
	}
	public static void setEOLMode(int mode, long obj) {
		call0(obj, 2031, mode, 0);
	}
	public static void setFoldFlags(int flags, long obj) {
		call0(obj, 2233, flags, 0);
	}
	public static void setIdleStyling(int mode, long obj) {
		call0(obj, 2692, mode, 0);
	}
	public static void setIndent(int size, long obj) {
		call0(obj, 2122, size, 0);
	}
	public static void setIndentationGuides(int mode, long obj) {
		call0(obj, 2132, mode, 0);
	}
	public static void setKeyWords(long obj, int set, String words) {
		call7(obj, 4005, set, words);
	}
	public static void setLayoutCache(int mode, long obj) {
		call0(obj, 2272, mode, 0);
	}
	public static void setLexer(int lexer, long obj) {
		call0(obj, 4001, lexer, 0);
	}
	public static void setPositionCache(int size, long obj) {
		call0(obj, 2514, size, 0);
	}
	public static void setProperty(long obj, String key, String value) {
		// The key and value reach SciEditor.setProperty through call3. replaceTarget sends the
		// identical call.
		call3(obj, 4004, key, value);
	}
	public static void setSelBack(long obj, int color, boolean use) {
		// The flag goes first as 1 or 0 and the colour second, byte-swapped.
		call0(obj, 2068, use ? 1 : 0, ((color >> 16) & 255) | (color & 65280) | ((color & 255) << 16));
	}
	public static void setSelFore(long obj, int color, boolean use) {
		call0(obj, 2067, use ? 1 : 0, ((color >> 16) & 255) | (color & 65280) | ((color & 255) << 16));
	}
	public static void setTabDrawMode(int mode, long obj) {
		call0(obj, 2699, mode, 0);
	}
	public static void setUseTabs(long obj, boolean b) {
		call0(obj, 2124, b ? 1 : 0, 0);
	}
	public static void setViewEOL(long obj, boolean b) {
		call0(obj, 2356, b ? 1 : 0, 0);
	}
	public static void setViewWS(int mode, long obj) {
		call0(obj, 2021, mode, 0);
	}
	public static void setWhitespaceFore(int color, long obj) {
		call0(obj, 2084, 1, ((color >> 16) & 255) | (color & 65280) | ((color & 255) << 16));
	}
	public static void setWhitespaceSize(int size, long obj) {
		call0(obj, 2086, size, 0);
	}
	public static void setWordChars(long obj, String chars) {
		call7(obj, 2077, 0, chars);
	}
	public static void setWrapVisualFlags(int flags, long obj) {
		call0(obj, 2460, flags, 0);
	}
	public static void styleClearAll(long obj) {
		call0(obj, 2050, 0, 0);
	}
	public static int styleGetFore(int style, long obj) {
		int rgba = call0(obj, 2481, style, 0);
		// This is the reverse colour conversion with alpha forced to 0xFF. getMarkerBackColor
		// sends the same code, 2481.
		return ((rgba >> 16) & 255) | (rgba & 65280) | 0xFF000000 | ((rgba & 255) << 16);
	}
	public static void styleSetFore(long obj, int style, int color) {
		// The colour is byte-swapped in the second argument. setCaretColor sends this same code,
		// 2051, with the same layout.
		call0(obj, 2051, style, ((color >> 16) & 255) | (color & 65280) | ((color & 255) << 16));
	}
	public static void styleSetBack(long obj, int style, int color) {
		call0(obj, 2052, style, ((color >> 16) & 255) | (color & 65280) | ((color & 255) << 16));
	}
	public static void styleSetBold(long obj, int style, boolean b) {
		call0(obj, 2053, style, b ? 1 : 0);
	}
	public static void styleSetItalic(long obj, int style, boolean b) {
		call0(obj, 2054, style, b ? 1 : 0);
	}
	public static void styleSetSize(long obj, int style, int size) {
		call0(obj, 2055, style, size);
	}
	public static void styleSetFont(long obj, int style, String font) {
		call7(obj, 2056, style, font);
	}
	public static void styleSetEOLFilled(long obj, int style, boolean b) {
		call0(obj, 2057, style, b ? 1 : 0);
	}
	public static void styleSetUnderline(long obj, int style, boolean b) {
		call0(obj, 2059, style, b ? 1 : 0);
	}
	public static void styleSetCase(long obj, int style, int caseForce) {
		call0(obj, 2060, style, caseForce);
	}
	public static void styleSetWeight(long obj, int style, int weight) {
		call0(obj, 2063, style, weight);
	}
	public static void styleSetVisible(long obj, int style, boolean b) {
		call0(obj, 2074, style, b ? 1 : 0);
	}
	private static int call0(long address, int cmd, int hWnd, int lParam) {
		// The editor's long result is narrowed to int, so larger values wrap. Values that need the
		// full width must go through call8.
		return (int) Handles.editor(address).send(cmd, hWnd, lParam);
	}
	private static int call1(long address, int cmd, String hWnd, int lParam) {
		// The int parameter is sent first and the string last, the reverse of this helper's
		// parameter order.
		return Handles.editor(address).sendString(cmd, lParam, hWnd);
	}
	private static int call2(long address, int cmd, int hWnd, byte[] lParam) {
		// The bytes are decoded as UTF-8 before sending, and a null array stays null.
		return Handles.editor(address).sendString(cmd, hWnd, lParam == null ? null : new String(lParam, StandardCharsets.UTF_8));
	}
	private static void call3(long address, int cmd, String p1, String p2) {
		// The only two-string message is SETPROPERTY.
		if (cmd == 4004) {
			// Any other code is not forwarded, so the call has no effect for it.
			Handles.editor(address).setProperty(p1, p2);
		}
	}
	private static String call4(long address, int cmd, int hWnd) {
		// Returns whatever SciEditor.getString yields for the code and the int argument.
		return Handles.editor(address).getString(cmd, hWnd);
	}
	private static String call5(long address, int cmd, String hWnd) {
		return null;
	}
	private static int call6(long address, int cmd, String hWnd) {
		// The int argument is always 0 on this path.
		return Handles.editor(address).sendString(cmd, 0, hWnd);
	}
	private static int call7(long address, int cmd, int hWnd, String lParam) {
		// Returns the editor's int reply to the string message.
		return Handles.editor(address).sendString(cmd, hWnd, lParam);
	}
	@FastNative
	private static long call8(long address, int cmd, long hWnd, long lParam) {
		// The arguments and the result all stay long, so nothing is narrowed on this path.
		return Handles.editor(address).send(cmd, hWnd, lParam);
	}
	private static byte[] matchWords0(long address, String str) {
		// Words of the document that start with str, in the layout matchWords decodes.
		String[] words = Handles.editor(address).matchWords(str);
		// A null word list becomes a null buffer, which matchWords in turn returns as null.
		if (words == null) {
			return null;
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// The count is capped at 0xffff so it fits the two header bytes, and any words beyond that
		// are left out.
		int count = Math.min(words.length, 0xffff);
		// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so these two writes emit the
		// high byte, then the low byte: 300 becomes 0x01, 0x2C.
		out.write(count >> 8);
		out.write(count);
		for (int i = 0; i < count; i++) {
			// getBytes uses the platform default charset, matching the decoding in matchWords.
			byte[] b = words[i].getBytes();
			// Each word is capped at 0xffff bytes, so a longer word is cut to its first 65535
			// bytes.
			int l = Math.min(b.length, 0xffff);
			out.write(l >> 8);
			out.write(l);
			out.write(b, 0, l);
		}
		return out.toByteArray();
	}
}
