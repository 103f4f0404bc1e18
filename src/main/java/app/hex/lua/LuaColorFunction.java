/*
 * Bridges a Lua color callback to ColorFunction. getColor fetches the attrs table through the
 * shared LuaAttributes reference, looks up the function stored under attrName, calls it with a
 * reference to the node and converts the result to an opaque color.
 */
package app.hex.lua;

import com.dratenex.openapi.hex.template.ByteInput;
import com.dratenex.openapi.hex.template.Node;
import com.dratenex.openapi.hex.template.attrs.ColorFunction;

import mao.commons.jlua.LuaException;
import mao.commons.jlua.LuaState;

public final class LuaColorFunction implements ColorFunction {

    public final String attrName;

    public final LuaAttributes ref;

    public LuaColorFunction(String attrName, LuaAttributes ref) {
        this.attrName = attrName;
        this.ref = ref;
    }

    /**
     * Returns 0 without calling Lua when the thread object is not a LuaState or the attrs were
     * released. A nil result becomes 0 and then 0xFF000000, opaque black; a result of 0x123456
     * becomes 0xFF123456.
     */
    @Override
    public final int getColor(Node node, ByteInput input, Object luaThread) {
        if (!(luaThread instanceof LuaState)) return 0;
        int ref = this.ref.luaRef;
        if (ref == -2) return 0;
        
        LuaState l = (LuaState) luaThread;
        l.rawGetI(ref);
        l.getField(attrName);
        if (!l.isFunction()) {
            throw new LuaException(attrName.concat(" attr not a function"));
        }
        l.remove(-2); //the attrs
        LuaBridge.pushNodeRef(l, node, input);
        // Dropping the table leaves the function directly under its single argument, as call(1, 1)
        // expects. The final pop then restores the stack to its starting height.
        l.call(1, 1);
        int res = 0;
        if (!l.isNil(-1)) {
            res = l.toInt(-1);
        }
        if ((res & 0xFF000000) == 0) {
            res = res | 0xFF000000;
        }
        l.pop(1);
        return res;
    }
}
