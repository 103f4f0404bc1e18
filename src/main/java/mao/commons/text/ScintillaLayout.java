/*
 * Java-side handle on a native Scintilla layout identified by a raw pointer. Each query passes
 * that pointer either to Scintilla.call0, with a numeric message code and two arguments, or to one
 * of the static native methods declared here. Several getters chain these calls, feeding a
 * position returned by one into another; a line's y coordinate, for example, is the point y of its
 * line position. No state but the pointer is held, so each result comes from the native side at
 * the moment of the call.
 */
package mao.commons.text;

import android.graphics.Canvas;
import android.zendelor.Scintilla;

import androidx.annotation.Keep;

public class ScintillaLayout {

    /**
     * Native address handed to every call; it is final and not checked for zero here.
     */
    public final long pointer;

    public ScintillaLayout(long ptr) {
        this.pointer = ptr;
    }

    /**
     * Drawing happens natively into the given canvas, with the line range, content range and
     * gutter flag passed through unchanged.
     */
    public final void draw(Canvas canvas, float firstLine, float lastLine, float firstContent, float lastContent, boolean drawGutter) {
        nativeDraw(pointer, canvas, firstLine, lastLine, firstContent, lastContent, drawGutter);
    }

    public final int getPositionUpOrDown(int direction, int x) {
        return getPositionUpOrDown0(pointer, direction, x);
    }

    public int getLineStartPosition(int line) {
        return Scintilla.call0(pointer, 2136, line, 0);
    }

    public int getLineEndPosition(int line) {
        return Scintilla.call0(pointer, 2166, line, 0);
    }

    public float getLineX(int line) {
        // X coordinate of the line's start position, found by two native queries in turn.
        return getPointX(getLineStartPosition(line));
    }

    public int getLinePosition(int line) {
        return Scintilla.call0(pointer, 2167, line, 0);
    }

    public int getLineY(int line) {
        int p = getLinePosition(line);
        return getPointY(p);
    }

    public int getPointX(int position) {
        return Scintilla.call0(pointer, 2164, 0, position);
    }

    public int getPointY(int position) {
        return Scintilla.call0(pointer, 2165, 0, position);
    }

    public int getPositionBottom(int position) {
        return getPositionBottom0(pointer, position);
    }

    public int getLineEndOffset(int line) {
        return Scintilla.call0(pointer, 2279, line, 0);
    }

    public final int getNextWordEnd(int scirectPosition) {
        return nextWordEnd0(pointer, scirectPosition, 1);
    }

    /**
     * Uses the same native call as getNextWordStart and differs only in passing direction -1
     * instead of 1.
     */
    public final int getPreviousWordStart(int scirectPosition) {
        return nextWordStart0(pointer, scirectPosition, -1);
    }

    public final int getNextWordStart(int scirectPosition) {
        return nextWordStart0(pointer, scirectPosition, 1);
    }

    public final int getCharAt(int scirectPosition) {
        return Scintilla.getIntValue(pointer, scirectPosition);
    }

    public final int getTextWidth(int scirectLine) {
        return Scintilla.call0(pointer, 2417, scirectLine, 0);
    }

    public int getLineFromLocation(float x, float y) {
        return getLineFromLocation0(pointer, x, y);
    }

    public final int getLineStart(int line) {
        // The value returned by the first query becomes the line argument of the second, so the
        // result comes from that converted line and not from line directly.
        int scirectLine = Scintilla.call0(pointer, 2166, line, 0);
        return Scintilla.call0(pointer, 2136, scirectLine, 0);
    }

    @Keep
    public static native void nativeDraw(long ptr, Canvas canvas, float firstLine, float lastLine, float firstContent, float lastContent, boolean drawGutter);

    @Keep
    public static native int nextWordEnd0(long ptr, int pos, int dir);

    @Keep
    public static native int nextWordStart0(long ptr, int pos, int dir);

    @Keep
    public static native int getPositionLineX0(long ptr, int line, int i);

    @Keep
    public static native int getPositionUpOrDown0(long ptr, int direction, int x);

    @Keep
    public static native int getPositionBottom0(long ptr, int n);

    @Keep
    public static native int lineWidthMaxScreen0(long ptr);

    @Keep
    public static native int getLineFromLocation0(long ptr, float x, float y);

    public int getDefaultLimit() {
        return 2000;
    }

    public int getCharacterPosition(int line, int position) {
        return Scintilla.call0(pointer, 2022, line, position);
    }

    public int getMaxLineWidth() {
        return lineWidthMaxScreen0(pointer);
    }

    public int getTotalMarginsWidth() {
        return totalMarginsWidth0(pointer);
    }

    @Keep
    public static native int totalMarginsWidth0(long ptr);

    public int getLineBottom(int line) {
        // Bottom edge of a line, taken from the bottom of its line position;
        // getFirstVisibleLineBottom applies this to the line returned by the first-visible query.
        return getPositionBottom(getLinePosition(line));
    }

    public int getFirstVisibleLine() {
        return Scintilla.call0(pointer, 2152, 0, 0);
    }

    public int getFirstVisibleLineBottom() {
        return getLineBottom(getFirstVisibleLine());
    }
}
