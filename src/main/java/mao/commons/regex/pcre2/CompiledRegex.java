/*
 * Holds a handle from PCRE2Native.compile0 and uses it for substitution. compile rejects a null
 * pattern or a zero handle with NullPointerException, substitute rewrites backslash-digit group
 * references before calling PCRE2Native.substitute0, and finalize frees the handle once under the
 * lock.
 */
package mao.commons.regex.pcre2;

public final class CompiledRegex {
	public long nativePointer;
	
	public static CompiledRegex compile(String pattern) {
		if (pattern == null) {
			throw new NullPointerException("pattern == null");
		}
		// UTF mode that tolerates invalid UTF sequences
		long nativePointer = PCRE2Native.compile0(pattern, 67633152);
		if (nativePointer == 0) {
			throw new NullPointerException("No compile regex " + pattern);
		}
		CompiledRegex compiledRegex = new CompiledRegex();
		compiledRegex.nativePointer = nativePointer;
		return compiledRegex;
	}

	public final String substitute(String name, String replacement) {
		if (name == null) {
			throw new NullPointerException("input == null");
		}
		if (replacement == null) {
			// A null replacement counts as empty, so matches are removed.
			replacement = "";
		}
		int len = replacement.length();
		StringBuilder sb = new StringBuilder(len);
		// turn \N group references into $N
		for (int i = 0; i < len; ++i) {
			char ch = replacement.charAt(i);
			// Only a backslash directly before a digit changes: \1x becomes $1x, while \n or a
			// trailing backslash is copied as is.
			if (ch == '\\' && i + 1 < len && Character.isDigit(replacement.charAt(i + 1))) {
				sb.append('$');
			} else {
				sb.append(ch);
			}
		}
		replacement = sb.toString();
		// global, extended substitution without UTF check
		int options = 1073742592;
		return PCRE2Native.substitute0(nativePointer, name, 0, replacement, options);
	}
	
	@Override
	public final void finalize() throws Throwable {
		try {
			synchronized(this) {
				if (nativePointer != 0) {
					PCRE2Native.codeFree0(nativePointer);
					nativePointer = 0;
				}
			}
		} finally {
			super.finalize();
		}
	}
}
