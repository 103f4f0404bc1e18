/*
 * Activity that compares two files side by side. On a fresh start, the "file1" and "file2" extras
 * of its intent become two DocumentTab sessions, held in the view model and loaded into the diff
 * view's two editors. Menu actions step between changes and send undo and redo to the focused
 * editor. They also save each side that has content, while back asks before that content is
 * discarded. Load and save results go to DiffEditObserver, and several steps are native methods.
 */
package com.dratenex.nmm.diff;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupWindow;

import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import diff.ui.DiffEditObserver;
import diff.ui.DiffOptionsPopup;
import app.dialog4.ConfirmDialogFragment;
import in.mfile.R;

import com.dratenex.protect.NativeUtil;

import app.editor.ui.DocumentTab;
import app.editor.ui.ScriptKeyHandler;

import app.ui.binding.MainActivityBinding2;

import diff.ui.DiffActivityApi;
import diff.ui.DiffTextViewModel;

import widget.DialogWrapper;

import commons.text.ScintillaView;
import commons.text.TextDiffView;

import mao.commons.jlua.LuaState;

import baseui.ActivityCallback;
import app.storage.access.ThemedActivity;

public class DiffTextActivity extends ThemedActivity {
    public static final int INITIAL_STATE;

    static {
        INITIAL_STATE = 0;
        // Runs once when the class loads, before any instance exists or any of its native methods
        // is used.
        NativeUtil.classesInit0(134);
    }

    public final ScriptKeyHandler diffOptions = new ScriptKeyHandler();
    /**
     * Activity-scoped view model whose sessions list holds the DocumentTab for each side and
     * outlives recreation of the activity.
     */
    public DiffTextViewModel diffPanel;
    public MainActivityBinding2 textEditor;
    public LuaState luaEngine;
    public DialogWrapper dialog;
    public MenuItem undoItem;
    public MenuItem redoItem;
    public MenuItem saveItem;
    public boolean modified;
    public final ActivityCallback actionHandler = new ActivityCallback(1, this);

    public DiffActivityApi textSettings;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        diffPanel = new ViewModelProvider(this).get(DiffTextViewModel.class);
        textEditor = (MainActivityBinding2) DataBindingUtil.setContentView(this, R.layout.activity_diff_text);
        textEditor.viewModel = diffPanel;
        // The view model is assigned to the field directly, so invalidateAll makes the binding
        // read it again.
        textEditor.invalidateAll();
        setSupportActionBar(textEditor.toolbar);
        // The comparison options last chosen; the settings button changes them.
        DiffOptionsPopup.applySaved(textEditor.diffView);
        // Each click shows a new options popup and keeps the latest one in popupWindow.
        textEditor.fabButton.setOnClickListener(v -> popupWindow = DiffOptionsPopup.show(this, v, textEditor.diffView));
        // Loads only on a fresh start. After recreation the view model already holds the sessions,
        // and loading again would add two more tabs.
        if (savedInstanceState == null) {
            N(getIntent());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The engine is closed only if one was created; otherwise the field stays null.
        if (luaEngine != null) {
            luaEngine.close();
        }
    }

    @Override
    public final void onBackPressed() {
        // Unsaved edits are dropped only once confirmed.
        for (Object session : diffPanel.sessions) {
            // The first tab with content stops the loop and shows the dialog. The activity
            // finishes only on confirm, and cancelling keeps it open. With no such tab, the
            // default back behaviour runs.
            if (((DocumentTab) session).hasContent()) {
                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance("", getString(R.string.discard),
                        getString(R.string.cancel), getString(R.string.diff_discard_changes));
                dialog.listener = confirm -> {
                    if (confirm) {
                        finish();
                    }
                };
                dialog.show(getSupportFragmentManager(), "discard");
                return;
            }
        }
        super.onBackPressed();
    }

    public final native void J();

    public final void N(Intent intent) {
        // The file manager's compare action names the two files.
        String path1 = intent == null ? null : intent.getStringExtra("file1");
        String path2 = intent == null ? null : intent.getStringExtra("file2");
        // Both extras are required. With a null intent or either path missing, nothing is loaded
        // and the screen stays empty.
        if (path1 != null && path2 != null) {
            M(FileSystemRegistry.fromPath(path1), FileSystemRegistry.fromPath(path2), false, false);
        }
    }

    @Override
    public final native void onNewIntent(Intent intent);

    public final void M(FilePath contentsFile1, FilePath contentsFile2, boolean isDir, boolean sub) {
        // Only pairs of files are supported; N passes false, so it never reaches this throw.
        if (isDir) {
            throw new UnsupportedOperationException("DiffTextActivity folder comparison");
        }
        // Each side loads into its editor; the diff runs once both are there.
        DocumentTab left = new DocumentTab(null, contentsFile1);
        DocumentTab right = new DocumentTab(null, contentsFile2);
        diffPanel.sessions.add(left);
        diffPanel.sessions.add(right);
        diffPanel.lifecycleHelper.set(left);
        // Both loads run asynchronously and report to DiffEditObserver, built with 0 here, while
        // the save path builds it with 1.
        left.firstLoadAsync(textEditor.diffView.edit1).observe(this, new DiffEditObserver(this, 0));
        right.firstLoadAsync(textEditor.diffView.edit2).observe(this, new DiffEditObserver(this, 0));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.diff_text_menu, menu);
        // Cached for later updates; these fields stay null until the menu has been created.
        saveItem = menu.findItem(R.id.save_file);
        undoItem = menu.findItem(R.id.undo);
        redoItem = menu.findItem(R.id.redo);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return I(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return super.onKeyShortcut(keyCode, event);
    }

    public final boolean I(int menuId) {
        if (menuId == R.id.diff_next_change) {
            return textEditor.diffView.moveToNextDiff();
        } else if (menuId == R.id.diff_prev_change) {
            return textEditor.diffView.moveToPrevDiff();
        } else if (menuId == R.id.undo || menuId == R.id.redo) {
            // on the side being edited
            TextDiffView diffView = textEditor.diffView;
            // When neither editor has focus the action goes to the second editor; the menu id
            // itself tells performAction which action to run.
            return (diffView.getEdit1().isFocused() ? diffView.getEdit1() : diffView.getEdit2()).performAction(menuId);
        } else if (menuId == R.id.save_file) {
            // Each edited side is written back to its file.
            for (Object session : diffPanel.sessions) {
                DocumentTab tab = (DocumentTab) session;
                if (tab.hasContent()) {
                    // Only sides with content are saved, each asynchronously, and true is returned
                    // even when nothing was saved.
                    tab.saveAsync().observe(this, new DiffEditObserver(this, 1));
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public final native void O(DocumentTab documentTab, FilePath f);

    public final native void Q();

    public final native boolean H(DocumentTab documentTab);

    public final native ScintillaView K(DocumentTab documentTab);

    public PopupWindow popupWindow;

    public final native void P(String str, ScintillaView scintillaView);

    public DialogWrapper confirmDialog;

    public final native void R();

    public final native void L(boolean enableUndo, boolean enableRedo);

    /** Set while a just-triggered action is being debounced; ActionTask clears it. */
    public boolean recentlyTriggered;
}
