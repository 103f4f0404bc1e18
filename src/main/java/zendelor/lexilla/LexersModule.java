package zendelor.lexilla;

/**
 * Wraps one native lexer library; the handle is fixed at construction and is never zero
 * afterwards.
 */
public abstract class LexersModule {
    public abstract long loadNativeModule();

    private static native int getLexerCount0(long handle);

    private static native String getLexerName0(long handle, int index);

    private static native long getLexer0(long handle, int index);

    private static native long createLexer0(long handle, String name);

    private static native String getLibraryPropertyNames0(long handle);

    private static native void setLibraryProperty0(long handle, String key, String value);

    /**
     * Calls the overridable loadNativeModule from the constructor, so a subclass must not rely on
     * its own fields being set inside it.
     */
    public LexersModule() {
        if ((handle = loadNativeModule()) == 0)
            throw new IllegalStateException("no native module");
    }

    /**
     * Returns null when the library has no lexer of that name, which the native call signals by
     * returning zero.
     */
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
