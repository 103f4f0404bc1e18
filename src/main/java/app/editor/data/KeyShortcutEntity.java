/*
 * Plain data holder whose public fields callers fill in and read directly.
 */
package app.editor.data;

/**
 * A key shortcut as listed in the editor: its title, a subtitle and when it was created (ms).
 */
public final class KeyShortcutEntity {
    public String title;
    public String subtitle;
    public long createdAt;
}
