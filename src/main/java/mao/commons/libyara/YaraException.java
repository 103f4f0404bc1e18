/*
 * Reports failures to load rules or create a scanner, and is an IllegalArgumentException so
 * callers can catch it as one.
 */
package mao.commons.libyara;

public class YaraException extends IllegalArgumentException {
    public YaraException() {
        super();
    }

    public YaraException(String message) {
        super(message);
    }
}
