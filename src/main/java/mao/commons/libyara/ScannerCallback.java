/*
 * Receives one matched Rule at a time during a scan, and its boolean result is passed back to the
 * scanner.
 */
package mao.commons.libyara;

public interface ScannerCallback {
    boolean match(Rule rule);
}
