package commons.text;

import android.graphics.Canvas;

import dalvik.annotation.optimization.FastNative;

import zendelor.ScintillaTextWatcher;
import zendelor.Surface;

/**
 * Static JNI bridge where each call takes the native editor handle as its first argument; the
 * handle from newScintilla0 is what the others expect.
 */
public class NativeUtils {
	public static native long newScintilla0(Surface surface);
	public static native void release0(long nativePointer);
	public static native void freeScintilla0(long nativePointer);

	public static native void wrapLinesVisible0(long nativePointer);
	public static native void calculateLineNumberWidth0(long nativePointer, boolean fallback);
	public static native void indent0(long nativePointer, boolean marginForward);
	public static native void setTextWatcher0(long nativePointer, ScintillaTextWatcher watcher);

	public static native int lineCharCountMax0(long nativePointer);

	public static native boolean convertEOL0(long nativePointer, int source, boolean target);
	public static native boolean nativePointInSelMargin(long nativePointer, float x, float y);
	public static native boolean nativeMarginEvent(long nativePointer, float x, float y, int keys);

	public static native long toDocument0(long nativePointer);

	public static native int getBytes0(long nativePointer, int start, byte[] targetArray, int off, int len);
	public static native int getUTF16Chars0(long nativePointer, int start, int len, char[] targetArray, int off);
	public static native int replace0(long nativePointer, int targetStart, int targetEnd, String str);
	public static native int replace1(long nativePointer, int targetStart, int targetEnd, byte[] src, int off, int len);
	public static native int replaceCount0(long nativePointer, String search, int start, int end);
	public static native int markAll0(long nativePointer, String str, int flags, int start, int end, int indicator, int color);
	/**
	 * resultPair is an output array filled by native code, so callers must pass one large enough
	 * for the pair.
	 */
	public static native int replaceAll0(long nativePointer, String nativeTarget, String nativeSource, int flags, int[] resultPair);
	public static native int replaceAll1(long nativePointer, String nativeTarget, String nativeSource, int flags, int[] resultPair, boolean arg);
	
	public static native byte byteAt0(long nativePointer, int offset);

	public static native int startEndDisplayLine0(long nativePointer, int offset, int lengthForEncode, boolean start);
	public static native int getPositionLineX0(long nativePointer, int offset, int x);
	public static native int getPositionBottom0(long nativePointer, int offset);
	public static native int getPositionUpOrDown0(long nativePointer, int currentPos, int lineDelta);

	public static native String getUTF160(long nativePointer, int start, int len);

	public static native int nextWordEnd0(long nativePointer, int start, int delta);
	public static native int nextWordStart0(long nativePointer, int start, int delta);

	/**
	 * FastNative calls are short getters and setters; they must not block or call back into Java
	 * for long.
	 */
	@FastNative
	public static native int getSelectionStart0(long nativePointer);
	@FastNative
	public static native int getSelectionEnd0(long nativePointer);
	@FastNative
	public static native void setSelectionNCaret0(long nativePointer, int index, int caret);
	@FastNative
	public static native void setSelectionNAnchor0(long nativePointer, int index, int anchor);
	@FastNative
	public static native int lineWidthMaxScreen0(long nativePointer);
	@FastNative
	public static native int getLineNumberMarginWidth0(long nativePointer);
	@FastNative
	public static native int totalMarginsWidth0(long nativePointer);
	@FastNative
	public static native int getLineFromLocation0(long nativePointer, float x, float y);
	@FastNative
	public static native int getLineFromPosition0(long nativePointer, int current);
	@FastNative
	public static native int getLineEndPosition0(long nativePointer, int current);
	@FastNative
	public static native int getScrollX0(long nativePointer);
	@FastNative
	public static native int getScrollY0(long nativePointer);
	@FastNative
	public static native void setClientRect0(long nativePointer, int left, int top, int width, int height);
	@FastNative
	public static native int getAnchor0(long nativePointer);
	@FastNative
	public static native int getCurrentPos0(long nativePointer);
	@FastNative
	public static native int getPositionFromLine0(long nativePointer, int line);
	@FastNative
	public static native void setSelection0(long nativePointer, int anchor, int caret);
	@FastNative
	public static native void setOptimizeLayout0(long nativePointer, boolean optimizeLayout);
	@FastNative
	public static native void setCurrentPos0(long nativePointer, int pos);
	@FastNative
	public static native boolean scrollTo0(long nativePointer, int x, int y);
	@FastNative
	public static native int positionRelativeCodeUnits0(long nativePointer, int position, int relative);
	@FastNative
	public static native int positionRelative0(long nativePointer, int position, int relative);
	@FastNative
	public static native int positionAfter0(long nativePointer, int position);
	@FastNative
	public static native int positionBefore0(long nativePointer, int position);
	
	/**
	 * Draws onto the given Canvas, so it is meant for the drawing pass that owns that canvas.
	 */
	public static native void nativeDraw(long nativePointer, Canvas canvas, int r5, int g5, int b5, int scurrentpos, boolean drawSynchronously);
	public static native void braceHighlight0(long nativePointer, int position1, int position2);
	public static native int braceMatch0(long nativePointer, int position, byte c, byte flags, int max);
	public static native int quoteMatch0(long nativePointer, int position, byte quote, int max);
	
	public static native int addData0(long nativePointer, byte[] data, int offset, int len);
	
	public static native int movePositionOutsideChar0(long nativePointer, int newPos, int moveDir);
	public static native int layoutHeight0(long nativePointer, int line);
	
	public static native int detectEolMode0(long nativePointer);
	
	public static native int export0(long nativePointer, int format, String mime);
	
	public static native boolean astyleMain0(long nativePointer, String options, boolean rightMargin);
}
