package mao.commons.regex.pcre2;

import androidx.annotation.Keep;

@Keep
class PCRE2Native {
	static {
		// Loaded once per class initialisation; any call to a native method below fails with
		// UnsatisfiedLinkError if this library is absent.
		System.loadLibrary("pcre2");
	}
	
	/**
	 * Holds only static native entry points, so it is never instantiated.
	 */
	private PCRE2Native() {}

	public static native void codeFree0(long nativePointer);
	
	public static native long compile0(String pattern, int mode);

	public static native long createMatchData0(long nativePointer);

	public static native int match0(long nativePointer, long matchDataPointer, String name, int startOffset, int options);

	public static native void matchDataFree0(long nativePointer);
	
	public static native int matchEnd0(long matchDataPointer, int groupIndex);
	
	public static native int matchStart0(long matchDataPointer, int groupIndex);

	public static native String substitute0(long nativePointer, String name, int options, String replacement, int replacementOptions);
}
