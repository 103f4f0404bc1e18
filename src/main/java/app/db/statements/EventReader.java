/*
 * Pull interface giving one event of lookahead over an event stream.
 */
package app.db.statements;

import stream.EventNode;

/**
 * Source of XML events; next() consumes one and peek() looks at it without consuming.
 */
public interface EventReader {
    EventNode next();

    EventNode peek();
}
