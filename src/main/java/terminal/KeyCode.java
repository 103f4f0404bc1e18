/*
 * Lists the keys a terminal key bar can offer, pairing an Android KeyEvent key code with a text
 * label. KeyHandler decides from these two values how a press reaches the terminal.
 */
package terminal;

import android.view.KeyEvent;

public enum KeyCode {
    UP(KeyEvent.KEYCODE_DPAD_UP, "↑"),
    LEFT(KeyEvent.KEYCODE_DPAD_LEFT, "←"),
    RIGHT(KeyEvent.KEYCODE_DPAD_RIGHT, "→"),
    DOWN(KeyEvent.KEYCODE_DPAD_DOWN, "↓"),
    F1(KeyEvent.KEYCODE_F1, "F1"),
    F2(KeyEvent.KEYCODE_F2, "F2"),
    F3(KeyEvent.KEYCODE_F3, "F3"),
    F4(KeyEvent.KEYCODE_F4, "F4"),
    F5(KeyEvent.KEYCODE_F5, "F5"),
    F6(KeyEvent.KEYCODE_F6, "F6"),
    F7(KeyEvent.KEYCODE_F7, "F7"),
    F8(KeyEvent.KEYCODE_F8, "F8"),
    F9(KeyEvent.KEYCODE_F9, "F9"),
    F10(KeyEvent.KEYCODE_F10, "F10"),
    F11(KeyEvent.KEYCODE_F11, "F11"),
    F12(KeyEvent.KEYCODE_F12, "F12"),
    /**
     * CTRL and ALT are never dispatched as key events. KeyHandler sets or clears the matching
     * terminal modifier bit for them instead.
     */
    CTRL(KeyEvent.KEYCODE_CTRL_LEFT, "CTRL"),
    ALT(KeyEvent.KEYCODE_ALT_LEFT, "ALT"),
    ESC(KeyEvent.KEYCODE_ESCAPE, "ESC"),
    TAB(KeyEvent.KEYCODE_TAB, "TAB"),
    HOME(KeyEvent.KEYCODE_MOVE_HOME, "HOME"),
    END(KeyEvent.KEYCODE_MOVE_END, "END"),
    PAGEUP(KeyEvent.KEYCODE_PAGE_UP, "PGUP"),
    PAGEDOWN(KeyEvent.KEYCODE_PAGE_DOWN, "PGDN"),
    INS(KeyEvent.KEYCODE_INSERT, "INS"),
    /**
     * BACKSPACE uses KEYCODE_DEL, which Android assigns to the backspace key. DEL uses
     * KEYCODE_FORWARD_DEL, which deletes forward.
     */
    BACKSPACE(KeyEvent.KEYCODE_DEL, "⌫"),
    DEL(KeyEvent.KEYCODE_FORWARD_DEL, "DEL"),
    ENTER(KeyEvent.KEYCODE_ENTER, "↲"),
    SPACE(KeyEvent.KEYCODE_SPACE, "SPACE"),
    /**
     * A key code of 0 makes KeyHandler write the label's UTF-8 bytes to the terminal instead of
     * dispatching events. Here that sends the single byte for ~.
     */
    TILDE(0, "~"),
    GRAVE(KeyEvent.KEYCODE_GRAVE, "`"),
    QUALS(KeyEvent.KEYCODE_EQUALS, "="),
    MINUS(KeyEvent.KEYCODE_MINUS, "-"),
    SLASH(KeyEvent.KEYCODE_SLASH, "/"),
    BACKSLASH(KeyEvent.KEYCODE_BACKSLASH, "\\"),
    VERTICALBAR(0, "|"),
    SEMICOLON(KeyEvent.KEYCODE_SEMICOLON, ";"),
    COMMA(KeyEvent.KEYCODE_COMMA, ","),
    AT(KeyEvent.KEYCODE_AT, "@"),
    LEFT_BRACKET(KeyEvent.KEYCODE_LEFT_BRACKET, "["),
    RIGHT_BRACKET(KeyEvent.KEYCODE_RIGHT_BRACKET, "]"),
    LEFT_BRACES(0, "{"),
    RIGHT_BRACES(0, "}"),
    APOSTROPHE(KeyEvent.KEYCODE_APOSTROPHE, "'"),
    QUOTE(0, "\""),
    CARET(0, "^"),
    DOLLAR(0, "$"),
    PERIOD(0, "."),
    COLON(0, ":"),
    PERCENT(0, "%");
    /**
     * The label doubles as the text written for zero-code keys, so changing it changes what they
     * type.
     */
    public final String label;
    public final int keyCode;

    KeyCode(int keyCode, String label) {
        this.label = label;
        this.keyCode = keyCode;
    }
}
