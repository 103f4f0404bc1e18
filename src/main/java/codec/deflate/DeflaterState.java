/*
 * Holds the working state for one DEFLATE encoder: frequency, depth and parent arrays for the
 * literal, distance and code-length trees, a pool of linked tree nodes, arrays sized windowSize +
 * 1, and the match finder. The static arrays are shared fill sources, and callers copy slices from
 * them with System.arraycopy to reset tables quickly, as MatchFinder.insertRange does. Nodes come
 * from nodePool in order through allocateNode, with nodeCount as the next free index.
 */
package codec.deflate;

import app.archive2.ExtractCallback;
import app.archive2.EditorView;
import aterm.terminal.MultiRoleHolder;

import com.google.android.material.datepicker.TwoIntsAndObject;

public final class DeflaterState {
    /**
     * Left at Java's default zero values, so copying from them clears a table.
     */
    public static final int[] ZERO_INTS = new int[65536];
    public static final char[] ZERO_CHARS = new char[65536];
    public static final byte[] ZERO_BYTES = new byte[65536];

    public static final int[] MINUS_ONE_INTS;
    public static final char[] ONE_CHARS;
    public static final long[] MAX_LONG_VALUES;

	static {
		int i;
		MINUS_ONE_INTS = new int[65536];
		ONE_CHARS = new char[65536];
		MAX_LONG_VALUES = new long[65536];
		// Only the first 64 slots are set here, and the doubling loops below copy them over the
		// rest.
		for (i = 0; i < 64; i++) {
			MINUS_ONE_INTS[i] = -1;
			ONE_CHARS[i] = (char) 1;
			MAX_LONG_VALUES[i] = Long.MAX_VALUE;
		}
		// Double the filled prefix until the whole array is covered
		for (i = 64; i < 65536; i += i) {
			System.arraycopy(MINUS_ONE_INTS, 0, MINUS_ONE_INTS, i, i);
		}
		for (i = 64; i < 65536; i += i) {
			System.arraycopy(ONE_CHARS, 0, ONE_CHARS, i, i);
		}
		for (i = 64; i < 65536; i += i) {
			System.arraycopy(MAX_LONG_VALUES, 0, MAX_LONG_VALUES, i, i);
		}
	}

    public final TwoIntsAndObject[] bitLengthNodesA;
    public final TwoIntsAndObject[] bitLengthNodesB;
    public final TwoIntsAndObject[] literalNodes;
    public final TwoIntsAndObject[] distanceNodes;
    public final TwoIntsAndObject[] nodePool;
    public int nodeCount;

    public final int[] treeFreq;
    public final int[] treeDepth;
    public final int[] treeParent;

    public final int[] literalCodes;
    public final int[] literalDepths;
    public final int[] literalParents;
    public final int[] literalLimits;

    public final char[] matchBuffer;

    public final int[] distanceFreqs;
    public final int[] distanceDepths;
    public final int[] distanceParents;

    public final int[] codeLengthFreqs;
    public final int[] codeLengthDepths;
    public final int[] codeLengthParents;
    public final int[] lengthCounts;
    public final int[] lengthOffsets;

    public final int[] lengthBase;
    public final int[] distBase;
    public final int[] extraBitsA;
    public final int[] extraBitsB;

    public int status;
    public int literalCount;
    public int distanceCount;

    public final ExtractCallback literalTree;
    public final ExtractCallback distanceTree;
    public final ExtractCallback codeLengthTree;
    public final MatchFinder matchFinder;

    public final int windowSize;

    public final char[] tokenChars;
    public final long[] tokenValues;
    public final char[] tokenTypes;

    public final MultiRoleHolder symbolTable;
    public final EditorView literalHeap;
    public final EditorView distanceHeap;

    public DeflaterState() {
        this.bitLengthNodesA = new TwoIntsAndObject[15];
        this.bitLengthNodesB = new TwoIntsAndObject[15];
        this.literalNodes = new TwoIntsAndObject[288];
        this.distanceNodes = new TwoIntsAndObject[288];
        this.nodePool = new TwoIntsAndObject[10240];
        this.treeFreq = new int[320];
        this.treeDepth = new int[320];
        this.treeParent = new int[320];
        this.literalCodes = new int[288];
        this.literalDepths = new int[288];
        this.literalParents = new int[288];
        this.literalLimits = new int[289];
        this.matchBuffer = new char[259];
        this.distanceFreqs = new int[32];
        this.distanceDepths = new int[32];
        this.distanceParents = new int[32];
        this.codeLengthFreqs = new int[19];
        this.codeLengthDepths = new int[19];
        this.codeLengthParents = new int[19];
        this.lengthCounts = new int[16];
        this.lengthOffsets = new int[16];
        this.extraBitsA = new int[9];
        this.extraBitsB = new int[9];
        this.literalTree = new ExtractCallback(6);
        this.distanceTree = new ExtractCallback(6);
        this.codeLengthTree = new ExtractCallback(6);
        this.matchFinder = new MatchFinder();
        this.status = 42;
        // Each block covers at most windowSize (256 KiB) new bytes, which sizes the token arrays
        // below and the output stream's buffer.
        this.windowSize = 262144;
        // Every pool node is created up front so allocateNode only reuses objects, with nodeCount
        // picking the next one.
        for (int i = 0; i < 10240; i++) {
            this.nodePool[i] = new TwoIntsAndObject(0);
        }
        this.lengthBase = new int[16];
        this.distBase = new int[16];
        this.tokenChars = new char[this.windowSize + 1];
        this.tokenValues = new long[this.windowSize + 1];
        this.tokenTypes = new char[this.windowSize + 1];
        this.symbolTable = new MultiRoleHolder(22);
        this.literalHeap = new EditorView(11);
        this.distanceHeap = new EditorView(11);
    }

    /**
     * Fills the next pool node with code, depth and a link to prev, then advances nodeCount; more
     * than 10240 calls without resetting nodeCount throw ArrayIndexOutOfBoundsException.
     */
    public final TwoIntsAndObject allocateNode(int code, int depth, TwoIntsAndObject prev) {
        TwoIntsAndObject node = nodePool[nodeCount++];
        node.f = code;
        node.g = depth;
        node.h = prev;
        return node;
    }
}
