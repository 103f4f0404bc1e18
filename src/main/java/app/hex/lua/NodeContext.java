/*
 * Pairs a group and its input with the host whose target object serves as a cache of parsed attrs
 * tables, keyed by registry reference. attributesAt reuses an entry whose referenced table is
 * raw-equal to the one at the given index. Otherwise it parses and caches a new one, so each
 * distinct table is parsed once.
 */
package app.hex.lua;

import app.photo.ImageAdapterHost;

import collection.IntObjectMap;

import com.dratenex.openapi.hex.template.ByteInput;
import com.dratenex.openapi.hex.template.GroupNode;
import com.dratenex.openapi.hex.template.attrs.Attributes;

import mao.commons.jlua.LuaState;

public final class NodeContext {

	public final ImageAdapterHost state;
	
    public final GroupNode group;

    public final ByteInput input;

    public NodeContext(ImageAdapterHost state, GroupNode group, ByteInput input) {
        this.state = state;
    	this.group = group;
        this.input = input;
    }

    public static Attributes attributesAt(NodeContext context, LuaState lua, int index) {
    	if (lua.isNil(index)) return null;
    	ImageAdapterHost state = context.state;
    	// Locking on target makes the scan and the insert atomic for callers that lock the same
    	// object. The copy pushed here stays under each fetched entry for rawEquals and is popped
    	// on both paths, leaving the stack as it was on entry.
    	synchronized (state.target) {
        	IntObjectMap cache = (IntObjectMap) state.target;
        	lua.pushValue(index);
			int n = cache.size;
			for (int i = 0; i < n; ++i) {
				lua.rawGetI(cache.keys[i]);
				boolean b = lua.rawEquals();
				lua.pop(1);
				if (b) {
					lua.pop(1);
					LuaAttributes a = (LuaAttributes) cache.values[i];
					return a.attributes;
				}
			}
			LuaAttributes a = LuaAttributes.parse(lua);
			cache.put(a.luaRef, a);
			lua.pop(1);
			return a.attributes;
		}
    }
}
