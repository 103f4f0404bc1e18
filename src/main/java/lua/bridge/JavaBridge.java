/*
 * Turns Java values into Lua stack values. Boxed primitives and strings become Lua scalars, and
 * null becomes nil. Every other object is pushed as a Java object whose metatable gets the shared
 * __index and __newindex handlers, and bundles become tables filled through the same conversion.
 */
package lua.bridge;

import mao.commons.jlua.LuaState;

import app.hex.lua.HexLuaFunction;

public abstract class JavaBridge {

	/**
	 * These shared handler instances are installed by pushObject into the metatable of each pushed
	 * Java object.
	 */
	public final static HexLuaFunction INDEX_HANDLER = new HexLuaFunction(15);

	public final static HexLuaFunction NEWINDEX_HANDLER = new HexLuaFunction(16);

	public final static HexLuaFunction indexer = new HexLuaFunction(17);

	/**
	 * Byte, Short, Character, Integer and Long become Lua integers, and a char is pushed as its
	 * code (for example 'A' as 65). Float and Double become Lua numbers, and anything unmatched,
	 * arrays included, goes to pushObject.
	 */
	public static void pushValue(LuaState state, Object value) {
		if (value == null) {
			state.pushNil();
		} else if (value instanceof Integer) {
			state.pushLong(((Integer) value).intValue());
		} else if (value instanceof String) {
			state.pushString((String) value);
		} else if (value instanceof Boolean) {
			state.pushBoolean(((Boolean) value).booleanValue());
		} else if (value instanceof Byte) {
			state.pushLong(((Byte) value).byteValue());
		} else if (value instanceof Short) {
			state.pushLong(((Short) value).shortValue());
		} else if (value instanceof Character) {
			state.pushLong(((Character) value).charValue());
		} else if (value instanceof Long) {
			state.pushLong(((Long) value).longValue());
		} else if (value instanceof Float) {
			state.pushNumber(((Float) value).floatValue());
		} else if (value instanceof Double) {
			state.pushNumber(((Double) value).doubleValue());
		} else {
			pushObject(state, value);
		}
	}

	public static void pushObject(LuaState state, Object value) {
		state.pushJavaObject(value);
		// This uses the metatable of the object just pushed. The two rawset calls store the
		// handlers in it without triggering metamethods.
		state.getMetatable();
		state.pushString("__index");
		state.pushFunction(INDEX_HANDLER);
		state.rawset();
		state.pushString("__newindex");
		state.pushFunction(NEWINDEX_HANDLER);
		state.rawset();
		// Drops the metatable, so the net effect is exactly one value, the object, added to the
		// stack.
		state.pop(1);
	}

	/** Pushes any value the way pushValue does; callers pass Java objects of any type. */
	public static void push(LuaState state, Object value) {
		pushValue(state, value);
	}

	/**
	 * Pushes a table holding each entry of the bundle under its key, or nil for a null bundle.
	 */
	public static void pushBundle(LuaState state, android.os.Bundle bundle) {
		if (bundle == null) {
			state.pushNil();
			return;
		}
		state.createTable();
		// Each value is pushed and then stored under its key in the table on top. Entries follow
		// the bundle's keySet order.
		for (String key : bundle.keySet()) {
			pushValue(state, bundle.get(key));
			state.setField(key);
		}
	}
}
