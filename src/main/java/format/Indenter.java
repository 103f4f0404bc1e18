/*
 * Builds newline-plus-spaces strings for pretty-printed XML and caches them by depth in Cache, a
 * growable array. indentFor looks up the depth, builds the string from the current column on a
 * miss and stores it. A step of zero or less turns indenting off.
 */
package format;

/**
 * Indentation of XML output: depth is the element depth, column the current indent width and
 * step the width added per level; indents are cached per depth.
 */
public final class Indenter {
    public int step;
    public int depth;
    public int column;
    /**
     * Must be assigned before indentFor is called with a positive step, because the constructor
     * leaves it null.
     */
    public Cache cache;

    public Indenter(int step) {
        this.step = step;
    }

    /**
     * The line break plus indent for the given depth; the first level (while nothing is cached
     * beyond depth 0) gets none.
     */
    public String indentFor(int index) {
        if (step > 0) {
            String text = cache.get(index);
            if (text == null) {
                text = create();
                cache.set(index, text);
            }
            // count is the highest depth ever stored. Once a deeper level exists, depth 0 also
            // returns its line break.
            if (cache.count > 0) {
                return text;
            }
        }
        return "";
    }

    private String create() {
        if (column > 0) {
            // One slot holds the newline and one slot per column, so column 4 gives a newline and
            // four spaces, five chars in all.
            char[] text = new char[column + 1];
            text[0] = '\n';
            for (int i = 1; i <= column; i++) {
                text[i] = ' ';
            }
            return new String(text);
        }
        return "\n";
    }

    /** Indent strings by depth. */
    public static final class Cache {
        public String[] list;
        public int count;

        public String get(int index) {
            return index < list.length ? list[index] : null;
        }

        public void set(int index, String text) {
            if (index >= list.length) {
                // Grows to twice the requested index and copies the old entries, so storing depth
                // 5 in a 4-slot array gives 10 slots.
                String[] grown = new String[index * 2];
                System.arraycopy(list, 0, grown, 0, list.length);
                list = grown;
            }
            if (index > count) {
                count = index;
            }
            list[index] = text;
        }
    }
}
