/*
 * Wraps a native Lua state behind a Java object: every stack, table, registry, load and call
 * operation forwards the held native pointer to LuaJNI together with a fixed stack index. newState
 * makes a root state, records it in a shared registry of weak references and opens the standard
 * libraries; newThread builds a child context only while that root is still registered and puts a
 * traceback function at the bottom of the new stack. pcall and call pass 1 as the last argument,
 * the slot where newThread leaves that traceback function. closeState drops the registry entry and
 * releases the native state once, then leaves the pointer at zero.
 */
package mao.commons.jlua;

import android.os.Build;

import java.io.Closeable;
import java.lang.ref.WeakReference;

public class LuaState implements Closeable {

    /**
     * True on Android Q or later; newState and newThread use it to choose between the Modern and
     * Legacy subclasses.
     */
    public final static boolean modernSdk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * Maps a native state pointer to a weak reference to its wrapper, so newThread can find a root
     * wrapper from a native pointer without the map keeping that wrapper alive.
     */
    public final static LuaStateRegistry registry = new LuaStateRegistry();

    /**
     * Native lua_State pointer handed to every LuaJNI call; closeState sets it to 0.
     */
    public long nativeState;

    public LuaState(long ptr) {
        nativeState = ptr;
    }

    /**
     * The wrapper is registered before the libraries are opened, so the registry holds the root as
     * soon as the state exists.
     */
    public static LuaState newState() {
        long nativeState = LuaJNI.newState0();
        final LuaState luaState;

        if (modernSdk) {
            luaState = new ModernLuaState(0, nativeState);
        } else {
            luaState = new LegacyLuaState(1, nativeState);
        }

        registry.put(luaState.nativeState, new WeakReference<>(luaState));

        LuaJNI.openLibs0(luaState.nativeState);

        return luaState;
    }

    public static LuaState newThread(LuaState parent) {
        // Checks only the top of the parent's stack and leaves that value in place.
        int valueType = parent.typeOf(-1);

        // LUA_TTABLE (5) or LUA_TFUNCTION (6)
        if (valueType != 5 && valueType != 6) {
            throw new LuaException("not a table or function");
        }

        // A child context is tied to the root state behind the parent, and that root must still be
        // in the registry, so a thread cannot be made from a closed root.
        long native_root = LuaJNI.findRootThread0(parent.nativeState);
        WeakReference<LuaState> root_ref = (WeakReference<LuaState>) registry.get(native_root);
        if (root_ref == null) {
            throw new LuaException("root lua_state closed");
        }

        long nativeThread = LuaJNI.newContext0(parent.nativeState);
        final LuaState luaContext;
        // add traceback function in thread
        if (modernSdk) {
            luaContext = new ModernLuaContext(root_ref, nativeThread);

        } else {
            luaContext = new LegacyLuaContext(root_ref, nativeThread);
        }

        // Pushes the traceback function and then rotates it from the top down to slot 1, where
        // pcall and call expect their error handler.
        luaContext.pushNativeFunction(UtilFunctions.traceback());
        luaContext.rotateTop();


        return luaContext;
    }

    public int typeOf(int index) {
        return LuaJNI.type0(nativeState, index);
    }

    public final boolean isJavaObject(int index) {
        return LuaJNI.isJavaObject0(nativeState, index);
    }

    public final boolean isNil(int index) {
        // LUA_TNIL
        return typeOf(index) == 0;
    }

    public boolean isInteger(int index) {
        return LuaJNI.isInteger0(nativeState, index);
    }

    public boolean isString(int index) {
        return LuaJNI.isString0(nativeState, index);
    }

    public boolean isTable(int index) {
        // LUA_TTABLE
        return LuaJNI.type0(nativeState, index) == 5;
    }

    public boolean isFunction() {
        // LUA_TFUNCTION
        return LuaJNI.type0(nativeState, -1) == 6;
    }

    public boolean toBoolean(int index) {
        return LuaJNI.toBoolean0(nativeState, index);
    }

    public double toNumber(int index) {
        return LuaJNI.toNumber0(nativeState, index);
    }

    /**
     * Narrows the 64-bit Lua integer with a Java cast, which keeps only the low 32 bits; for
     * example 4294967301 (2^32 + 5) comes back as 5.
     */
    public int toInt(int index) {
        return (int) LuaJNI.toInteger0(nativeState, index);
    }

