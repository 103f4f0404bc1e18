/*
 * Stores objects under int references that getObject later resolves back to the object.
 */
package com.dratenex.openapi.hex.template;

public interface ExtraBuffer {

    int putObject(Object obj);

    Object getObject(int objectRef);
}
