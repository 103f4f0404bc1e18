/*
 * Turns a key press into a caret target by asking the native editor (through view.scintillaPtr)
 * for positions, then applies it with view.moveCaret. Shift or the META_SELECTING meta state makes
 * the move extend the selection rather than collapse it. Ctrl switches the move to word steps, or
 * to the document ends for home and end. Keys it does not handle return false.
 */
package commons.text;

import android.view.KeyEvent;

/**
 * Caret movement by keys for the editor (the editor's counterpart of ArrowKeyMovementMethod):
 * arrows, home/end and page keys, extending the selection while shift is held. When enabled, the
 * volume keys move the caret up and down too.
 */
public class TextMovement implements KeyHandler {

    /** One instance shared by all editors that use it (see SciEdit.getDefaultMovementMethod). */
    public static TextMovement instance;

    /** Cached shared instances, one slot per kind of movement; only slot 0 is used. */
    public static final TextMovement[] instances = new TextMovement[1];

    /**
     * Lets the volume keys act as up and down. When it is false they return false and the key goes
     * on.
     */
    public boolean enabled;

    @Override
    public void clearMetaKeyState(EditableText text, int states) {
        MetaKeys.clearMetaKeyState(text, states);
    }

    /**
     * Returns true only when it moved the caret; any other key returns false.
     */
    public boolean onKeyDown(ScintillaView view, int keyCode, KeyEvent event) {
        long ptr = view.scintillaPtr;
        NativeSpannableText text = view.spannableText;
        // The selection is extended if shift is held or the selecting meta state is active.
        boolean extend = event.isShiftPressed() || MetaKeys.getMetaState(text, MetaKeys.META_SELECTING) != 0;
        boolean ctrl = event.isCtrlPressed();
        int caret = NativeUtils.getCurrentPos0(ptr);
        int start = SelectionUtils.getSelectionStart(text);
        int end = SelectionUtils.getSelectionEnd(text);
        int target;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Plain left with a selection collapses to the selection start without moving
                // further, which is the usual editor behaviour.
                if (!extend && start != end) {
                    target = start;
                } else {
                    // Ctrl moves to the previous word start; otherwise the native side steps one
                    // position back.
                    target = ctrl ? NativeUtils.nextWordStart0(ptr, caret, -1) : NativeUtils.positionBefore0(ptr, caret);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!extend && start != end) {
                    target = end;
                } else {
                    target = ctrl ? NativeUtils.nextWordEnd0(ptr, caret, 1) : NativeUtils.positionAfter0(ptr, caret);
                }
                break;
            // When enabled, falls through into the DPAD_UP case.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (!enabled) {
                    return false;
                }
            case KeyEvent.KEYCODE_DPAD_UP:
                target = NativeUtils.getPositionUpOrDown0(ptr, caret, -1);
                break;
            // When enabled, falls through into the DPAD_DOWN case.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (!enabled) {
                    return false;
                }
            case KeyEvent.KEYCODE_DPAD_DOWN:
                target = NativeUtils.getPositionUpOrDown0(ptr, caret, 1);
                break;
            case KeyEvent.KEYCODE_MOVE_HOME:
                // Ctrl+Home goes to offset 0; plain Home goes to the start of the display line,
                // which can be a wrapped line.
                target = ctrl ? 0 : NativeUtils.startEndDisplayLine0(ptr, caret, 0, true);
                break;
            case KeyEvent.KEYCODE_MOVE_END:
                target = ctrl ? text.length() : NativeUtils.startEndDisplayLine0(ptr, caret, 0, false);
                break;
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_PAGE_DOWN: {
                // One page is the visible line count minus one, and never less than 1. Example:
                // height 1000 and line height 40 give 25 - 1 = 24 lines. The inner Math.max avoids
                // division by zero.
                int lines = Math.max(1, view.getHeight() / Math.max(1, view.getLineHeight()) - 1);
                target = NativeUtils.getPositionUpOrDown0(ptr, caret, keyCode == KeyEvent.KEYCODE_PAGE_UP ? -lines : lines);
                // Scrolls the view by the same number of lines, so the caret keeps about the same
                // place on screen.
                view.scrollBy(0, (keyCode == KeyEvent.KEYCODE_PAGE_UP ? -lines : lines) * view.getLineHeight());
                break;
            }
            default:
                return false;
        }
        // With extend the anchor stays put; otherwise the selection collapses to target.
        view.moveCaret(target, extend);
        return true;
    }
}
