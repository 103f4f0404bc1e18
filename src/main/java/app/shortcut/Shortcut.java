/*
 * Immutable value for one bottom-bar entry. getKeys packs the two codes into a new array on every
 * call, so a caller can change that array without changing the entry.
 */
package app.shortcut;

/**
 * One entry of the bottom-bar script: the label shown, its type, the action text, and for key
 * entries the key code and the character code.
 */
public final class Shortcut {
    public final String label;
    public final ItemType type;
    public final String action;
    /**
     * The constructor does not check these codes, so on entries that are not keys they hold
     * whatever value the creator passed.
     */
    public final int keyCode;
    public final int charCode;

    public Shortcut(String label, ItemType type, String action, int keyCode, int charCode) {
        this.label = label;
        this.type = type;
        this.action = action;
        this.keyCode = keyCode;
        this.charCode = charCode;
    }

    /** The key code at index 0 and the character code at index 1. */
    public int[] getKeys() {
        return new int[]{keyCode, charCode};
    }
}
