/*
 * A thread handle freed through closeState when closed or finalized; only the pointer is passed
 * on, and the root reference is not kept.
 */
package mao.commons.jlua;

import java.lang.ref.WeakReference;

/**
 * Thread made by LuaState.newThread before Android 10: closing it, or its finalization, releases
 * it.
 */
public final class LegacyLuaContext extends LuaState {

    public LegacyLuaContext(WeakReference<LuaState> root, long ptr) {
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
