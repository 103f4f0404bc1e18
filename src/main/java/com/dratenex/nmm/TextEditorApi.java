/*
 * Implements the NmmApi that editor scripts call, turning each request into work on
 * TextEditorActivity, its EditorViewModel and the ScintillaView: switching tabs, opening
 * documents, running commands, search fields, key events and Termux runs. Several calls read the
 * current tab from bufferManager.currentData and do nothing when none is shown, while getDocument
 * throws instead. runInTermux and onTermuxRunResult work as a pair: the first stores a Lua state
 * under a fresh execution id, and the second looks it up when the result Intent arrives, calls it
 * once and forgets it.
 */
package com.dratenex.nmm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.EditText;

import app.storage.access.ThemedActivity;
import lua.bridge.JavaBridge;
import app.editor.ui.DocumentTab;
import app.editor.ui.EditorViewModel;
import app.editor.ui.FindReplaceState;
import app.vfs.FilePath;
import com.dratenex.openapi.ITextField;
import com.dratenex.openapi.NmmApi;
import mao.commons.jlua.LuaState;
import commons.text.Document;
import commons.text.ScintillaView;
import androidx.databinding.ObservableBoolean;
import search.SearchField;

import java.util.ArrayList;

public final class TextEditorApi extends NmmApi {
    public final TextEditorActivity activity;
    public final ScintillaView editor;
    /**
     * Created lazily in getFindTextField; replaceField works the same way in getReplaceTextField.
     */
    public SearchField findField;
    /**
     * The activity passes its replaceInput view here, the field that holds the query.
     */
    public final EditText findInput;
    public SearchField replaceField;
    public final EditText replaceInput;
    /**
     * Maps each execution id to the Lua state waiting for that Termux run's result.
     */
    public final SparseArray pendingCommands = new SparseArray<>();
    /**
     * Incremented and read under the object's lock in runInTermux, so ids start at 1 and no two
     * runs share one.
     */
    public volatile int executionId;
    public final EditorViewModel bufferManager;

    public TextEditorApi(LuaState luaState, TextEditorActivity editorActivity, ScintillaView editor, EditText findInput, EditText replaceInput, EditorViewModel bufferManager) {
        super(luaState);
        this.activity = editorActivity;
        this.editor = editor;
        this.findInput = findInput;
        this.replaceInput = replaceInput;
        this.bufferManager = bufferManager;
    }

    @Override
    public final void bufferNext() {
        EditorViewModel manager = bufferManager;
        DocumentTab current = (DocumentTab) manager.currentData.getValue();
        ArrayList tabs = manager.items;
        int index = tabs.indexOf(current);
        // When the current tab is missing from the list, or no tab is current, the selection stays
        // as it is.
        if (index != -1) {
            index++;
            // Wraps past the last tab: with 3 tabs at index 2, index becomes 3, which is greater
            // than 2, so tab 0 is selected.
            manager.selectTab(index > tabs.size() - 1 ? 0 : index);
        }
    }

    @Override
    public final void bufferPrev() {
        EditorViewModel manager = bufferManager;
        DocumentTab current = (DocumentTab) manager.currentData.getValue();
        ArrayList tabs = manager.items;
        int index = tabs.indexOf(current);
        if (index != -1) {
            int previous = index - 1;
            // Wraps before the first tab: from index 0, previous is -1, so the last tab (size - 1)
            // is selected.
            manager.selectTab(previous < 0 ? tabs.size() - 1 : previous);
        }
    }

    @Override
    public final void createDocument(FilePath filePath) {
        if (filePath == null) {
            this.activity.replaceDocumentFallback(this.editor);
        } else {
            ThemedActivity.persistUriPermission(filePath);
            // Unlike the activity's openFile, this always reads through loadAsync and adds no
            // recent entry; ResultObserver kind 8 then shows the tab, reports any load error and
            // applies the read-only-open setting.
            this.activity.bufferManager.loadFile(filePath)
                    .loadAsync(this.activity.binding.editor)
                    .observe(this.activity, new ResultObserver(this.activity, 8));
        }
    }

    @Override
    public final void doMenuItemSelected(int i) {
        // Uses the options menu's dispatch, so an id it does not know throws
        // UnsupportedOperationException.
        this.activity.handleMenuItem(i);
    }

    @Override
    public final void execCommand(String str, String arguments, boolean workspace, int mode) {
        // Splits on semicolons and newlines into NAME=value entries, so "A=1;B=2" gives ["A=1",
        // "B=2"]. Null or empty arguments give null, which runCommand treats as no entries.
        String[] args = TextUtils.isEmpty(arguments) ? null : arguments.split("[;\n]");
        // workspace becomes runCommand's inTerminal flag, so a modified tab is saved before the
        // command runs. The empty folder makes runCommand use the file's own folder.
        this.activity.runCommand(str, args, workspace, "", mode);
    }

    @Override
    public final Context getContext() {
        return this.activity;
    }

