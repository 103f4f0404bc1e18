/*
 * Static wrappers that pass a message code and two arguments, with a long handle, to native entry
 * points and return their result. Booleans go as 1 or 0, and the colour helpers reorder 0xRRGGBB
 * into 0xBBGGRR before sending. Each wrapper uses call0 except queryInt, which uses call8 and
 * narrows the result to int.
 */
package android.zendelor;

import androidx.annotation.Keep;

public class Scintilla
{
	public static void setOptionEnabled(long p, boolean v)
	{
		Scintilla.call0(p, 2293, v ? 1 : 0, 0);
	}

	public static void setColorRgb(long view, int rgb)
	{
		// Swaps the low and high bytes and drops the top byte: 0x112233 becomes 0x332211, and
		// 0xFF112233 gives the same result.
		int byteOrder = ((rgb & 0xff) << 16) | (((rgb >> 8) & 0xff) << 8) | ((rgb >> 16) & 0xff);
		Scintilla.call0(view, 2069, byteOrder, 0);
	}

	public static void setRange(long p, int lineStart, int lineEnd)
	{
		Scintilla.call0(p, 2080, lineStart, lineEnd);
	}

	public static void applyRange(long p, int lineStart, int lineEnd)
	{
		Scintilla.call0(p, 2242, lineStart, lineEnd);
	}

	public static void setIndentRange(long p, int lineStart, int lineEnd)
	{
		Scintilla.call0(p, 2160, lineStart, lineEnd);
	}

	public static boolean hasFlag(long p)
	{
		// Any nonzero reply counts as true.
		return Scintilla.call0(p, 2140, 0, 0) != 0;
	}

	public static void setStyleColor(long p, int style, int color)
	{
		// Same byte swap as setColorRgb, with the style number passed as the first argument.
		Scintilla.call0(p, 2082, style,
				(((color & 0xff) << 16) | (((color >> 8) & 0xff) << 8) | ((color >> 16) & 0xff)));
	}

	public static void setCaretColor(long p, int color)
	{
		int byteOrder = ((color & 0xff) << 16) | (((color >> 8) & 0xff) << 8) | ((color >> 16) & 0xff);
		Scintilla.call0(p, 2098, byteOrder, 0);
	}

	public static void sendCommand(long p, int type)
	{
		Scintilla.call0(p, 2500, type, 0);
	}

	public static void setMode(long p, int mode)
	{
		Scintilla.call0(p, 2198, mode, 0);
	}

	public static int queryInt(long p, int k, int v)
	{
		// call8 returns a long; the cast keeps only its low 32 bits.
		return (int) Scintilla.call8(p, 2353, k, v);
	}

	public static void setFlagValue(long p, boolean val)
	{
		Scintilla.call0(p, 2096, val ? 1 : 0, 0);
	}

	public static void setToggle(long p, boolean b)
	{
		Scintilla.call0(p, 2171, b ? 1 : 0, 0);
	}

	public static int getIntValue(long p, int code)
	{
		return Scintilla.call0(p, 2418, code, 0);
	}

	public static int getValue(long p)
	{
		return Scintilla.call0(p, 2193, 0, 0);
	}

	@Keep
	public static native int call0(long p, int code, int wParam, int lParam);

	@Keep
	public static native int call1(long p, int code, String wParam, int lParam);

	@Keep
	public static native int call2(long p, int code, int wParam, byte[] lParam);

	@Keep
	public static native void call3(long p, int code, String wParam, String lParam);

	@Keep
	public static native String call4(long p, int code, int wParam);

	@Keep
	public static native String call5(long p, int code, String invalid);

	@Keep
	public static native int call6(long p, int code, String lParam);

	@Keep
	public static native int call7(long p, int code, int wParam, String lParam);

	@Keep
	public static native long call8(long p, int code, long wParam, long lParam);
}
