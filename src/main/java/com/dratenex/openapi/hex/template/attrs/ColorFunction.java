package com.dratenex.openapi.hex.template.attrs;

import com.dratenex.openapi.hex.template.ByteInput;
import com.dratenex.openapi.hex.template.Node;

/**
 * Callback that picks a display color for a node from the input bytes.
 */
public interface ColorFunction {
    /**
     * Computes the color for a node.
     *
     * @param node the node being queried
     * @param in   input stream
     * @param arg  extra argument
     * @return a color
     */
    int getColor(Node node, ByteInput in, Object arg);
}
