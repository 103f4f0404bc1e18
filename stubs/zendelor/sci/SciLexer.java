package zendelor.sci;

import java.util.Map;

/**
 * Stands in for Lexilla's ILexer5 objects (the native Lexilla library): a lexer sets the style
 * byte of each position of a document range. The module (SciLexerModule) holds the lexers it
 * can create by name.
 */
public abstract class SciLexer {

    public final String name;
    public final int identifier;
    public final long handle;

    protected SciLexer(String name, int identifier) {
        this.name = name;
        this.identifier = identifier;
        this.handle = Handles.put(this);
    }

    /** Styles [start, end) of doc; keywords are the SETKEYWORDS lists, properties SETPROPERTY. */
    public abstract void lex(SciDocument doc, int start, int end, String[] keywords, Map<String, String> properties);

    public int version() {
        return 2;
    }

    /**
     * Always null here, unlike Lexilla's PropertyGet, which returns the key's set value.
     */
    public String property(String key) {
        return null;
    }

    public void release() {
        Handles.remove(handle);
    }
}
