/*
 * Indexes positions of a byte window in two sets of hash chains over a 32768-slot ring of
 * positions (position & 0x7fff). insertRange clears every table and indexes a span at once.
 * insertAt then adds one later position and must be called for consecutive positions, because
 * rollingHash carries the hash of the preceding ones. Each position also records how many
 * following bytes repeat its byte, and that run length is mixed into the key of the second chain.
 */
package codec.deflate;

public final class MatchFinder {
    public static final char[] IDENTITY_CHARS = new char[32768];

	static {
		for (int i = 0; i < IDENTITY_CHARS.length; i++) {
			IDENTITY_CHARS[i] = (char) i;
		}
	}

    public int rollingHash;
    public final int[] hashHead;
    public final char[] hashPrev;
    public final int[] windowHashes;
    public final int[] matchLengths;
    public final int[] longHashHead;
    public final char[] longHashPrev;
    public final int[] longWindowHashes;

    public MatchFinder() {
        this.hashHead = new int[32768];
        this.hashPrev = new char[32768];
        this.windowHashes = new int[32768];
        this.matchLengths = new int[32768];
        this.longHashHead = new int[32768];
        this.longHashPrev = new char[32768];
        this.longWindowHashes = new int[32768];
    }

    // Resets the hash chains, then indexes every position from startPos up to endPos
    public final void insertRange(int startPos, byte[] window, int endPos, int seed) {
        System.arraycopy(DeflaterState.MINUS_ONE_INTS, 0, hashHead, 0, 32768);
        System.arraycopy(DeflaterState.MINUS_ONE_INTS, 0, windowHashes, 0, 32768);
        System.arraycopy(DeflaterState.ZERO_INTS, 0, matchLengths, 0, 32768);
        // Chain links start with each slot pointing to itself, which marks the end of a chain.
        System.arraycopy(IDENTITY_CHARS, 0, hashPrev, 0, 32768);
        System.arraycopy(DeflaterState.MINUS_ONE_INTS, 0, longHashHead, 0, 32768);
        System.arraycopy(DeflaterState.MINUS_ONE_INTS, 0, longWindowHashes, 0, 32768);
        System.arraycopy(IDENTITY_CHARS, 0, longHashPrev, 0, 32768);
		if (startPos+1 < window.length && endPos+1 < window.length) {
			int h = ((window[startPos] & 255) << 5 ^ (window[startPos + 1] & 255)) & 0x7fff;
			for (int i = startPos; i < endPos; i++) {
				int w = i & 0x7fff;
				// Each step shifts in the byte two ahead, so the 15-bit hash at i mixes bytes i,
				// i+1 and i+2; bytes at or past seed count as 0.
				h = (h << 5 ^ (i + 2 < seed ? window[i + 2] & 255 : 0)) & 0x7fff;
				windowHashes[w] = h;
				int prev = hashHead[h];
				// A head whose slot now holds a different hash is stale from the ring wrapping, so
				// the chain starts fresh at w.
				if (prev == -1 || windowHashes[prev] != h) {
					prev = w;
				}
				hashPrev[w] = (char) prev;
				hashHead[h] = w;
				// Reuses the previous position's run: for "aaab" with seed 4, position 0 scans to
				// index 3 and stores 2, then position 1 starts at index 3 and stores 1.
				int mlen = matchLengths[i - 1 & 0x7fff];
				if (mlen < 1) {
					mlen = 1;
				}
				mlen += i;
				byte c = window[i];
				while (mlen < seed && c == window[mlen]) {
					mlen++;
				}
				mlen -= i;
				matchLengths[w] = mlen - 1;

				// mlen here is the run length including position i; (mlen - 4) & 255 is XORed in,
				// which keeps the key below 32768.
				int longHash = mlen - 4 & 255 ^ h;
				longWindowHashes[w] = longHash;
				prev = longHashHead[longHash];
				if (prev == -1 || longWindowHashes[prev] != longHash) {
					prev = w;
				}
				longHashPrev[w] = (char) prev;
				longHashHead[longHash] = w;
			}
			rollingHash = h;
		}
    }

    public final void insertAt(byte[] window, int pos, int seed) {
        int idx = pos & 0x7fff;
        int hash = (((rollingHash << 5) ^ (pos + 2 < seed ? window[pos + 2] & 255 : 0)) & 0x7fff);
        windowHashes[idx] = hash;
        int prev = hashHead[hash];
        if (prev == -1 || windowHashes[prev] != hash) {
            prev = idx;
        }
        hashPrev[idx] = (char) prev;
        hashHead[hash] = idx;
        int matchLen = matchLengths[pos - 1 & 0x7fff];
        if (matchLen <= 0) {
            matchLen = 1;
        }
        matchLen += pos;
        int c = window[pos];
        while (matchLen < seed && c == window[matchLen]) {
            matchLen++;
        }
        matchLen -= pos;
        matchLengths[idx] = matchLen - 1;
        int longHash = hash ^ (matchLen - 4 & 255);
        longWindowHashes[idx] = longHash;
        prev = longHashHead[longHash];
        if (prev == -1 || longWindowHashes[prev] != longHash) {
            prev = idx;
        }
        longHashPrev[idx] = (char) prev;
        longHashHead[longHash] = idx;
        rollingHash = hash;
    }
}
