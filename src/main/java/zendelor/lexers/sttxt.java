/*
 * Style codes for one lexer's token classes, declared in name order rather than value order; the
 * nineteen values are distinct and fill 0 through 18.
 */
package zendelor.lexers;

public class sttxt {
	public static final int CHARACTER = 11;
	public static final int COMMENT = 1;
	public static final int COMMENTLINE = 2;
	public static final int DATETIME = 16;
	public static final int DEFAULT = 0;
	public static final int FB = 6;
	public static final int FUNCTION = 5;
	public static final int HEXNUMBER = 8;
	public static final int IDENTIFIER = 15;
	public static final int KEYWORD = 3;
	public static final int NUMBER = 7;
	public static final int OPERATOR = 10;
	public static final int PRAGMA = 9;
	public static final int PRAGMAS = 18;
	/**
	 * STRING1, STRING2 and STRINGEOL take the consecutive codes 12 to 14.
	 */
	public static final int STRING1 = 12;
	public static final int STRING2 = 13;
	public static final int STRINGEOL = 14;
	public static final int TYPE = 4;
	public static final int VARS = 17;
}
