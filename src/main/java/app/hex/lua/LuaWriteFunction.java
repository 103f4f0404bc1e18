/*
 * Lets a Lua write function store an edited value. write fetches the function through the shared
 * LuaAttributes reference and calls it with a WriteContext userdata and the new text, expecting no
 * results.
 */
package app.hex.lua;

import com.dratenex.openapi.hex.template.ByteInput;
import com.dratenex.openapi.hex.template.ByteOutput;
import com.dratenex.openapi.hex.template.Node;
import com.dratenex.openapi.hex.template.attrs.WriteFunction;

import mao.commons.jlua.LuaException;
import mao.commons.jlua.LuaState;

public final class LuaWriteFunction implements WriteFunction {

    public final LuaAttributes ref;

    public LuaWriteFunction(LuaAttributes ref) {
        this.ref = ref;
    }

    @Override
    public final void write(Node node, ByteInput input, ByteOutput output, String value, Object luaThread) {
        // A null value reaches Lua as an empty string. When no LuaState is given or the attrs were
        // released, the call does nothing.
        if (value == null) value = "";
        if (!(luaThread instanceof LuaState)) return;
        int ref = this.ref.luaRef;
        if (ref == -2) return;
        LuaState l = (LuaState) luaThread;
        l.rawGetI(ref);
        l.getField("write");
        if (!l.isFunction()) {
            throw new LuaException("write attr not a function");
        }
        l.remove(-2); //the attrs

        // The WriteContext metatable is given the node-reference index and newindex functions so
        // that the Lua function can read and assign through it. After the pop, the stack holds the
        // function, the context and then the string for call(2, 0).
        l.pushJavaObject(new WriteContext(node, input, output));
        l.getMetatable();
        l.pushString("__index");
        l.pushFunction(LuaBridge.nodeRefIndexer);
        l.rawset();
        l.pushString("__newindex");
        l.pushFunction(LuaBridge.nodeRefNewIndexer);
        l.rawset();
        l.pop(1);

        l.pushString(value);

        l.call(2, 0);
    }
}
