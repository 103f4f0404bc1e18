/*
 * Style codes for one lexer's token classes, listed by name; the values are distinct, covering 0
 * through 12 and 19 through 24.
 */
package zendelor.lexers;

public class verilog {
	public static final int COMMENT = 1;
	public static final int COMMENTLINE = 2;
	public static final int COMMENTLINEBANG = 3;
	public static final int COMMENT_WORD = 20;
	public static final int DEFAULT = 0;
	public static final int IDENTIFIER = 11;
	public static final int INOUT = 23;
	public static final int INPUT = 21;
	public static final int NUMBER = 4;
	public static final int OPERATOR = 10;
	public static final int OUTPUT = 22;
	public static final int PORT_CONNECT = 24;
	public static final int PREPROCESSOR = 9;
	public static final int STRING = 6;
	public static final int STRINGEOL = 12;
	/**
	 * No constant takes 13 through 18, so USER at 19 starts the second run of codes.
	 */
	public static final int USER = 19;
	public static final int WORD = 5;
	public static final int WORD2 = 7;
	public static final int WORD3 = 8;
}
