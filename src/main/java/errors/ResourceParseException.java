/*
 * As an IOException, it passes through the same throws clauses as read failures.
 */
package errors;

import java.io.IOException;

/**
 * A values XML file that does not fit the resource table it is written into.
 */
public class ResourceParseException extends IOException {
    public ResourceParseException(String message) {
        super(message);
    }
}
