/*
 * Style codes for one lexer's token classes, listed by name; the thirteen values are distinct and
 * fill 0 through 12, DEFAULT being 0.
 */
package zendelor.lexers;

public class wasm {
	public static final int COMMENTBLOCK = 2;
	public static final int COMMENTLINE = 1;
	public static final int DEFAULT = 0;
	public static final int ESCAPECHAR = 8;
	public static final int IDENTIFIER = 6;
	public static final int INSTRUCTION = 9;
	public static final int KEYWORD = 11;
	public static final int NUMBER = 4;
	public static final int OPERATOR = 5;
	public static final int STRING = 7;
	public static final int TASKMARKER = 3;
	public static final int TYPE = 12;
	public static final int WORD = 10;
}
