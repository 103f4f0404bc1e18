/*
 * Passes caret moves in the diff fragment's editors to a native handler, which receives the editor
 * that moved and its new position and can reach the fragment through owner.
 */
package diff.ui;

import com.dratenex.protect.NativeUtil;

import commons.text.CaretListener;
import commons.text.ScintillaView;

/**
 * Caret listener for the editors of the diff fragment.
 */
public final class DiffCaretListener
        implements CaretListener {
    /** Reference to the diff fragment */
    public final DiffFragment owner;

    static {
        NativeUtil.classesInit0(101);
    }

    public DiffCaretListener(DiffFragment owner) {
        this.owner = owner;
    }

    /**
     * Called when the caret moves in an editor.
     *
     * @param editor   the ScintillaView that moved
     * @param position new caret position
     */
    @Override
    public final native void onCaretChanged(ScintillaView editor, int position);
}
