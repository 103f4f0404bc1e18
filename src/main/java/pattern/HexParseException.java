/*
 * Is an IllegalArgumentException, so it is unchecked and a catch of that type also catches it.
 */
package pattern;

/**
 * A hex search pattern that HexParser cannot read; the message says where.
 */
public final class HexParseException extends IllegalArgumentException {
    public HexParseException(String message) {
        super(message);
    }
}
