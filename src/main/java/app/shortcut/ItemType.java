/*
 * Fixed set of button types, each registered in byName as it is constructed, so the bar script's
 * type names resolve to these instances.
 */
package app.shortcut;

import java.util.HashMap;

import in.mfile.R;

/**
 * What a bottom-bar button does with its action: insert it as text, send it as a key, or run it
 * as a Lua command. Fixed buttons (code -1) cannot be removed from the bar.
 */
public final class ItemType {
    /** Every type by the name the bottom-bar script uses. */
    public static final HashMap byName = new HashMap();

    /**
     * byName must stay declared above these constants: static fields initialize in order, so the
     * map exists before the constructors put into it, and moving it below would make the first put
     * throw NullPointerException.
     */
    public static final ItemType TEXT = new ItemType("text", 0, R.string.label_characters);
    public static final ItemType KEY = new ItemType("key", 1, R.string.label_key);
    public static final ItemType COMMAND = new ItemType("command", 2, R.string.label_command);
    public static final ItemType FIXED = new ItemType("fixed", -1, R.string.label_keyboard);

    public final String name;
    public final int code;
    public final int resId;

    private ItemType(String name, int code, int resId) {
        this.name = name;
        this.code = code;
        this.resId = resId;
        // A later type with the same name would replace the earlier entry, and because the map is
        // raw, lookups need a cast to ItemType.
        byName.put(name, this);
    }
}
