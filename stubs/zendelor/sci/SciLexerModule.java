package zendelor.sci;

import java.util.ArrayList;

/**
 * Stands in for the native Lexilla library (liblexilla: GetLexerCount, GetLexerName, CreateLexer,
 * library properties). It offers the lexers of {@link WordLexer} (their names in {@link #names});
 * for any other name createLexer answers 0, which LexersModule.createLexer turns into null, the same as Lexilla does
 * for a language it lacks, so the text keeps the default style.
 */
public final class SciLexerModule {

    public final long handle;
    public final ArrayList<String> names = new ArrayList<>();
    private final java.util.HashMap<String, String> properties = new java.util.HashMap<>();

    public SciLexerModule() {
        handle = Handles.put(this);
        java.util.Collections.addAll(names, WordLexer.NAMES);
    }

    public int count() {
        return names.size();
    }

    public String name(int index) {
        return index >= 0 && index < names.size() ? names.get(index) : null;
    }

    public long createLexer(String name) {
        WordLexer lexer = WordLexer.create(name);
        return lexer == null ? 0L : lexer.handle;
    }

    public String propertyNames() {
        return "";
    }

    public void setProperty(String key, String value) {
        if (key != null) {
            properties.put(key, value);
        }
    }
}
