/*
 * Adapts an EditText and the search bar's FindReplaceState to the scripting ITextField interface.
 * Text calls go straight to the view. The enabled flag is read or written in whichever
 * ObservableBoolean kind picks. All calls touch the view directly, so they belong on the UI
 * thread.
 */
package search;

import android.text.Editable;
import android.widget.EditText;

import androidx.databinding.ObservableBoolean;

import app.editor.ui.FindReplaceState;
import com.dratenex.openapi.ITextField;

/**
 * The find (kind 0) or replace (kind 1) input of a search bar, as seen by Lua scripts. Enabled
 * means the state shows that input.
 */
public final class SearchField implements ITextField {
    public final FindReplaceState state;
    public final EditText view;
    public final int kind;

    public SearchField(FindReplaceState state, EditText view, int kind) {
        this.state = state;
        this.view = view;
        this.kind = kind;
    }

    private ObservableBoolean flag() {
        // Any kind other than 0 selects replaceFlag; the cast expects both state fields to hold
        // ObservableBooleans.
        return (ObservableBoolean) (kind == 0 ? state.findFlag : state.replaceFlag);
    }

    @Override
    public String getText() {
        return view.getText().toString();
    }

    @Override
    public void setText(String text) {
        view.setText(text);
        // Puts the cursor after the new text.
        view.setSelection(view.length());
    }

    @Override
    public void insertText(String text) {
        Editable editable = view.getText();
        // Selection ends may come reversed or as -1 with no selection; ordering and clamping to 0
        // gives a valid range, so a selection from 5 to 2 replaces 2..5 and -1 inserts at the
        // start.
        int start = Math.max(0, Math.min(view.getSelectionStart(), view.getSelectionEnd()));
        int end = Math.max(0, Math.max(view.getSelectionStart(), view.getSelectionEnd()));
        editable.replace(start, end, text);
    }

    @Override
    public void appendText(String text) {
        // Appends at the end regardless of where the cursor is.
        view.append(text);
    }

    @Override
    public boolean isEnable() {
        return flag().get();
    }

    @Override
    public void setEnable(boolean enable) {
        flag().set(enable);
    }

    @Override
    public boolean isFocused() {
        return view.isFocused();
    }
}
