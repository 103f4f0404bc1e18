/*
 * Serves as one focus listener for three kinds of widget, choosing the behaviour by the `kind`
 * given at construction and casting `target` to match. With kind 0 it refreshes both editors of a
 * TextDiffView and reports the document of the side that fired. With kind 1 it reapplies a
 * ToggleItem's current state. Any other kind makes a SwitchItem track focus; on loss of focus the
 * item is unchecked and its dirty flag cleared. A target that does not fit its kind throws
 * ClassCastException.
 */
package commons.text;

import android.view.View;

import widgets.SwitchItem;
import widgets.ToggleItem;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    
    public final int kind;
    public final Object target;
    
    public FocusChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (this.kind) {
            case 0: {
                // This runs on both gain and loss of focus, so both sides refresh each time.
                final var textDiffView = (TextDiffView) this.target;
                final var left = textDiffView.edit1;
                if (left != null) {
                    left.notifyChanged();
                }
                
                final var right = textDiffView.edit2;
                if (right != null) {
                    right.notifyChanged();
                }
                
                final var listener = textDiffView.changeListener;
                if (listener != null) {
                    // Only a view that is one of the two editors reports a document; any other
                    // view reports nothing.
                    if (v == textDiffView.edit1) {
                        listener.onDocumentAttached(textDiffView.doc1);
                    } else if (v == textDiffView.edit2) {
                        listener.onDocumentAttached(textDiffView.doc2);
                    }
                }
                return;
            }
            case 1: {
                final ToggleItem item = (ToggleItem) this.target;
                item.applyState(item.currentState());
                return;
            }
            default: {
                final var item = (SwitchItem) this.target;
                // The focus flag is stored before refreshState so that the refresh sees it.
                item.hasFocus = hasFocus;
                item.refreshState();
                
                if (!hasFocus) {
                    item.setChecked(false);
                    item.dirty = false;
                }
            }
        }
    }
}
