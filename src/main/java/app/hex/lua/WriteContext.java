/*
 * Carries the node, its input and the output being written. All three are handed to a Lua write
 * function as one userdata whose metatable routes field access back to Java.
 */
package app.hex.lua;

import com.dratenex.openapi.hex.template.ByteInput;
import com.dratenex.openapi.hex.template.ByteOutput;
import com.dratenex.openapi.hex.template.Node;

public final class WriteContext {

    public final Node node;

    public final ByteInput input;

    public final ByteOutput output;

    public WriteContext(Node node, ByteInput input, ByteOutput output) {
        this.node = node;
        this.input = input;
        this.output = output;
    }
}