    public long toLong(int index) {
        return LuaJNI.toInteger0(nativeState, index);
    }

    public final String toLString(int index) {
        return LuaJNI.toLString0(nativeState, index);
    }

    public final byte[] toRawBytes(int index) {
        return LuaJNI.toRawString0(nativeState, index);
    }

    /**
     * Reads the top slot only, throwing instead of converting when that value is not a string.
     */
    public final byte[] toRawStringTop() {
        if (!isString(-1)) {
            throw new LuaException("Not a string");
        }

        return toRawBytes(-1);
    }

    public void pushValue(int index) {
        LuaJNI.pushValue0(nativeState, index);
    }

    /**
     * Rotates the stack from slot 1 up to the top by one place, so the top value moves to slot 1
     * and every other value moves up by one.
     */
    public void rotateTop() {
        LuaJNI.rotate0(nativeState, 1, 1);
    }

    public void pushNil() {
        LuaJNI.pushNil0(nativeState);
    }

    public void pushBoolean(boolean bool) {
        LuaJNI.pushBoolean0(nativeState, bool);
    }

    public void pushInt(int i) {
        LuaJNI.pushInteger0(nativeState, i);
    }

    public void pushLong(long i) {
        LuaJNI.pushInteger0(nativeState, i);
    }

    public void pushNumber(double d) {
        LuaJNI.pushNumber0(nativeState, d);
    }

    public final void pushBytes(byte[] bytes) {
        LuaJNI.pushBytes0(nativeState, bytes);
    }

    public final void pushString(String str) {
        LuaJNI.pushString0(nativeState, str);
    }

    public void pushNativeFunction(long nativePtr) {
        LuaJNI.pushClosure0(nativeState, nativePtr, 0);
    }

    public void pushFunction(CJFunction fn) {
        LuaJNI.pushClosure0(nativeState, fn.b(), 0);
    }

    public void pushClosure(CJFunction fn, int n) {
        LuaJNI.pushClosure0(nativeState, fn.b(), n);
    }

    public final void pushJavaObject(Object o) {
        LuaJNI.pushJavaObject0(nativeState, o);
    }

    public final String typeName(int index) {
        return LuaJNI.typeName0(nativeState, index);
    }

    public void remove(int index) {
        LuaJNI.remove0(nativeState, index);
    }

    public final void pop(int n) {
        // Sets the top to a negative index to drop n values; for example pop(2) calls setTop(-3)
        // and removes the top two values.
        LuaJNI.setTop0(nativeState, -n - 1);
    }

    public int getTop() {
        return LuaJNI.getTop0(nativeState);
    }

    /**
     * Locked on the wrapper; the registry entry is removed first, and the zero check means a
     * second call does not close the native state again.
     */
    public final void closeState() {
        synchronized (this) {
            registry.remove(nativeState);

            if (nativeState != 0) {
                LuaJNI.close0(nativeState);
                nativeState = 0;
            }
        }
    }

    /**
     * Accepts only values for which isInteger holds, then narrows them as toInt does.
     */
    public final int checkInteger(int index) {
        if (!isInteger(index)) {
            throw new LuaException("Not a integer");
        }

        return toInt(index);
    }

    public final long checkLong(int index) {
        if (!isInteger(index)) {
            throw new LuaException("Not a integer");
        }

        return toLong(index);
    }

    public final String checkString(int index) {
        if (!isString(index)) {
            throw new LuaException("Not a string");
        }

        return toLString(index);
    }

    public final Object checkJavaObject(int index) {
        if (!isJavaObject(index)) {
            throw new LuaException("Not a java object");
        }

        return toJavaObject(index);
    }

    public final void exit() {
        LuaJNI.exit0(nativeState);
    }

    /**
     * Frees the registry slot number given by an earlier ref() call.
     */
    public final void unref(int index) {
        // LUA_REGISTRYINDEX
        LuaJNI.unref0(nativeState, -1073742823, index);
    }

    /**
     * Returns the slot number that rawGetI and unref use later for the value it stores in the
     * registry.
     */
    public final int ref() {
        // LUA_REGISTRYINDEX
        return LuaJNI.ref0(nativeState, -1073742823);
    }

    public final void setGlobal(String name) {
        LuaJNI.setGlobal0(nativeState, name);
    }

