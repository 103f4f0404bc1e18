/*
 * Translates Android key events into xterm-style byte strings and writes them to the attached
 * terminal's pty. onKeyDown merges the event's own Shift, Alt and Ctrl bits with the caller's
 * sticky modifiers, then tries getKeySequence for special keys. Only when that returns null does
 * it fall back to the key's Unicode character, encoded by getCharacterBytes. In CSI sequences the
 * modifier bits become the parameter mod + 1, so Shift is 2, Alt 3 and Ctrl 5. The terminal field
 * must be set, as TerminalView does in setTerminal, or every key is declined.
 */
package aterm.terminal;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.nio.charset.StandardCharsets;

/**
 * Turns key presses into the bytes a terminal program reads, as xterm sends them, and writes
 * them to the terminal.
 */
public final class TerminalKeys {
    /**
     * Bit flags OR-ed together; their sum plus one is the modifier parameter of CSI sequences,
     * e.g. Shift|Ctrl = 5 gives 6.
     */
    public static final int VTERM_MOD_NONE = 0;
    public static final int VTERM_MOD_SHIFT = 1;
    public static final int VTERM_MOD_ALT = 2;
    public static final int VTERM_MOD_CTRL = 4;

    /**
     * Receives the written bytes; while null, onKeyDown returns false for every key.
     */
    public AbstractTerminal terminal;

    /**
     * Reads only Shift, Alt and Ctrl from the event; Meta and any other meta state are ignored.
     */
    public static int getModifiers(KeyEvent event) {
        int mod = VTERM_MOD_NONE;
        if (event.isShiftPressed()) {
            mod |= VTERM_MOD_SHIFT;
        }
        if (event.isAltPressed()) {
            mod |= VTERM_MOD_ALT;
        }
        if (event.isCtrlPressed()) {
            mod |= VTERM_MOD_CTRL;
        }
        return mod;
    }

