/*
 * Numeric style codes for one lexer's token classes, each named by a constant; the twelve values
 * are distinct and cover 0 through 11 without gaps.
 */
package zendelor.lexers;

public class stata {
	public static final int COMMENT = 1;
	public static final int COMMENTBLOCK = 3;
	public static final int COMMENTLINE = 2;
	public static final int DEFAULT = 0;
	public static final int GLOBAL_MACRO = 10;
	public static final int IDENTIFIER = 6;
	public static final int MACRO = 11;
	public static final int NUMBER = 4;
	public static final int OPERATOR = 5;
	public static final int STRING = 7;
	public static final int TYPE = 8;
	public static final int WORD = 9;
}
