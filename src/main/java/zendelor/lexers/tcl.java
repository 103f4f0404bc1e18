/*
 * Style codes for one lexer's token classes, listed by name; the twenty-two values are distinct
 * and cover 0 through 21.
 */
package zendelor.lexers;

public class tcl {
	public static final int BLOCK_COMMENT = 21;
	public static final int COMMENT = 1;
	public static final int COMMENTLINE = 2;
	public static final int COMMENT_BOX = 20;
	public static final int DEFAULT = 0;
	public static final int EXPAND = 11;
	public static final int IDENTIFIER = 7;
	public static final int IN_QUOTE = 5;
	public static final int MODIFIER = 10;
	public static final int NUMBER = 3;
	public static final int OPERATOR = 6;
	public static final int SUBSTITUTION = 8;
	public static final int SUB_BRACE = 9;
	/**
	 * WORD through WORD8 run consecutively from 12 to 19, so WORDn equals 11 plus n for n from 2
	 * to 8; WORD5, for example, is 16.
	 */
	public static final int WORD = 12;
	public static final int WORD2 = 13;
	public static final int WORD3 = 14;
	public static final int WORD4 = 15;
	public static final int WORD5 = 16;
	public static final int WORD6 = 17;
	public static final int WORD7 = 18;
	public static final int WORD8 = 19;
	public static final int WORD_IN_QUOTE = 4;
}
