package com.dratenex.openapi.hex.template.attrs;

import com.dratenex.openapi.hex.template.ByteInput;
import com.dratenex.openapi.hex.template.Node;

/**
 * Callback that renders a node's value as text.
 */
public interface ReadFunction {

    /**
     * Reads the node's value as text.
     *
     * @param parent the node
     * @param in     input stream
     * @param arg    extra argument
     * @return the value as text
     */
    String read(Node parent, ByteInput in, Object arg);
}
