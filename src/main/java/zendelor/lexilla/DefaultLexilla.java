package zendelor.lexilla;

public class DefaultLexilla extends LexersModule {
    private static native long loadLexilla0();

    @Override
    public final long loadNativeModule() {
        return loadLexilla0();
    }

    /**
     * Shared module created once when the class loads; the native library must be loaded first, so
     * the order in the static block matters.
     */
    public static final DefaultLexilla instance;

    static {
        // Must run before the constructor below, which calls loadNativeModule and so the native
        // loadLexilla0.
        System.loadLibrary("lexilla");
        instance = new DefaultLexilla();
    }
}
