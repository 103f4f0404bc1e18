package commons.text;

import android.view.View;

import listeners.DefaultEditorCallback;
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
        // kind selects how target is cast: 0 for TextDiffView, 1 for ToggleItem, anything else for
        // SwitchItem.
        switch (this.kind) {
            case 0: {
                final var textDiffView = (TextDiffView) this.target;
                final var left = textDiffView.leftEditor;
                if (left != null && left.callback != null) {
                    ((DefaultEditorCallback) left.callback).onUpdate(left, left.textBuffer);
                }
                
                final var right = textDiffView.rightEditor;
                if (right != null && right.callback != null) {
                    ((DefaultEditorCallback) right.callback).onUpdate(right, right.textBuffer);
                }
                
                // Only a focus change on one of the two editors picks a side; other views only
                // cause the refresh above.
                final var listener = textDiffView.focusListener;
                if (listener != null) {
                    if (v == textDiffView.leftEditor) {
                        listener.onSideFocused(textDiffView.leftSide);
                    } else if (v == textDiffView.rightEditor) {
                        listener.onSideFocused(textDiffView.rightSide);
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
                item.hasFocus = hasFocus;
                item.refreshState();
                
                // Losing focus unchecks the switch and clears its dirty mark.
                if (!hasFocus) {
                    item.setChecked(false);
                    item.dirty = false;
                }
            }
        }
    }
}
