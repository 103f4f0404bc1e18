/*
 * Supplies handles for built-in helpers; traceback returns the fixed handle that pushClosure0
 * turns into a Traceback instead of looking up a CJFunction.
 */
package mao.commons.jlua;

/**
 * Built-in functions that LuaState pushes with pushNativeFunction.
 */
public final class UtilFunctions {

    /**
     * The message handler that pcall/call find at index 1: it appends a stack traceback to the
     * error message.
     */
    public static long traceback() {
        return LuaJNI.TRACEBACK;
    }
}
