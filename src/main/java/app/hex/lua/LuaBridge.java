/*
 * Marshals values between the hex template tree and Lua. Java objects are pushed as userdata whose
 * metatable gets __index, __newindex or __len entries pointing at the shared function instances
 * declared here, so Lua lookups on a group, node reference or stream call back into Java. Values
 * travel from Java to Lua through pushValue and pushMapOrValue, and back through toValue. Node
 * lookups return a plain value when a node parses to one and a node reference otherwise.
 */
package app.hex.lua;

import app.notify.Messages;
import app.photo.ImageAdapterHost;
import app.hex.template.HexByteInput;

import com.dratenex.openapi.hex.template.ByteInput;
import com.dratenex.openapi.hex.template.GroupNode;
import com.dratenex.openapi.hex.template.Node;

import java.util.HashSet;
import java.util.Map;

import mao.commons.jlua.LuaException;
import mao.commons.jlua.LuaState;

public abstract class LuaBridge {

    /**
     * Keys that NodeIndexFunction treats as built-ins rather than as child ids: "extra" returns
     * the group's extra data, and every other entry returns a closure over stackReader.
     */
    public static final HashSet<String> specialKeys = new HashSet<>();

    /**
     * Single shared instances, so every pushed object's metatable points at the same Java
     * functions.
     */
    public static final HexLuaFunction stackReader = new HexLuaFunction(2);
    
    public static final NodeIndexFunction nodeIndexer = new NodeIndexFunction();
    
    public static final HexLuaFunction nodeNewIndexer  = new HexLuaFunction(3);
    public static final HexLuaFunction nodeLength = new HexLuaFunction(4);

    public static final HexLuaFunction nodeRefIndexer = new HexLuaFunction(5);
    public static final HexLuaFunction nodeRefNewIndexer  = new HexLuaFunction(6);
    public static final HexLuaFunction nodeRefLength = new HexLuaFunction(7);
    public static final HexLuaFunction nodeRefSize = new HexLuaFunction(8);

    public static final HexLuaFunction streamIndexer = new HexLuaFunction(9);
    public static final HexLuaFunction streamNewIndexer  = new HexLuaFunction(0);
    public static final HexLuaFunction streamLength = new HexLuaFunction(1);

    static {
        specialKeys.add("isBigEndian");
        specialKeys.add("extra");
        specialKeys.add("u8");
        specialKeys.add("i8");
        specialKeys.add("u16");
        specialKeys.add("i16");
        specialKeys.add("u32");
        specialKeys.add("i32");
        specialKeys.add("u64");
        specialKeys.add("i64");
        specialKeys.add("f32");
        specialKeys.add("f64");
        specialKeys.add("utf");
        specialKeys.add("bytes");
        specialKeys.add("bytesRet");
        specialKeys.add("struct");
        specialKeys.add("none");
        specialKeys.add("array");
        specialKeys.add("u8_");
        specialKeys.add("i8_");
        specialKeys.add("u16_");
        specialKeys.add("i16_");
        specialKeys.add("u32_");
        specialKeys.add("i32_");
        specialKeys.add("u64_");
        specialKeys.add("i64_");
        specialKeys.add("f32_");
        specialKeys.add("f64_");
        specialKeys.add("utf_");
        specialKeys.add("bytes_");
    }
    
    /**
     * Resolves the key at index -1 against nodeParseAt and pushes one result. It is the same
     * lookup as NodeIndexFunction but without the special-key closures, so a key such as "u8" is
     * looked up as a child id here. Integer keys on an array node index its children, and a
     * missing child raises a Lua error.
     */
    public static void pushNode(LuaState lua, Node nodeParseAt, ByteInput stream) {
        //array[index]
        if (nodeParseAt instanceof GroupNode.ArrayNode && lua.isInteger(-1)) {
        	int index = lua.checkInteger(-1);
            Node target = ((GroupNode) nodeParseAt).nodeAt(index);
            if (target == null) {
            	throw new LuaException(Messages.join(index, "No child at:"));
            }
            // A null parsed value means the child is not a plain value, so it is handed to Lua as
            // a reference instead.
            Object res = Node.parseNodeValue(target, stream);
            if (res == null) {
            	pushNodeRef(lua, target, stream);
            } else {
            	pushValue(lua, res);
            }
            return;
        }
        if (!lua.isString(-1)) {
        	throw new LuaException("Unknown type: " + lua.typeName(lua.typeOf(-1)));
        }
        String name = lua.checkString(-1);
        if ("extra".equals(name)) {
        	Object o = nodeParseAt.getExtra();
			if (o != null) {
				pushMapOrValue(lua, o);
			} else {
				lua.pushNil();
			}
            return;
        }
        Object o = nodeParseAt.getRawValueWithId(stream, name);
        if (o == null) {
            lua.pushNil();
            return;
        }
        if (o instanceof Node) {
            pushNodeRef(lua, (Node)o, stream);
            return;
        }
        pushValue(lua, o);
    }
    
