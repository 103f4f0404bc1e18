/*
 * Holds one shared java.util.logging logger named after this class.
 */
package dav;

import java.util.logging.Logger;

/**
 * WebDAV client side of a resource listing; logger takes the warnings about property values that
 * cannot be read.
 */
public final class DavClient {
    public static final Logger logger = Logger.getLogger(DavClient.class.getName());
}