    @Override
    public final Document getDocument() {
        DocumentTab current = (DocumentTab) bufferManager.currentData.getValue();
        if (current != null) {
            Document document = current.getDocument();
            if (document != null) {
                return document;
            }
        }
        // With no tab or no loaded document, scripts get this exception rather than null.
        throw new RuntimeException("no document buffer");
    }

    @Override
    public final FilePath getFile() {
        DocumentTab current = (DocumentTab) bufferManager.currentData.getValue();
        // null when no tab is current.
        return current == null ? null : current.file;
    }

    @Override
    public final synchronized ITextField getFindTextField() {
        if (this.findField == null) {
            // The third argument tells the two fields apart: 0 here for find, 1 in
            // getReplaceTextField for replace.
            this.findField = new SearchField(bufferManager.findReplace, this.findInput, 0);
        }
        return this.findField;
    }

    @Override
    public final synchronized ITextField getReplaceTextField() {
        if (this.replaceField == null) {
            this.replaceField = new SearchField(bufferManager.findReplace, this.replaceInput, 1);
        }
        return this.replaceField;
    }

    @Override
    public final boolean hasTermuxResult(Intent intent) {
        return intent != null && intent.hasExtra("result");
    }

    @Override
    public final void onTermuxRunResult(Intent intent) {
        SparseArray pending = this.pendingCommands;
        if (intent != null) {
            try {
                Bundle resultBundle = intent.getBundleExtra("result");
                // A missing extra gives 0, and ids start at 1, so such an Intent matches no stored
                // state.
                int execId = intent.getIntExtra("execution_id", 0);
                LuaState callback = (LuaState) pending.get(execId);
                if (callback != null) {
                    // Removed before the call, so a repeated result for the same id finds nothing.
                    pending.remove(execId);
                    JavaBridge.pushBundle(callback, resultBundle);
                    // The bundle is the single argument and no results are kept; the state is then
                    // closed, so each stored state runs only once.
                    callback.call(1, 0);
                    callback.close();
                }
            } catch (Exception ex) {
                // Errors from the callback are only printed.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void openFind() {
        String selected = com.bumptech.glide.d_2.F(this.editor.getText());
        EditorViewModel manager = bufferManager;
        // With no tab shown, the find bar is not opened.
        if (manager.currentData.getValue() == null) {
            return;
        }
        manager.findReplace.show(selected);
    }

    @Override
    public final void openReplace() {
        String selected = com.bumptech.glide.d_2.F(this.editor.getText());
        EditorViewModel manager = bufferManager;
        if (manager.currentData.getValue() == null) {
            return;
        }
        // Opens the bar as openFind does, then raises replaceFlag.
        FindReplaceState state = manager.findReplace;
        state.show(selected);
        ((ObservableBoolean) state.replaceFlag).set(true);
    }

    @Override
    public final void loadConfig(String str, String str2) {
        DocumentTab current = (DocumentTab) bufferManager.currentData.getValue();
        // Ignored when no tab is current.
        if (current != null) {
            current.applyConfig(this.editor, str, str2);
        }
    }

    @Override
    public final void runInTermux(Intent intent, LuaState luaState) {
        int execId;
        // Increment and read happen together under the lock, so concurrent calls cannot receive
        // the same id.
        synchronized (this) {
            this.executionId++;
            execId = this.executionId;
        }
        // The reply Intent targets this activity and carries the id in execution_id, the extra
        // that onTermuxRunResult reads.
        Intent termuxIntent = new Intent(this.activity, TextEditorActivity.class);
        termuxIntent.putExtra("execution_id", execId);
        // execId doubles as the request code, so each run gets its own PendingIntent instead of
        // updating an earlier one. FLAG_MUTABLE lets the receiver add its result extras, and
        // FLAG_ONE_SHOT allows a single use.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.activity, execId, termuxIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
        intent.putExtra("com.termux.RUN_COMMAND_PENDING_INTENT", pendingIntent);
        try {
            // Stored before startService, so the callback is already registered when a result
            // arrives. If startService throws, the entry is removed and the exception is passed
            // on.
            this.pendingCommands.put(execId, luaState);
            this.activity.startService(intent);
        } catch (Exception ex) {
            this.pendingCommands.remove(execId);
            throw ex;
        }
    }

    @Override
    public final void sendKey(int keyCode) {
        KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        // Down and up events both go through the activity's dispatchKeyEvent, so a command's
        // shortcut is handled as it would be for a hardware key.
        this.activity.dispatchKeyEvent(keyDown);
        KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        this.activity.dispatchKeyEvent(keyUp);
    }

    @Override
    public final void sendKeyMeta(int keyCode, int meta) {
        // Same as sendKey but with a meta state such as Ctrl; the event times and repeat count are
        // 0.
        KeyEvent keyDown = new KeyEvent(0L, 0L,
                KeyEvent.ACTION_DOWN, keyCode, 0, meta);
        this.activity.dispatchKeyEvent(keyDown);
        KeyEvent keyUp = new KeyEvent(0L, 0L,
                KeyEvent.ACTION_UP, keyCode, 0, meta);
        this.activity.dispatchKeyEvent(keyUp);
    }

    @Override
    public final ScintillaView getEditor() {
        return this.editor;
    }
}
