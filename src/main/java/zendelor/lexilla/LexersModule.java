/*
 * Base for a loaded lexer library: subclasses supply loadNativeModule, the constructor stores its
 * handle and throws if it is zero, and every private helper resolves that handle through
 * Handles.get to a SciLexerModule. createLexer turns a name into a Lexer wrapper, returning null
 * when the module yields a zero lexer handle.
 */
package zendelor.lexilla;

import zendelor.sci.Handles;
import zendelor.sci.SciLexerModule;

public abstract class LexersModule {
    public abstract long loadNativeModule();

    private static int getLexerCount0(long handle) {
        return module(handle).count();
    }

    private static String getLexerName0(long handle, int index) {
        return module(handle).name(index);
    }

    private static long getLexer0(long handle, int index) {
        SciLexerModule module = module(handle);
        String name = module.name(index);
        return name == null ? 0L : module.createLexer(name);
    }

    private static long createLexer0(long handle, String name) {
        return module(handle).createLexer(name);
    }

    private static String getLibraryPropertyNames0(long handle) {
        return module(handle).propertyNames();
    }

    private static void setLibraryProperty0(long handle, String key, String value) {
        module(handle).setProperty(key, value);
    }

    private static SciLexerModule module(long handle) {
        return (SciLexerModule) Handles.get(handle);
    }

    public LexersModule() {
        // loadNativeModule runs from the superclass constructor, so a subclass's own instance
        // fields are not yet set when it is called.
        if ((handle = loadNativeModule()) == 0)
            throw new IllegalStateException("no native module");
    }

    public final Lexer createLexer(String name) {
        long lexer = createLexer0(handle, name);
        if (lexer == 0) return null;
        Lexer ret = new Lexer();
        ret.handle = lexer;
        ret.checkHandle();
        return ret;
    }

    public final long handle;
}
