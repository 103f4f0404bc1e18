/*
 * Codes 0 through 15 with no gaps, one for each token class. CPU, math and extended instructions,
 * registers, directives and directive operands each get their own code, and there are three
 * separate comment codes.
 */
package zendelor.lexers;

public class asm {

    public static final int DEFAULT = 0;
    public static final int COMMENT = 1;
    public static final int NUMBER = 2;
    public static final int STRING = 3;
    public static final int OPERATOR = 4;
    public static final int IDENTIFIER = 5;
    public static final int CPUINSTRUCTION = 6;
    public static final int MATHINSTRUCTION = 7;
    public static final int REGISTER = 8;
    public static final int DIRECTIVE = 9;
    public static final int DIRECTIVEOPERAND = 10;
    public static final int COMMENTBLOCK = 11;
    public static final int CHARACTER = 12;
    public static final int STRINGEOL = 13;
    public static final int EXTINSTRUCTION = 14;
    public static final int COMMENTDIRECTIVE = 15;

}
