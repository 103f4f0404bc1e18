/*
 * Supplies a LexersModule whose native module is the handle of a newly built SciLexerModule; one
 * shared instance is built at class load, so a zero handle fails class initialization.
 */
package zendelor.lexilla;

import zendelor.sci.SciLexerModule;

public class DefaultLexilla extends LexersModule {
    private static long loadLexilla0() {
        return new SciLexerModule().handle;
    }

    @Override
    public final long loadNativeModule() {
        return loadLexilla0();
    }

    /**
     * Shared module created once when the class loads.
     */
    public static final DefaultLexilla instance;

    static {
        instance = new DefaultLexilla();
    }
}
