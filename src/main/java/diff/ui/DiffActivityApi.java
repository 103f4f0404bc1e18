/*
 * Lets Lua scripts drive the diff screen that the activity hosts, by mapping each NmmApi call onto
 * the activity, its TextDiffView and the shared DiffTextViewModel. Which side a call acts on comes
 * from the view model: lifecycleHelper holds the current DocumentTab, and that tab's index in
 * sessions selects the pane, with 1 for the right pane and anything else for the left. The find
 * and replace wrappers are created on first request and share the view model's searchState. Key
 * calls are sent to the activity as down/up pairs, and wrap changes are saved to preferences
 * before they are applied. Buffer switching, Ex commands and line numbering report unsupported.
 */
package diff.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import app.editor.ui.DocumentTab;
import app.editor.ui.FindReplaceState;

import com.dratenex.nmm.TextEditorPrefs;
import com.dratenex.nmm.diff.DiffTextActivity;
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
 * Lua API interface bridge for the diff editor.
 */
public final class DiffActivityApi
        extends NmmApi {
    /** Find field for Lua interface */
    public SearchField findField;
    /** Replace field for Lua interface */
    public SearchField replaceField;
    /** The diff text activity instance */
    public final DiffTextActivity activity;
    /** The diff view being controlled */
    public final TextDiffView diffView;
    /** EditText for find input */
    public final EditText findEdit;
    /** EditText for replace input */
    public final EditText replaceEdit;
    /** View model for diff state management */
    public final DiffTextViewModel viewModel;

    /**
     * Every collaborator comes from the activity; findField and replaceField stay null until a
     * script first asks for them.
     */
    public DiffActivityApi(LuaState L, DiffTextActivity activity, TextDiffView diffView, EditText findEdit, EditText replaceEdit, DiffTextViewModel viewModel) {
        super(L);
        this.activity = activity;
        this.diffView = diffView;
        this.findEdit = findEdit;
        this.replaceEdit = replaceEdit;
        this.viewModel = viewModel;
    }

    /**
     * Navigates to next buffer (not supported in diff context).
     */
    @Override
    public final void bufferNext() {
        notSupported();
    }

    /**
     * Navigates to previous buffer (not supported in diff context).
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
        if (!activity.I(itemId)) {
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
        // lifecycleHelper holds the side currently in use, and the cast expects it to hold only a
        // DocumentTab or nothing.
        DocumentTab state = (DocumentTab) viewModel.lifecycleHelper.get();
        if (state != null) {
            Document result = state.getDocument();
            if (result != null) {
                return result;
            }
        }
        // A missing current side and a side whose document has not loaded yet both end here, so a
        // script gets an exception instead of null.
        throw new RuntimeException("no document buffer");
    }

    /**
     * Executes Ex command (not supported in diff context).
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
        DiffTextViewModel vm = this.viewModel;
        DocumentTab current = (DocumentTab) vm.lifecycleHelper.get();
        // The current tab's position in sessions picks the pane: index 1 returns the right editor,
        // and any other index, such as 0 for the left tab, returns the left editor.
        int idx = vm.sessions.indexOf(current);
        if (idx == 1) {
            return diffView.getEdit2();
        } else {
            return diffView.getEdit1();
        }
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
        DiffTextViewModel vm = this.viewModel;
        DocumentTab state = (DocumentTab) vm.lifecycleHelper.get();
        if (state == null) {
            return null;
        }
        // When no side is current this returns null instead of throwing, unlike getDocument.
        return state.file;
    }

    /**
     * Gets the find field text field.
     *
     * @return find field text field
     */
    @Override
    public final synchronized ITextField getFindTextField() {
        // The wrapper is built once and then reused, and synchronized stops two threads from
        // building two of them; the find wrapper is built with 0 and the replace wrapper with 1,
        // and both sit on the same searchState.
        if (findField == null) {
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
            replaceField = new SearchField(viewModel.searchState, replaceEdit, 1);
        }
        return replaceField;
    }

    /**
     * Loads configuration settings.
     */
    @Override
    public final void loadConfig(String name, String name2) {
        TextDiffView edit = diffView;
        viewModel.e(edit, name, name2, name2);
    }

    /**
     * Moves to next diff change.
     *
     * @return true if next diff exists, false otherwise
     */
    @Override
    public final boolean nextDiffChange() {
        // The boolean from the diff view reaches the script unchanged, so false means there was no
        // further change to move to.
        return diffView.moveToNextDiff();
    }

    @Override
    public final void openFind() {
        // The shared search panel opens seeded with a string derived from the current editor's
        // text.
        String text = com.bumptech.glide.d_2.F(getEditor().getText());
        viewModel.searchState.show(text);
    }

    @Override
    public final void openReplace() {
        String text = com.bumptech.glide.d_2.F(getEditor().getText());
        // Seeding is the same as in openFind; the extra step sets the shared state's observable
        // replaceFlag to true after show.
        FindReplaceState state = viewModel.searchState;
        state.show(text);
        ((ObservableBoolean) state.replaceFlag).set(true);
    }

    /**
     * Moves to previous diff change.
     *
     * @return true if previous diff exists, false otherwise
     */
    @Override
    public final boolean previousDiffChange() {
        return diffView.moveToPrevDiff();
    }

    @Override
    public final void sendKey(int keyCode) {
        // A key press is imitated as ACTION_DOWN (0) followed by ACTION_UP (1) for the same key
        // code, both dispatched through the activity so they pass through its normal key routing.
        KeyEvent event = new KeyEvent(0, keyCode);
        DiffTextActivity activity = this.activity;
        activity.dispatchKeyEvent(event);
        activity.dispatchKeyEvent(new KeyEvent(1, keyCode));
    }

    @Override
    public final void sendKeyMeta(int keyCode, int metaState) {
        // This builds the same down/up pair with the long constructor so metaState travels with
        // both events; downTime, eventTime and repeat are all 0.
        KeyEvent event = new KeyEvent(0L, 0L, 0, keyCode, 0, metaState);
        DiffTextActivity activity = this.activity;
        activity.dispatchKeyEvent(event);
        activity.dispatchKeyEvent(new KeyEvent(0L, 0L, 1, keyCode, 0, metaState));
    }

    /**
     * Enables or disables line numbering (not supported in diff context).
     */
    @Override
    public final void setLineNumber(boolean b) {
        notSupported();
    }


    /**
     * Sets the word wrap mode.
     *
     * @param mode wrap mode to apply
     */
    @Override
    public final void setWrapMode(int mode) {
        // The style is saved to preferences first, then applied to both panes through the diff
        // view, and the options menu is invalidated last so Android prepares it again with the new
        // mode.
        TextEditorPrefs.setWrapStyle(mode);
        TextDiffView edit = diffView;
        edit.setWrapMode(mode);
        DiffTextActivity activity = this.activity;
        activity.invalidateOptionsMenu();
    }
}
