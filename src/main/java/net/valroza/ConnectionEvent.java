/*
 * Event carrying only its source; EventObject rejects a null source.
 */
package net.valroza;

import java.util.EventObject;

public final class ConnectionEvent extends EventObject {
    public ConnectionEvent(Object source) {
        super(source);
    }
}
