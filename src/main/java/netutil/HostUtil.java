/*
 * Holds a precompiled pattern for recognizing literal IP addresses; the class has only static
 * members and cannot be instantiated.
 */
package netutil;

import java.util.regex.Pattern;

/**
 * Host name checks for the TLS code.
 */
public final class HostUtil {
    /** Matches a literal IPv6 (has a colon) or IPv4 (digits and dots) address. */
    public static final Pattern IP_ADDRESS = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    private HostUtil() {
    }
}
