/*
 * Pairs each pushInt with a setField, so every integer lands in its named field of the table on
 * top of the Lua stack.
 */
package lua;

import mao.commons.jlua.LuaState;

/**
 * Fills constants into the Lua table on top of the stack.
 */
public final class LuaTables {

    /** Sets two integer fields of the table on top of the stack, first {@code name1} then {@code name2}. */
    public static void setConstants(LuaState L, int value1, String name1, int value2, String name2) {
        L.pushInt(value1);
        L.setField(name1);
        L.pushInt(value2);
        L.setField(name2);
    }
}
