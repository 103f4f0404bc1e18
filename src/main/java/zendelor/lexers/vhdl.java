/*
 * Style codes for one lexer's token classes, declared alphabetically; the sixteen values are
 * distinct and cover 0 through 15.
 */
package zendelor.lexers;

public class vhdl {
	public static final int ATTRIBUTE = 10;
	public static final int BLOCK_COMMENT = 15;
	public static final int COMMENT = 1;
	public static final int COMMENTLINEBANG = 2;
	public static final int DEFAULT = 0;
	public static final int IDENTIFIER = 6;
	public static final int KEYWORD = 8;
	public static final int NUMBER = 3;
	public static final int OPERATOR = 5;
	/**
	 * The four STD constants take 9 and 11 through 13, with ATTRIBUTE at 10 between them.
	 */
	public static final int STDFUNCTION = 11;
	public static final int STDOPERATOR = 9;
	public static final int STDPACKAGE = 12;
	public static final int STDTYPE = 13;
	public static final int STRING = 4;
	public static final int STRINGEOL = 7;
	public static final int USERWORD = 14;
}
