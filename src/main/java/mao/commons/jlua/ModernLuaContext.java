/*
 * A thread handle released either by close or, once the object is unreachable, by LuaJNI's
 * phantom-reference cleanup the next time another state is tracked; the root reference passed in
 * is not kept.
 */
package mao.commons.jlua;

import java.lang.ref.WeakReference;

/**
 * Thread made by LuaState.newThread on Android 10 and later. It shares the globals of its root
 * (which it does not keep alive) and has a stack of its own; closing it, or dropping the last
 * reference to it, releases it.
 */
public final class ModernLuaContext extends LuaState {

    public ModernLuaContext(WeakReference<LuaState> root, long ptr) {
        super(ptr);
        LuaJNI.track(this);
    }

    @Override
    public void close() {
        closeState();
    }
}
