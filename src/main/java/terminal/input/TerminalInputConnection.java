/*
 * Connects the soft keyboard to a TerminalView. The IME edits the view's ime buffer through
 * BaseInputConnection. Each commit or finished composition hands the buffer to the terminal
 * through commitIme and clears it, while key events go straight to the view. Batch edit calls
 * adjust a depth counter in the view's imeState, and cursor update requests set its monitoring
 * flag.
 */
package terminal.input;

import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputMethodManager;

import aterm.terminal.TerminalView;

public final class TerminalInputConnection extends BaseInputConnection {
    public final InputMethodManager inputMethodManager;
    public final Editable editable;
    public final TerminalView terminalView;

    public TerminalInputConnection(TerminalView terminalView) {
        super(terminalView, true);
        this.terminalView = terminalView;
        this.inputMethodManager = (InputMethodManager)terminalView.getContext().getSystemService("input_method");
        Editable imeBuffer = terminalView.getImeBuffer();
        this.editable = imeBuffer;
        // Empties the shared buffer and puts the cursor at 0 before the IME starts reading it.
        imeBuffer.clear();
        Selection.setSelection(imeBuffer, 0);
    }

    @Override
    public final boolean beginBatchEdit() {
        // Begin and end calls must balance, since the depth is a plain counter with no floor.
        this.terminalView.imeState.batchDepth++;
        return true;
    }

    @Override
    public final boolean commitText(CharSequence text, int newCursorPosition) {
        // A trailing newline is sent as an Enter key press instead of text
        boolean sendEnter = false;
        int lastIndex = text == null ? -1 : text.length() - 1;
        CharSequence seq;
        // E.g. "ls\n" commits "ls" and then sends Enter; text without a trailing newline is
        // committed unchanged.
        if (lastIndex >= 0 && text.charAt(lastIndex) == '\n') {
            seq = text.subSequence(0, lastIndex);
            sendEnter = true;
        } else {
            seq = text;
        }
        super.commitText(seq, newCursorPosition);
        TerminalView terminalView = this.terminalView;
        Editable editable = this.editable;
        // The buffer goes to the terminal and is emptied after every commit, so it holds only the
        // current input.
        terminalView.commitIme(editable);
        editable.clear();
        if (sendEnter) {
            sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            try {
                InputMethodManager imm = this.inputMethodManager;
                if (imm != null) {
                    // Reports the selection at 1 and then at 0, with no composing region (-1), so
                    // the IME sees a selection change after the Enter; failures are only printed,
                    // and true is still returned.
                    imm.updateSelection(this.terminalView, 1, 1, -1, -1);

                    this.inputMethodManager.updateSelection(this.terminalView, 0, 0, -1, -1);

                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public final boolean endBatchEdit() {
        this.terminalView.imeState.batchDepth--;
        return true;
    }

    @Override
    public final boolean finishComposingText() {
        super.finishComposingText();
        TerminalView terminalView = this.terminalView;
        Editable editable = this.editable;
        terminalView.commitIme(editable);
        editable.clear();
        return true;
    }

    @Override
    public final Editable getEditable() {
        return this.editable;
    }

    @Override
    public final ExtractedText getExtractedText(ExtractedTextRequest extractedTextRequest, int flags) {
        ExtractedText extractedText = new ExtractedText();
        extractedText.startOffset = 0;
        Editable editable = this.editable;
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // Selection start can exceed end when the anchor follows the cursor; the swap keeps start
        // no greater than end.
        if (selectionStart > selectionEnd) {
            int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }
        extractedText.selectionStart = selectionStart;
        extractedText.selectionEnd = selectionEnd;
        // The live buffer itself is returned, not a copy, and the request and flags are ignored.
        extractedText.text = editable;
        return extractedText;
    }

    @Override
    public final boolean requestCursorUpdates(int cursorUpdateMode) {
        TerminalView terminalView = this.terminalView;
        // Bit 2 is InputConnection.CURSOR_UPDATE_MONITOR, stored as an ongoing flag; bit 1,
        // CURSOR_UPDATE_IMMEDIATE, triggers one cursor update now.
        terminalView.imeState.monitorCursor = (cursorUpdateMode & 2) == 2;
        if ((cursorUpdateMode & 1) == 1) {
            terminalView.updateCursor();
        }
        return true;
    }

    @Override
    public final boolean sendKeyEvent(KeyEvent keyEvent) {
        // Always reports the event as handled, whatever the view's dispatch returns.
        this.terminalView.dispatchKeyEvent(keyEvent);
        return true;
    }
}
