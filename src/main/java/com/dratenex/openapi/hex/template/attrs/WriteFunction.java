/*
 * Callback taking a node, input and output byte streams, a from string and an extra argument.
 */
package com.dratenex.openapi.hex.template.attrs;

import com.dratenex.openapi.hex.template.ByteInput;
import com.dratenex.openapi.hex.template.ByteOutput;
import com.dratenex.openapi.hex.template.Node;

public interface WriteFunction {

    void write(Node node, ByteInput in, ByteOutput out, String from, Object arg);
}
