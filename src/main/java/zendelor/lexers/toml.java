/*
 * Style codes for one lexer's token classes, listed by name; the thirteen values are distinct and
 * fill 0 through 12, with DEFAULT at 0.
 */
package zendelor.lexers;

public class toml {
	public static final int ASSIGNMENT = 5;
	public static final int COMMENT = 2;
	public static final int DATETIME = 8;
	public static final int DEFAULT = 0;
	public static final int ESCAPESEQUENCE = 12;
	public static final int KEY = 4;
	public static final int KEYWORD = 1;
	public static final int NUMBER = 7;
	public static final int PARSINGERROR = 11;
	public static final int SECTION = 3;
	public static final int STR_BASIC = 9;
	public static final int STR_LITERAL = 10;
	public static final int VALUE = 6;
}
