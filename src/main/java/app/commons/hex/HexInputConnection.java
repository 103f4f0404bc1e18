/*
 * Connects the soft keyboard to HexView: the IME edits a scratch buffer shared with the view, and
 * each commitText or finishComposingText passes that buffer to commitBuffer and then clears it.
 * commitBuffer either inserts the text's bytes as they are or decodes hex digits into the document
 * inside a batch edit, updating the selection spans and the half-entered nibble state. Key events
 * go straight to the view.
 */
package app.commons.hex;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import codec.HexCodec;
import app.dorvilin.DorviLin;

public final class HexInputConnection extends BaseInputConnection {
    public final HexView editor;
    public final SpannableStringBuilder buffer;

    public HexInputConnection(HexView targetView) {
        // Passing true makes this a full editor, so the IME works against the Editable that
        // getEditable returns.
        super(targetView, true);
        editor = targetView;
        buffer = editor.textBuffer;
        // Every connection starts from an empty buffer with the caret at 0.
        buffer.clear();
        Selection.setSelection(buffer, 0);
    }

    /**
     * Sends text from the IME to the editor, as raw bytes or as hex digits.
     */
    public final void commitBuffer(SpannableStringBuilder ssb) {
        HexView v = editor;
        if (v.getInputMode() == 1) {
            // ASCII mode
            v.insertBytes(ssb.toString().getBytes());
            return;
        }

        String t = ssb.toString();
        SpannedBuffer b = v.text;
        if (b == null) {
            return;
        }
        DorviLin p = b.pieces;
        if (TextUtils.isEmpty(t)) {
            return;
        }
        long lower = b.getStart(Selections.SELECTION_START_KEY);
        long upper = b.getStart(Selections.SELECTION_END_KEY);
        // The selection spans may be stored in either order, so they are sorted before use.
        if (lower > upper) {
            long e = lower;
            lower = upper;
            upper = e;
        }
        if (lower < 0 || upper > p.length) {
            return;
        }

        int length = t.length();
        if (length == 0) {
            return;
        }
        // A single non-hex character rejects the whole input, so nothing partial is written.
        for (int i = 0; i < length; i++) {
            if (HexCodec.digitValue(t.charAt(i)) == -1) {
                return;
            }
        }

        if (lower != upper) {
            // when a range is selected, replace it directly
            b.beginBatch();

            // replace all input characters
            byte[] data = HexCodec.toBytes(t);
            if (data != null) {
                b.replace(lower, upper, data);
                lower += data.length;
                upper = lower;
                Selections.setCursor(b, lower);
            }

            // process remaining single character
            if ((length & 1) == 1) {
                int value = HexCodec.digitValue(t.charAt(length - 1));
                if (value != -1) {
                    // The odd trailing digit becomes the high nibble of a new byte at the cursor,
                    // so '7' inserts 0x70.
                    b.replace(lower, upper, new byte[]{(byte) (value << 4)});
                    // Nonzero nibble marks a byte that is half entered, so the next digit
                    // completes its low nibble.
                    b.nibble = 1;
                    Selections.setCursor(b, lower);
                }
            }

            b.endBatch();
        } else {
            b.beginBatch();
            try {
                // A pending nibble means an earlier digit started a byte; the first new digit
                // completes it, and the cursor is read again because inputNibble may move it.
                if (b.nibble != 0) {
                    // first character is used to edit the byte pointed by the caret
                    int value = HexCodec.digitValue(t.charAt(0));
                    t = t.substring(1);
                    if (value != -1) {
                        v.inputNibble(b, value);
                    }
                    lower = b.getStart(Selections.SELECTION_START_KEY);
                    upper = b.getStart(Selections.SELECTION_END_KEY);
                    if (lower > upper) {
                        lower = upper;
                    }
                }
                if (t.length() == 0) {
                    return;
                }
                byte[] data = HexCodec.toBytes(t);
                if (data != null) {
                    if (v.editMode == 0) {
                        // overwrite mode
                        upper = Math.min(lower + data.length, p.length);
                    } else {
                        // insert mode, does not overwrite
                        upper = lower;
                    }
                    b.replace(lower, upper, data);
                    Selections.setCursor(b, lower + data.length);
                }

                // process remaining single character
                int remaining = t.length();
                // With an odd number of digits, the last one is also passed to inputNibble, which
                // starts a half-entered byte.
                if ((remaining & 1) == 1) {
                    int i = HexCodec.digitValue(t.charAt(remaining - 1));
                    if (i != -1) {
                        v.inputNibble(b, i);
                    }
                }
            } finally {
                // endBatch also runs on the early return taken when only the pending nibble was
                // consumed.
                b.endBatch();
            }
        }
    }

    @Override
    public final boolean beginBatchEdit() {
        // Incremented here and decremented in endBatchEdit, so the counter stays nonzero while an
        // IME batch is open.
        editor.focusSerial++;
        return true;
    }

    @Override
    public final boolean commitText(CharSequence text, int newCursorPosition) {
        // The base class first applies the text to the scratch buffer, which is then decoded into
        // the document.
        super.commitText(text, newCursorPosition);
        commitBuffer(buffer);
        buffer.clear();
        return true;
    }

    @Override
    public final boolean endBatchEdit() {
        editor.focusSerial--;
        return true;
    }

    @Override
    public final boolean finishComposingText() {
        super.finishComposingText();
        commitBuffer(buffer);
        buffer.clear();
        return true;
    }

    @Override
    public final Editable getEditable() {
        return buffer;
    }

    @Override
    public final ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        ExtractedText extract = new ExtractedText();
        // The whole scratch buffer is reported from offset 0, with the selection bounds put in
        // ascending order.
        extract.startOffset = 0;
        SpannableStringBuilder ssb = buffer;
        int a = Selection.getSelectionStart(ssb);
        int b = Selection.getSelectionEnd(ssb);
        if (a > b) {
            int t = a;
            a = b;
            b = t;
        }
        extract.selectionStart = a;
        extract.selectionEnd = b;
        extract.text = ssb;
        return extract;
    }

    @Override
    public final boolean sendKeyEvent(KeyEvent event) {
        // The view handles keys itself; true is returned whether or not it consumed them.
        editor.dispatchKeyEvent(event);
        return true;
    }
}
