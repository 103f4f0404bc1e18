/*
 * Calls the Lua comment function of an attrs table to produce a node's comment text. The function
 * is looked up by name through the shared LuaAttributes reference on every call rather than held.
 */
package app.hex.lua;

import com.dratenex.openapi.hex.template.ByteInput;
import com.dratenex.openapi.hex.template.Node;
import com.dratenex.openapi.hex.template.attrs.CommentFunction;

import mao.commons.jlua.LuaException;
import mao.commons.jlua.LuaState;

public final class LuaCommentFunction implements CommentFunction {

    public final LuaAttributes ref;

    public LuaCommentFunction(LuaAttributes ref) {
        this.ref = ref;
    }

    /**
     * Returns "" when no LuaState is given, when the attrs were released, or when the function
     * returns nil. One value is popped after the call, leaving the stack as it was found.
     */
    @Override
    public final String getComment(Node node, ByteInput input, Object luaThread) {
        if (!(luaThread instanceof LuaState)) return "";
        int ref = this.ref.luaRef;
        if (ref == -2) return "";
        
        LuaState l = (LuaState) luaThread;
        l.rawGetI(ref);
        l.getField("comment");
        if (!l.isFunction()) {
            throw new LuaException("comment attr not a function");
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
