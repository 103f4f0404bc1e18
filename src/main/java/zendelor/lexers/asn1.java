/*
 * Codes 0 through 10, consecutive, one for each token class. OID, SCALAR, ATTRIBUTE, DESCRIPTOR
 * and TYPE tokens each get their own code.
 */
package zendelor.lexers;

public class asn1 {
    public static final int DEFAULT = 0;
    public static final int COMMENT = 1;
    public static final int IDENTIFIER = 2;
    public static final int STRING = 3;
    public static final int OID = 4;
    public static final int SCALAR = 5;
    public static final int KEYWORD = 6;
    public static final int ATTRIBUTE = 7;
    public static final int DESCRIPTOR = 8;
    public static final int TYPE = 9;
    public static final int OPERATOR = 10;
}
