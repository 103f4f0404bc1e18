/*
 * Pairs a template node with the input it is read from, so both can be pushed to Lua as one
 * userdata.
 */
package app.hex.lua;

import com.dratenex.openapi.hex.template.ByteInput;
import com.dratenex.openapi.hex.template.Node;

public final class NodeRef {
	
	public final Node node;
	
	public final ByteInput input;

	public NodeRef(Node node, ByteInput input) {
		super();
		this.node = node;
		this.input = input;
	}
}
