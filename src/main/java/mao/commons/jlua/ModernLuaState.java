/*
 * Root state handed to LuaJNI.track on construction, so its handle is freed by close or, after
 * collection, when the next state is tracked.
 */
package mao.commons.jlua;

/**
 * Root state on Android 10 and later: closing it, or dropping the last reference to it, releases
 * the native state (the latter through a phantom reference, see LuaJNI.track).
 */
public final class ModernLuaState extends LuaState {

    public ModernLuaState(int kind, long ptr) {
        super(ptr);
        LuaJNI.track(this);
    }

    @Override
    public void close() {
        closeState();
    }
}
