package mao.commons.jlua;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Root states by their native pointer, held weakly (see LuaState.registry).
 */
public final class LuaStateRegistry extends ConcurrentHashMap<Long, WeakReference<LuaState>> {
}
