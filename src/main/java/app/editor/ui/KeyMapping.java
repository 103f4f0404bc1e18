/*
 * Turns a Shortcut into the key code and modifier state that key events are matched against,
 * keeping the shortcut in spec.
 */
package app.editor.ui;

import android.view.KeyEvent;

import app.shortcut.Shortcut;

public final class KeyMapping {
    public final int keyCode;
    public final int modifiers;
    public final Shortcut spec;

    public KeyMapping(Shortcut shortcut) {
        this.spec = shortcut;

        // convert shortcut to key event
        String keyString;
        int[] shortcutData = shortcut.getKeys();
        this.modifiers = shortcutData[0];
        // The character becomes a key code name; for example, 'A' gives KEYCODE_A.
        keyString = (char) shortcutData[1]+"";
        this.keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + keyString);
    }
}
