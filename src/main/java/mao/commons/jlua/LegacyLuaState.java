/*
 * Root state freed through closeState either on close or when the garbage collector finalizes it,
 * before the superclass finalizer runs.
 */
package mao.commons.jlua;

/**
 * Root state before Android 10: closing it, or its finalization, releases the native state.
 */
public final class LegacyLuaState extends LuaState {

    public LegacyLuaState(int kind, long ptr) {
        super(ptr);
    }

    @Override
    public void close() {
        closeState();
    }

    @Override
    protected void finalize() throws Throwable {
        closeState();
        super.finalize();
    }
}
