/*
 * Builds script states: a root state whose shared globals load required files through the given
 * finder, with the traceback handler pushed first.
 */
package mao.commons.jlua;

/**
 * States for the app's scripts.
 */
public final class LuaAndroid {

    /**
     * A root state with the standard libraries, whose require, dofile and loadfile read scripts
     * through the finder. The traceback handler goes to index 1, the message handler slot that
     * pcall/call use, so the state's own values start at index 2.
     */
    public static LuaState newState(ResourceFinder finder) {
        LuaState L = LuaState.newState();
        // A null finder leaves the globals' finder as it was; because globals are shared, threads
        // made later use the finder too.
        LuaJNI.setResourceFinder(L.nativeState, finder);
        L.pushNativeFunction(UtilFunctions.traceback());
        return L;
    }
}