    public static void pushGroup(ImageAdapterHost state, LuaState lua, ByteInput stream, GroupNode obj) {
    	NodeContext context = new NodeContext(state, obj, stream);
        // pushJavaObject leaves the userdata on the stack and getMetatable pushes its metatable
        // above it. Each rawset consumes one key/value pair into the metatable, and the final pop
        // removes the metatable so that only the userdata remains.
        lua.pushJavaObject(context);
        lua.getMetatable();
        
        //meta.__index = index
        lua.pushString("__index");
        lua.pushFunction(nodeIndexer);
        lua.rawset();

        lua.pushString("__newindex");
        lua.pushFunction(nodeNewIndexer);
        lua.rawset();

        // __len is only installed when there is a group to measure.
        if (obj != null) {
	        lua.pushString("__len");
	        lua.pushFunction(nodeLength);
	        lua.rawset();
        }

        lua.pop(1);
    }
    
    public static void pushStream(LuaState lua, HexByteInput stream) {
    	lua.pushJavaObject(stream);
        lua.getMetatable();
        
        //meta.__index = index
        lua.pushString("__index");
        lua.pushFunction(streamNewIndexer);
        lua.rawset();

        lua.pushString("__newindex");
        lua.pushFunction(streamLength);
        lua.rawset();

        lua.pop(1);
    }
    
    /**
     * A Map becomes a fresh Lua table. Entries with a null key or value are skipped, and values
     * that pushValue cannot represent, nested maps included, become nil. Anything else is pushed
     * as a single value.
     */
    public static void pushMapOrValue(LuaState lua, Object o) {
    	if (o instanceof Map<?, ?>) {
    		lua.createTable();
    		Map<?, ?> map = (Map<?, ?>) o;
    		for (Map.Entry<?, ?> e : map.entrySet()) {
    			Object k = e.getKey();
    			Object v = e.getValue();
    			if (k != null && v != null) {
    				pushValue(lua, k);
    				pushValue(lua, v);
    				lua.rawset();
    			}
    		}
    	} else {
    		pushValue(lua, o);
    	}
    }
    
    /**
     * Lua integers become an Integer when they fit in 32 bits and a Long otherwise: 5 gives
     * Integer 5, while 4294967296 gives a Long. The numeric codes are Lua's type tags for string,
     * boolean and number. Other types, such as tables and functions, yield null.
     */
    public static Object toValue(LuaState lua, int index) {
    	int t = lua.typeOf(index);
		if (lua.isInteger(index)) {
			long l = lua.toLong(index);
			int i = (int) l;
			if (l == i) {
				return i;
			}
			return l;
		} else if (t == 4) { // string
			return lua.toLString(index);
		} if (t == 1) { // boolean
			return lua.toBoolean(index);
		} if (t == 3) { // number
			return lua.toNumber(index);
		}
		return null;
    }

    /**
     * Integral boxed types are widened to a Lua integer, and a Character pushes its code unit.
     * Null and unsupported objects push nil, so the stack always grows by exactly one.
     */
    public static void pushValue(LuaState lua, Object value) {
        if (value instanceof String) {
            lua.pushString((String) value);
        } else if (value instanceof Boolean) {
            lua.pushBoolean((Boolean) value);
        } else if (value instanceof Byte) {
            lua.pushLong((Byte) value);
        } else if (value instanceof Short) {
            lua.pushLong((Short) value);
        } else if (value instanceof Character) {
            lua.pushLong((Character) value);
        } else if (value instanceof Integer) {
            lua.pushLong((Integer) value);
        } else if (value instanceof Long) {
            lua.pushLong((Long) value);
        } else if (value instanceof Float) {
            lua.pushNumber((Float) value);
        } else if (value instanceof Double) {
            lua.pushNumber((Double) value);
        } else {
            lua.pushNil();
        }
    }
    
    /**
     * Wraps the node and its input in a NodeRef userdata; __len is only added for group nodes.
     */
    public static void pushNodeRef(LuaState lua, Node node, ByteInput input) {
    	NodeRef obj = new NodeRef(node, input);
        lua.pushJavaObject(obj);
        lua.getMetatable();

        //meta.__index = index
        lua.pushString("__index");
        lua.pushFunction(nodeRefLength);
        lua.rawset();
        
        if (node instanceof GroupNode) {
        	lua.pushString("__len");
            lua.pushFunction(nodeRefSize);
            lua.rawset();
        }

        lua.pop(1);
    }
}
