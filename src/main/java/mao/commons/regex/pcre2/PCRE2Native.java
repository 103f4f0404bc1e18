package mao.commons.regex.pcre2;

import androidx.annotation.Keep;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@Keep
class PCRE2Native {
	// PCRE2 itself is absent: java.util.regex does its work. A pointer is a key of this table, which
	// holds the compiled Pattern, or the group offsets of a match data block.
	private static final ConcurrentHashMap<Long, Object> handles = new ConcurrentHashMap<>();
	private static final AtomicLong lastHandle = new AtomicLong();

	private static long put(Object value) {
		long handle = lastHandle.incrementAndGet();
		handles.put(handle, value);
		return handle;
	}
	
	/**
	 * Holds only static entry points, so it is never instantiated.
	 */
	private PCRE2Native() {}

	public static void codeFree0(long nativePointer) {
		handles.remove(nativePointer);
	}
	
	public static long compile0(String pattern, int mode) {
		// The PCRE2 compile options that java.util.regex has: CASELESS, DOTALL, EXTENDED,
		// MULTILINE, UCP and LITERAL; UTF is how Java strings are matched anyway.
		int flags = 0;
		if ((mode & 0x8) != 0) {
			flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		}
		if ((mode & 0x20) != 0) {
			flags |= Pattern.DOTALL;
		}
		if ((mode & 0x80) != 0) {
			flags |= Pattern.COMMENTS;
		}
		if ((mode & 0x400) != 0) {
			flags |= Pattern.MULTILINE;
		}
		if ((mode & 0x20000) != 0) {
			flags |= Pattern.UNICODE_CHARACTER_CLASS;
		}
		if ((mode & 0x2000000) != 0) {
			flags |= Pattern.LITERAL;
		}
		try {
			return put(Pattern.compile(pattern, flags));
		} catch (PatternSyntaxException e) {
			// The message points at the error with a caret under the pattern.
			throw new SyntaxException(e.getMessage());
		}
	}

	public static long createMatchData0(long nativePointer) {
		// One start and one end offset for the whole match and for each group.
		int[] offsets = new int[(((Pattern) handles.get(nativePointer)).matcher("").groupCount() + 1) * 2];
		return put(offsets);
	}

	public static int match0(long nativePointer, long matchDataPointer, String name, int startOffset, int options) {
		Matcher matcher = ((Pattern) handles.get(nativePointer)).matcher(name);
		int[] offsets = (int[]) handles.get(matchDataPointer);
		// As in PCRE2, the text before the start offset is seen by lookbehinds and ^ does not
		// match at the offset.
		matcher.region(startOffset, name.length()).useTransparentBounds(true).useAnchoringBounds(false);
		// PCRE2_ANCHORED matches at the start offset only; otherwise the first match from there.
		boolean found = (options & 0x80000000) != 0 ? matcher.lookingAt() : matcher.find();
		if (!found) {
			// PCRE2_ERROR_NOMATCH
			return -1;
		}
		for (int group = 0; group <= matcher.groupCount(); group++) {
			offsets[group * 2] = matcher.start(group);
			offsets[group * 2 + 1] = matcher.end(group);
		}
		return matcher.groupCount() + 1;
	}

	public static void matchDataFree0(long nativePointer) {
		handles.remove(nativePointer);
	}
	
	public static int matchEnd0(long matchDataPointer, int groupIndex) {
		return ((int[]) handles.get(matchDataPointer))[groupIndex * 2 + 1];
	}
	
	public static int matchStart0(long matchDataPointer, int groupIndex) {
		return ((int[]) handles.get(matchDataPointer))[groupIndex * 2];
	}

	public static String substitute0(long nativePointer, String name, int options, String replacement, int replacementOptions) {
		// options is the start offset; SUBSTITUTE_GLOBAL (0x100) replaces every match, and
		// SUBSTITUTE_LITERAL (0x8000) takes the replacement as plain text. Groups are $N.
		Matcher matcher = ((Pattern) handles.get(nativePointer)).matcher(name);
		matcher.region(options, name.length()).useTransparentBounds(true).useAnchoringBounds(false);
		if ((replacementOptions & 0x8000) != 0) {
			replacement = Matcher.quoteReplacement(replacement);
		}
		StringBuilder out = new StringBuilder(name.length());
		try {
			while (matcher.find()) {
				matcher.appendReplacement(out, replacement);
				if ((replacementOptions & 0x100) == 0) {
					break;
				}
			}
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			throw new ReplacementException(e.getMessage());
		}
		matcher.appendTail(out);
		return out.toString();
	}
}
