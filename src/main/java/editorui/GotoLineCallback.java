/*
 * Built with the editor's layout, text and selection bounds when the prompt opens, and run once
 * with the typed text. It then either rewrites the selection through SelectionUtils and scrolls,
 * or hands the line to the editor's own gotoLine.
 */
package editorui;

import app.dialog4.StringCallback;

import commons.text.NativeSpannableText;
import commons.text.NativeUtils;
import commons.text.ScintillaView;
import commons.text.SelectionUtils;
import commons.text.TextLayout;

/**
 * Answer of the editor's go-to-line prompt: the typed 1-based line number, clamped to the
 * document. With a selection [start, end) the selection is extended from start to that line;
 * without one the caret moves there. Input that is not a number does nothing.
 */
public final class GotoLineCallback implements StringCallback {
    public final TextLayout layout;
    public final NativeSpannableText text;
    public final ScintillaView editor;
    public final int start;
    public final int end;

    public GotoLineCallback(TextLayout layout, NativeSpannableText text, ScintillaView editor, int start, int end) {
        this.layout = layout;
        this.text = text;
        this.editor = editor;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onResult(String input) {
        int line;
        try {
            line = Integer.parseInt(input.trim()) - 1;
        } catch (RuntimeException e) {
            return;
        }
        // Clamps to [0, lineCount - 1]: e.g. "0" becomes -1 and then 0, and 500 in a 120-line
        // document becomes 119.
        line = Math.max(0, Math.min(line, editor.getLineCount() - 1));
        if (start != end) {
            // The anchor stays at start and the new end is the position the layout gives for the
            // 0-based line; scrollCaret then brings that end into view.
            SelectionUtils.setSelection(text, start, NativeUtils.getPositionFromLine0(layout.layoutPtr, line));
            editor.scrollCaret();
        } else {
            editor.gotoLine(line, false);
        }
    }
}
