/*
 * Lets Lua scripts drive the diff comparison shown inside DiffFragment's dialog, by mapping NmmApi
 * calls onto the fragment, its TextDiffView and the fragment-scoped DiffViewModel. As in the
 * activity bridge, the current DocumentTab comes from lifecycleHelper and its index in sessions
 * selects the pane. Menu ids go through the fragment's Z, keys are dispatched to the dialog, and
 * find and replace open with an empty query. loadConfig reapplies each side's language and the
 * shared style, and setWrapMode ends by calling the fragment's b0. Buffer switching, Ex commands
 * and line numbering report unsupported.
 */
package diff.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import app.editor.ui.DocumentTab;
import app.editor.ui.FindReplaceState;

import com.dratenex.nmm.TextEditorPrefs;
import com.dratenex.openapi.ITextField;
import com.dratenex.openapi.NmmApi;

import commons.text.Document;
import commons.text.ScintillaView;
import commons.text.TextDiffView;

import mao.commons.jlua.LuaState;

import search.SearchField;

import androidx.databinding.ObservableBoolean;

import app.vfs.FilePath;

/**
 * Lua API bridge for the diff editor in a fragment context.
 */
public final class DiffDialogApi
        extends NmmApi {
    /** Find text field wrapper (lazily initialized) */
    public SearchField findField;
    /** Replace text field wrapper (lazily initialized) */
    public SearchField replaceField;
    /** Reference to the containing fragment */
    public final DiffFragment owner;
    /** Dialog instance for key event dispatching */
    public final Dialog dialog;
    /** Primary activity context */
    public final androidx.appcompat.app.AppCompatActivity activity;
    /** Diff view widget */
    public final TextDiffView editView;
    /** Find input field */
    public final EditText findEdit;
    /** Replace input field */
    public final EditText replaceEdit;
    /** View model for diff state */
    public final DiffViewModel viewModel;

    /**
     * Creates a new API instance with all required dependencies.
     *
     * @param owner     fragment
     * @param L         Lua state for script execution
     * @param dialog    dialog
     * @param activity  activity context
     * @param editView  diff view widget
     * @param findEdit  search field
     * @param replaceEdit replace field
     * @param viewModel diff view model
     */
    public DiffDialogApi(
            DiffFragment owner,
            LuaState L,
            Dialog dialog,
            androidx.appcompat.app.AppCompatActivity activity,
            TextDiffView editView,
            EditText findEdit,
            EditText replaceEdit,
            DiffViewModel viewModel) {
        // The Lua state goes to NmmApi; the remaining references are stored unchecked, and the
        // search wrappers stay null until first use.
        super(L);
        this.owner = owner;
        this.dialog = dialog;
        this.activity = activity;
        this.editView = editView;
        this.findEdit = findEdit;
        this.replaceEdit = replaceEdit;
        this.viewModel = viewModel;
    }

    /**
     * Not supported in the diff view.
     */
    @Override
    public final void bufferNext() {
        notSupported();
    }

    /**
     * Not supported in the diff view.
     */
    @Override
    public final void bufferPrev() {
        notSupported();
    }

    /**
     * Handles menu item selection.
     *
     * @param itemId menu item identifier
     */
    @Override
    public final void doMenuItemSelected(int itemId) {
        // Z is the same method the toolbar uses, so next/previous change, undo, redo and save
        // behave the same from a script; any id for which Z returns false is reported as
        // unsupported, and that includes a next or previous move that found no change.
        if (!owner.Z(itemId)) {
            notSupported();
        }
    }

    /**
     * Gets the current document for operations.
     *
     * @return current document
     */
    @Override
    public final Document getDocument() {
        // The current side comes from lifecycleHelper, which the fragment first sets to the left
        // tab.
        DocumentTab state = (DocumentTab) viewModel.lifecycleHelper.get();
        if (state != null) {
            Document result = state.getDocument();
            if (result != null) {
                return result;
            }
        }
        // Reached both when no side is current and when the current side's document has not loaded
        // yet.
        throw new RuntimeException("no document buffer");
    }

    /**
     * Not supported in the diff view.
     */
    @Override
    public final void execCommand(String cmd, String arg, boolean flag, int count) {
        notSupported();
    }

    /**
     * Gets the view displaying current document.
     *
     * @return current document view
     */
    @Override
    public final ScintillaView getEditor() {
        DiffViewModel vm = this.viewModel;
        DocumentTab current = (DocumentTab) vm.lifecycleHelper.get();
        // For example, when the right tab is current, indexOf gives 1 and getEdit2 is returned;
        // for the left tab it gives 0, and so does any index other than 1, which falls back to
        // getEdit1.
        int idx = vm.sessions.indexOf(current);
        if (idx == 1) {
            return editView.getEdit2();
        }
        return editView.getEdit1();
    }

    /**
     * Gets the context associated with this API.
     *
     * @return context
     */
    @Override
    public final Context getContext() {
        return activity;
    }

    /**
     * Gets the currently focused file object.
     *
     * @return focused file object
     */
    @Override
    public final FilePath getFile() {
        DiffViewModel vm = this.viewModel;
        DocumentTab state = (DocumentTab) vm.lifecycleHelper.get();
        if (state == null) {
            return null;
        }
        // Returns null instead of throwing when no side is current, unlike getDocument.
        return state.file;
    }

    /**
     * Gets the find field text field.
     *
     * @return find field text field
     */
    @Override
    public final synchronized ITextField getFindTextField() {
        if (findField == null) {
            // The wrapper is built lazily under the lock so that exactly one exists; it is tied to
            // the view model's searchState and built with 0 for find.
            findField = new SearchField(viewModel.searchState, findEdit, 0);
        }
        return findField;
    }

    /**
     * Gets the replace text field.
     *
     * @return replace text field
     */
    @Override
    public final synchronized ITextField getReplaceTextField() {
        if (replaceField == null) {
            // Built the same way as the find wrapper, but over replaceEdit and with 1.
            replaceField = new SearchField(viewModel.searchState, replaceEdit, 1);
        }
        return replaceField;
    }

    /**
     * Re-applies the configuration to both editors.
     */
    @Override
    public final void loadConfig(String name, String key) {
        DiffViewModel vm = this.viewModel;
        // Nothing is reapplied until sessions holds both tabs, because c returns null while the
        // list is empty and e returns null while it has fewer than two entries.
        DocumentTab left = vm.c();
        DocumentTab right = vm.e();
        if (left != null && right != null) {
            TextDiffView editView = this.editView;
            // Each tab applies its language to its own pane, the left tab to getEdit1 and the
            // right tab to getEdit2, and the editor style is then applied once to the whole diff
            // view.
            left.applyLanguage(editView.getEdit1());
            right.applyLanguage(editView.getEdit2());
            editView.applyEditorStyle();
        }
    }

    /**
     * Moves to next diff change.
     *
     * @return true if next diff exists, false otherwise
     */
    @Override
    public final boolean nextDiffChange() {
        // The diff view's boolean is returned as is, so false means there is no later change.
        return editView.moveToNextDiff();
    }

    /**
     * Opens the find dialog.
     */
    @Override
    public final void openFind() {
        FindReplaceState state = viewModel.searchState;
        // Unlike the activity bridge, the panel opens with an empty query instead of text taken
        // from the editor.
        state.show("");
    }

    /**
     * Opens the replace dialog.
     */
    @Override
    public final void openReplace() {
        FindReplaceState state = viewModel.searchState;
        // Opens the same empty panel as openFind, then sets the shared replaceFlag to true.
        state.show("");
        ((ObservableBoolean) state.replaceFlag).set(true);
    }

    /**
     * Moves to previous diff change.
     *
     * @return true if previous diff exists, false otherwise
     */
    @Override
    public final boolean previousDiffChange() {
        return editView.moveToPrevDiff();
    }

    /**
     * Sends a key event.
     *
     * @param keyCode key code to send
     */
    @Override
    public final void sendKey(int keyCode) {
        // The events are dispatched to the dialog and not the activity, because the diff views
        // live in the dialog's window; ACTION_DOWN (0) is followed by ACTION_UP (1) for the same
        // key.
        KeyEvent event = new KeyEvent(0, keyCode);
        Dialog dialog = this.dialog;
        dialog.dispatchKeyEvent(event);
        dialog.dispatchKeyEvent(new KeyEvent(1, keyCode));
    }

    /**
     * Sends a key event with meta state.
     *
     * @param keyCode key code to send
     * @param metaState meta state flags
     */
    @Override
    public final void sendKeyMeta(int keyCode, int metaState) {
        // The same down/up pair as sendKey, built with the long constructor so metaState is
        // carried; times and repeat count are 0.
        KeyEvent event = new KeyEvent(0L, 0L, 0, keyCode, 0, metaState);
        Dialog dialog = this.dialog;
        dialog.dispatchKeyEvent(event);
        dialog.dispatchKeyEvent(new KeyEvent(0L, 0L, 1, keyCode, 0, metaState));
    }

    /**
     * Not supported in the diff view.
     */
    @Override
    public final void setLineNumber(boolean visible) {
        notSupported();
    }

    /**
     * Sets the word wrap mode.
     *
     * @param mode wrap mode to apply
     */
    @Override
    public final void setWrapMode(int mode) {
        // The preference is saved first, then both panes take the mode through the diff view, and
        // the fragment's b0 is called last.
        TextEditorPrefs.setWrapStyle(mode);
        TextDiffView editView = this.editView;
        editView.setWrapMode(mode);
        DiffFragment owner = this.owner;
        owner.b0();
    }
}
