/*
 * Turns a node into display text by calling the read function of its Lua attrs table with a node
 * reference. The function is fetched by name through the shared LuaAttributes reference on each
 * call.
 */
package app.hex.lua;

import com.dratenex.openapi.hex.template.ByteInput;
import com.dratenex.openapi.hex.template.Node;
import com.dratenex.openapi.hex.template.attrs.ReadFunction;

import mao.commons.jlua.LuaException;
import mao.commons.jlua.LuaState;

public final class LuaReadFunction implements ReadFunction {

    public final LuaAttributes ref;

    public LuaReadFunction(LuaAttributes ref) {
        this.ref = ref;
    }

    /**
     * Returns "" when no LuaState is given, when the attrs were released or on a nil result;
     * otherwise the result is converted with toLString. Exactly one value is popped after the
     * call.
     */
    @Override
    public final String read(Node node, ByteInput input, Object luaThread) {
        if (!(luaThread instanceof LuaState)) return "";
        int ref = this.ref.luaRef;
        if (ref == -2) return "";

        LuaState l = (LuaState) luaThread;
        l.rawGetI(ref);
        l.getField("read");
        if (!l.isFunction()) {
            throw new LuaException("read attr not a function");
        }
        l.remove(-2); //the attrs
        LuaBridge.pushNodeRef(l, node, input);
        l.call(1, 1);
        String res = "";
        if (!l.isNil(-1)) {
            res = l.toLString(-1);
        }
        l.pop(1);
        return res;
    }
}