    public final void getGlobal(String name) {
        LuaJNI.getGlobal0(nativeState, name);
    }

    public final void getMetatable() {
        LuaJNI.getMetatable0(nativeState, -1);
    }

    public final void loadString(String s, String chunkname) {
        // Converts the source with the platform default charset; on a non-zero load code the error
        // message is expected on top, and if it is not a string checkString throws "Not a string"
        // instead.
        int code = LuaJNI.loadBufferx0(nativeState, s.getBytes(), chunkname, null);

        if (code != 0) {
            throw new LuaException(checkString(-1));
        }
    }

    public final void loadBuffer(String name, byte[] buff) {
        final int code = LuaJNI.loadBufferx0(nativeState, buff, name, null);

        if (code != 0) {
            throw new LuaException(checkString(-1));
        }
    }

    public final void createTable() {
        LuaJNI.createTable0(nativeState, 0, 0);
    }

    /**
     * Expects the table at -2 and the previous key on top; it returns false when the table has no
     * further entries.
     */
    public final boolean next() {
        return LuaJNI.next0(nativeState, -2);
    }

    public final boolean rawEquals() {
        // Compares the two topmost values without metamethods.
        return LuaJNI.rawEqual0(nativeState, -2, -1);
    }

    /**
     * Pushes the registry value stored under a number from ref().
     */
    public final void rawGetI(int ref) {
        // LUA_REGISTRYINDEX
        LuaJNI.rawGetI0(nativeState, -1073742823, ref);
    }

    public final void rawset() {
        // Expects the table at -3, the key at -2 and the value on top.
        LuaJNI.rawset0(nativeState, -3);
    }

    public final void setTable() {
        LuaJNI.setTable0(nativeState, -3);
    }

    public final void setI(int i) {
        // Stores the top value at integer key i of the table just below it.
        LuaJNI.setI0(nativeState, -2, i);
    }

    public final void setField(String field) {
        // The table sits below the value to store, while getField reads from the table on top.
        LuaJNI.setField0(nativeState, -2, field);
    }

    public final int getField(String field) {
        return LuaJNI.getField0(nativeState, -1, field);
    }

    /**
     * Returns the raw status code; 0 means success, and any other value leaves an error value on
     * the stack.
     */
    public final int pcall(int args, int results) {
        return LuaJNI.pcall0(nativeState, args, results, 1);
    }

    public final void call(int args, int results) {
        // On failure the message is taken from the top only when that value is a string, otherwise
        // it is empty; the error value stays on the stack.
        int code = LuaJNI.pcall0(nativeState, args, results, 1);

        if (code != 0) {
            String message = isString(-1) ? LuaJNI.toLString0(nativeState, -1) : "";

            throw new LuaException(message);
        }
    }

    public final boolean optBoolean(int n) {
        // A type code of 0 or below covers nil and the none code of an absent slot, so both fall
        // back.
        if (typeOf(n) <= 0) {
            return false;
        }

        return toBoolean(n);
    }

    public final int optInteger(int n, int def) {
        // Absent or nil values give def; any other non-integer value throws instead of giving the
        // default.
        if (typeOf(n) <= 0) {
            return def;
        }

        return checkInteger(n);
    }

    public final String optString(int n, String def) {
        if (typeOf(n) <= 0) {
            return def;
        }

        return checkString(n);
    }

    public final Object toJavaObject(int index) {
        return LuaJNI.toJavaObject0(nativeState, index);
    }

    @Override
    public void close() {
    }

    public void pushInteger(long i) {
        LuaJNI.pushInteger0(nativeState, i);
    }

    /**
     * Narrows like toInt.
     */
    public int toInteger(int index) {
        return (int) LuaJNI.toInteger0(nativeState, index);
    }

    /**
     * Null for a value that is neither a string nor a number.
     */
    public final String getString(int index) {
        return LuaJNI.toLString0(nativeState, index);
    }

    public final void rawSet() {
        rawset();
    }

    public final void newTable() {
        createTable();
    }

    /**
     * Unlike the byte overload above, this one takes the source text first and the chunk name
     * second.
     */
    public final void loadBuffer(String s, String chunkname) {
        loadString(s, chunkname);
    }

    /**
     * Swaps the order of its arguments for the name-first byte overload.
     */
    public final void load(byte[] buff, String chunkname) {
        loadBuffer(chunkname, buff);
    }
}
