/*
 * Wraps a Java callback for Lua: LuaJNI's JavaFunction calls call, which forwards to invoke, and b
 * registers the object once to get the handle that is pushed as a closure.
 */
package mao.commons.jlua;

/**
 * A Java function that Lua can call. While it runs, the LuaState it gets sees the call's
 * arguments at 1..getTop() and the closure's upvalues at the upvalue pseudo-indices; the values
 * it returns are the top ones, as many as it says. An exception it throws reaches the script as
 * a Lua error.
 */
public abstract class CJFunction {

    /**
     * Handle under which LuaJNI finds this function, 0 until it is first pushed.
     */
    private long handle;

    public int call(LuaState L) throws Exception {
        return invoke(L);
    }

    /**
     * The default returns 0, so a subclass that overrides neither call nor invoke returns no
     * values to Lua.
     */
    public int invoke(LuaState L) {
        return 0;
    }

    /**
     * The function "pointer" that LuaState passes to LuaJNI.pushClosure0.
     */
    public final long b() {
        // The lock keeps two threads from registering the same function twice and ending up with
        // different handles.
        synchronized (this) {
            if (handle == 0) {
                handle = LuaJNI.register(this);
            }
            return handle;
        }
    }
}
