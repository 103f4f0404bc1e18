/*
 * Serves as the __index metamethod for group contexts pushed by LuaBridge.pushGroup. It receives
 * the context userdata at -2 and the key at -1, and every path either pushes one value or raises.
 * Integer keys on an array group select a child; keys in LuaBridge.specialKeys yield extra data or
 * a reader closure; any other string is looked up as a child id.
 */
package app.hex.lua;

import app.notify.Messages;

import com.dratenex.openapi.hex.template.ByteInput;
import com.dratenex.openapi.hex.template.GroupNode;
import com.dratenex.openapi.hex.template.Node;

import mao.commons.jlua.CJFunction;
import mao.commons.jlua.LuaException;
import mao.commons.jlua.LuaState;

public final class NodeIndexFunction extends CJFunction {
	@Override
	public final int call(LuaState lua) {
		NodeContext groupRef = (NodeContext) lua.checkJavaObject(-2);
		GroupNode group = groupRef.group;
        ByteInput stream = groupRef.input;
		if (group instanceof GroupNode.ArrayNode && lua.isInteger(-1)) {
			int index = lua.toInt(-1);
	        Node target = group.nodeAt(index);
	        if (target == null) {
	        	throw new LuaException(Messages.join(index, "No child at:"));
	        }
	        // A child that parses to a plain value is returned directly, while null means it is
	        // returned as a node reference.
	        Object res = Node.parseNodeValue(target, stream);
	        if (res == null) {
	        	LuaBridge.pushNodeRef(lua, target, stream);
	        } else {
	        	LuaBridge.pushValue(lua, res);
	        }
	        return 1;
		}
		
		if (!lua.isString(-1)) {
			throw new LuaException("Unknown type: " + lua.typeName(lua.typeOf(-1)));
		}
		String name = lua.checkString(-1);
		
		if (LuaBridge.specialKeys.contains(name)) {
			if ("extra".equals(name)) {
				Object o = group.getExtra();
				if (o != null) {
					LuaBridge.pushMapOrValue(lua, o);
				} else {
					lua.pushNil();
				}
			} else {
				// pushClosure takes the context and the key from the stack as the closure's two
				// upvalues. That way the shared stackReader knows which group, and which key such
				// as "u16", it was reached through.
				HexLuaFunction stackReader = LuaBridge.stackReader;
				lua.pushClosure(stackReader, 2);
			}
			return 1;
		}
		// Unknown ids push nil rather than raising.
		Object o = group.getRawValueWithId(stream, name);
		if (o == null) {
			lua.pushNil();
			return 1;
		}
		if (o instanceof Node) {
			LuaBridge.pushNodeRef(lua, (Node)o, stream);
			return 1;
		}
		LuaBridge.pushValue(lua, o);
		return 1;
	}
}