    /**
     * The escape sequence of a special key, or null when the key is not one.
     */
    public static String getKeySequence(int keyCode, int mod, boolean appCursorKeys) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return cursor('A', mod, appCursorKeys);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return cursor('B', mod, appCursorKeys);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return cursor('C', mod, appCursorKeys);
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return cursor('D', mod, appCursorKeys);
            case KeyEvent.KEYCODE_MOVE_HOME:
                return cursor('H', mod, appCursorKeys);
            case KeyEvent.KEYCODE_MOVE_END:
                return cursor('F', mod, appCursorKeys);
            case KeyEvent.KEYCODE_INSERT:
                return tilde(2, mod);
            case KeyEvent.KEYCODE_FORWARD_DEL:
                return tilde(3, mod);
            case KeyEvent.KEYCODE_PAGE_UP:
                return tilde(5, mod);
            case KeyEvent.KEYCODE_PAGE_DOWN:
                return tilde(6, mod);
            case KeyEvent.KEYCODE_F1:
                return ss3('P', mod);
            case KeyEvent.KEYCODE_F2:
                return ss3('Q', mod);
            case KeyEvent.KEYCODE_F3:
                return ss3('R', mod);
            case KeyEvent.KEYCODE_F4:
                return ss3('S', mod);
            case KeyEvent.KEYCODE_F5:
                return tilde(15, mod);
            case KeyEvent.KEYCODE_F6:
                return tilde(17, mod);
            case KeyEvent.KEYCODE_F7:
                return tilde(18, mod);
            case KeyEvent.KEYCODE_F8:
                return tilde(19, mod);
            case KeyEvent.KEYCODE_F9:
                return tilde(20, mod);
            case KeyEvent.KEYCODE_F10:
                return tilde(21, mod);
            case KeyEvent.KEYCODE_F11:
                return tilde(23, mod);
            case KeyEvent.KEYCODE_F12:
                return tilde(24, mod);
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                // Alt+Enter puts ESC in front of CR; Shift and Ctrl leave Enter unchanged.
                return (mod & VTERM_MOD_ALT) != 0 ? "\033\r" : "\r";
            case KeyEvent.KEYCODE_TAB:
                // Shift+Tab becomes back-tab CSI Z; Ctrl and Alt are dropped for Tab.
                return (mod & VTERM_MOD_SHIFT) != 0 ? "\033[Z" : "\t";
            case KeyEvent.KEYCODE_DEL:
                // Backspace sends DEL; with Ctrl it sends BS.
                String bs = (mod & VTERM_MOD_CTRL) != 0 ? "\b" : "\177";
                // Example: Ctrl+Alt+Backspace gives ESC BS, while plain Backspace gives the single
                // byte 0x7f.
                return (mod & VTERM_MOD_ALT) != 0 ? "\033" + bs : bs;
            case KeyEvent.KEYCODE_ESCAPE:
                // Escape ignores every modifier.
                return "\033";
            default:
                // Null tells onKeyDown to try the key as a typed character instead.
                return null;
        }
    }

    /**
     * Any modifier forces the CSI 1;m form even in application cursor mode, e.g. Ctrl+Up (mod 4)
     * gives ESC [1;5A. Without modifiers, application mode picks ESC O A over ESC [ A.
     */
    private static String cursor(char c, int mod, boolean appCursorKeys) {
        if (mod != VTERM_MOD_NONE) {
            return "\033[1;" + (mod + 1) + c;
        }
        return (appCursorKeys ? "\033O" : "\033[") + c;
    }

    /**
     * F1 to F4 use SS3 (ESC O) when unmodified and switch to CSI 1;m with modifiers, e.g. Shift+F1
     * is ESC [1;2P.
     */
    private static String ss3(char c, int mod) {
        if (mod != VTERM_MOD_NONE) {
            return "\033[1;" + (mod + 1) + c;
        }
        return "\033O" + c;
    }

    /**
     * Example: PageUp (5) with Alt (2) gives ESC [5;3~, and PageUp alone gives ESC [5~.
     */
    private static String tilde(int n, int mod) {
        if (mod != VTERM_MOD_NONE) {
            return "\033[" + n + ";" + (mod + 1) + "~";
        }
        return "\033[" + n + "~";
    }

    /**
     * Bytes of a typed character: Ctrl makes the control character of a letter or of @[\]^_ and
     * space, Alt puts ESC in front.
     */
    public static byte[] getCharacterBytes(int codePoint, int mod) {
        int c = codePoint;
        // Ctrl mapping: letters give 1 to 26 (Ctrl+c is 3). The range '@' to '_' subtracts 64, so
        // uppercase letters match lowercase and Ctrl+[ is ESC. Space and '2' give NUL, '3' to '7'
        // give 27 to 31, and '8' and '?' give DEL. '/' gives 31, and any other character passes
        // through unchanged.
        if ((mod & VTERM_MOD_CTRL) != 0) {
            if (c >= 'a' && c <= 'z') {
                c = c - 'a' + 1;
            } else if (c >= '@' && c <= '_') {
                c = c - '@';
            } else if (c == ' ' || c == '2') {
                c = 0;
            } else if (c == '?') {
                c = 0x7f;
            } else if (c >= '3' && c <= '7') {
                c = c - '3' + 0x1b;
            } else if (c == '8') {
                c = 0x7f;
            } else if (c == '/') {
                c = 0x1f;
            }
        }
        // Character.toChars builds a surrogate pair for supplementary code points and throws
        // IllegalArgumentException for an invalid one.
        String s = new String(Character.toChars(c));
        if ((mod & VTERM_MOD_ALT) != 0) {
            s = "\033" + s;
        }
        // UTF-8 turns non-ASCII characters into several bytes, with the Alt ESC as a separate
        // leading byte.
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Sends a key press with the sticky modifiers added to those of the event. Returns false
     * when the key gives no input, so that the system may handle it.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent event, int stickyModifiers) {
        AbstractTerminal term = this.terminal;
        if (term == null) {
            return false;
        }
        // OR-ing means a sticky Ctrl together with a physically held Ctrl still counts as one
        // Ctrl.
        int mod = getModifiers(event) | stickyModifiers;
        String sequence = getKeySequence(keyCode, mod, term.isAppCursorKeys());
        if (sequence != null) {
            byte[] bytes = sequence.getBytes(StandardCharsets.UTF_8);
            term.writeToPty(bytes, bytes.length);
            return true;
        }
        // The character is taken without Ctrl and Alt, which are applied here.
        int metaState = event.getMetaState() & ~(KeyEvent.META_CTRL_MASK | KeyEvent.META_ALT_MASK);
        // The reduced meta state still honours Shift and Caps Lock, so Ctrl+Shift+a yields 'A',
        // which the Ctrl table maps to 1 just like 'a'.
        int unicode = event.getUnicodeChar(metaState);
        // Zero means the key has no character, e.g. a bare modifier, and the accent flag marks a
        // dead key. Both return false so the system may handle the key.
        if (unicode == 0 || (unicode & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            return false;
        }
        byte[] bytes = getCharacterBytes(unicode, mod);
        term.writeToPty(bytes, bytes.length);
        return true;
    }
}
