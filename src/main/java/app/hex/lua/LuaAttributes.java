/*
 * Turns a Lua attrs table at the top of the stack into an Attributes object, and keeps a registry
 * reference to that table so that function-valued attributes can be looked up and called later.
 * parse walks the table once. Constant colors, formats, comments and names are stored directly.
 * Function values are wrapped in callback objects that share this holder and fetch their function
 * by name through luaRef at call time. release drops the reference once; after that the callbacks
 * see -2 and return defaults instead of calling into Lua.
 */
package app.hex.lua;

import android.graphics.Color;

import com.dratenex.openapi.hex.template.attrs.Attributes;

import mao.commons.jlua.LuaException;
import mao.commons.jlua.LuaState;

public final class LuaAttributes {

    public final Attributes attributes;
    
    // registry reference of the attrs table, -2 once released
    public int luaRef;

    public LuaAttributes(int luaRef, Attributes attrs) {
        this.luaRef = luaRef;
        this.attributes = attrs;
    }

    /**
     * Expects the table at index -1 and leaves it there; ref() consumes the extra copy pushed
     * before it. Keys other than the listed ones are skipped. Any failure while reading releases
     * the reference before rethrowing, so a rejected table does not keep a registry slot.
     */
    public static LuaAttributes parse(LuaState l) {
        if (!l.isTable(-1)) {
            throw new LuaException("Attrs must be a table");
        }
        Attributes attrs = new Attributes();

        l.pushValue(-1);
        final int ref = l.ref();
        LuaAttributes res = new LuaAttributes(ref, attrs);
        try {
            l.pushNil();
            // next() pushes a key and a value. Popping only the value at the end of each pass
            // keeps the key for the following call, and next pops the key itself when the table is
            // exhausted.
            while (l.next()) {
                String k = l.checkString(-2);
                if ("bgcolor".equals(k)) {
                    Object cf;
                    if (l.isFunction()) {
                        cf = new LuaColorFunction("bgcolor", res);
                    } else {
                        cf = toColor(l);
                    }
                    attrs.putBgColor(cf);
                } else if ("fgcolor".equals(k)) {
                    Object cf;
                    if (l.isFunction()) {
                        cf = new LuaColorFunction("fgcolor", res);
                    } else {
                        cf = toColor(l);
                    }
                    attrs.putFgColor(cf);
                } else if ("format".equals(k)) {
                    if (!l.isString(-1)) {
                        throw new IllegalArgumentException("format attr must be a string");
                    }
                    String value = l.checkString(-1);
                    if (!("binary".equals(value) || "hex".equals(value) || "octal".equals(value))) {
                        throw new IllegalArgumentException("The value of the format attr is " +
                                "(binary|octal|hex): " + value);
                    }
                    attrs.putFormat(value);
                } else if ("comment".equals(k)) {
                    Object comment = null;
                    if (l.isString(-1)) {
                        comment = l.toLString(-1);
                    } else if (l.isFunction()) {
                        comment = new LuaCommentFunction(res);
                    } else {
                        throw new IllegalArgumentException("comment attr must be a string or function");
                    }
                    if (comment != null) {
                        attrs.putComment(comment);
                    }
                } else if ("write".equals(k)) {
                    if (!l.isFunction()) {
                        throw new IllegalArgumentException("write attr must be a function");
                    }
                    attrs.putWrite(new LuaWriteFunction(res));
                } else if ("read".equals(k)) {
                    if (!l.isFunction()) {
                        throw new IllegalArgumentException("read attr must be a function");
                    }
                    attrs.putRead(new LuaReadFunction(res));
                } else if ("name".equals(k)) {
                    attrs.putName(l.toLString(-1));
                }
                l.pop(1);
            }
        } catch (Exception e) {
            res.release(l);
            throw e;
        }
        return res;
    }

    /**
     * An integer with a zero top byte is made opaque, e.g. 0x00FF00 becomes 0xFF00FF00, while an
     * integer that already carries alpha is kept as is. Strings go through Color.parseColor.
     */
    public static Integer toColor(LuaState l) {
        if (l.isInteger(-1)) {
            int color = l.checkInteger(-1);
            if ((color & 0xFF000000) == 0) {
                color = color | 0xFF000000;
            }
            return color;
        } else if (l.isString(-1)) {
            String colorStr = l.checkString(-1);
            return Color.parseColor(colorStr);
        }
        throw new IllegalArgumentException("Color must be a int or string");
    }

    public final void release(LuaState state) {
        // Synchronized so that two concurrent releases cannot both unref the same slot.
        synchronized (this) {
            int ref = this.luaRef;
            if (ref != -2) {
                state.unref(ref);
                this.luaRef = -2;
            }
        }
    }
}
