/*
 * Allocates match data for a compiled pattern handle, matches name once from offset 0, keeps -1 or
 * the group count plus one, and frees the data once in finalize.
 */
package mao.commons.regex.pcre2;

public final class MatchResult {
	public long matchDataPointer;
	public final int matchResult;

	public MatchResult(long nativePointer, String name) {
		matchDataPointer = PCRE2Native.createMatchData0(nativePointer);
		matchResult = PCRE2Native.match0(nativePointer, matchDataPointer, name, 0, 0);
	}
	
	@Override
	public final void finalize() throws Throwable {
		try {
			synchronized(this) {
				if (matchDataPointer != 0) {
					PCRE2Native.matchDataFree0(matchDataPointer);
					matchDataPointer = 0;
				}
			}
		} finally {
			super.finalize();
		}
	}
}
