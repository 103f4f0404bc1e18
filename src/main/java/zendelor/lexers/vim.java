/*
 * Style codes for one lexer's token classes, listed by name; the nineteen values are distinct and
 * fill 0 through 18.
 */
package zendelor.lexers;

public class vim {
	public static final int BLOB_HEX = 12;
	public static final int COMMANDS = 8;
	public static final int COMMENTLINE = 1;
	public static final int DEFAULT = 0;
	public static final int ENV_VARIABLE = 15;
	public static final int ESCAPECHAR = 11;
	public static final int FUNCTION = 14;
	public static final int HEREDOC = 18;
	public static final int IDENTIFIER = 5;
	public static final int NUMBER = 3;
	public static final int OPERATOR = 4;
	public static final int OPTION = 16;
	public static final int REGEX = 13;
	public static final int REGISTER = 17;
	/**
	 * STRING_DQ and STRING_SQ take adjacent codes 9 and 10, directly before ESCAPECHAR at 11.
	 */
	public static final int STRING_DQ = 9;
	public static final int STRING_SQ = 10;
	public static final int TASKMARKER = 2;
	public static final int WORD = 6;
	public static final int WORD_DEMOTED = 7;
}
