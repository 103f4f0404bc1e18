/*
 * Holds one editor custom function and serializes it to a Lua table constructor. The menu entry is
 * resolved once in the constructor from the type, through the app's resources. quote escapes each
 * field so it survives being read back as Lua source.
 */
package menus;

import com.dratenex.base.BaseApp;

/**
 * One custom function of the text editor, as custom_functions.lua stores it: a label, a type, a Lua
 * script and a shortcut. The type "script" runs the script; any other type names the id of a
 * built-in menu item, which is selected instead. An unknown type gives no entry.
 */
public final class MenuScript {
    public final String label;
    public final String type;
    public final String script;
    public final String shortcut;
    public final MenuEntry entry;

    public MenuScript(String label, String type, String script, String shortcut) {
        this.label = label;
        this.type = type;
        this.script = script;
        this.shortcut = shortcut;
        // Runs a resource lookup through BaseApp.instance, so that instance must exist before any
        // MenuScript is built.
        this.entry = MenuEntry.forType(type);
    }

    /** The table constructor that loadLuaMenuEntries reads back. */
    public String toLua() {
        // Every field goes through quote, so null fields still produce valid Lua.
        return "{label = " + quote(label) + ", type = " + quote(type) + ", script = " + quote(script)
                + ", shortcut = " + quote(shortcut) + "}";
    }

    /** s as a quoted Lua string literal; null becomes "". */
    public static String quote(String s) {
        if (s == null) {
            return "\"\"";
        }
        StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Escapes only backslash, double quote, CR, LF and NUL; every other character,
            // including other control characters, is copied as is.
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\0': sb.append("\\0"); break;
                default: sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** The menu item a custom function stands for; itemId is -1 for a script. */
    public static final class MenuEntry {
        public final int itemId;

        public MenuEntry(int itemId) {
            this.itemId = itemId;
        }

        static MenuEntry forType(String type) {
            // A null or empty type yields no entry, the same as an unknown one.
            if (type == null || type.isEmpty()) {
                return null;
            }
            if ("script".equals(type)) {
                return new MenuEntry(-1);
            }
            BaseApp app = BaseApp.instance;
            // getIdentifier returns 0 when the package has no id resource with that name, so an
            // unmatched type gives a null entry.
            int id = app.getResources().getIdentifier(type, "id", app.getPackageName());
            return id != 0 ? new MenuEntry(id) : null;
        }
    }
}
