package com.dratenex.nmm.diff;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupWindow;

import app.vfs.FilePath;

import com.dratenex.protect.NativeUtil;

import app.editor.ui.DocumentTab;
import app.editor.ui.ScriptKeyHandler;

import app.ui.binding.MainActivityBinding2;

import diff.ui.DiffActivityApi;
import diff.ui.DiffTextViewModel;

import widget.DialogWrapper;

import commons.text.ScintillaView;

import mao.commons.jlua.LuaState;

import baseui.ActivityCallback;
import app.storage.access.ThemedActivity;

/**
 * Activity showing a text comparison; nearly all behaviour is in native methods, so only fields
 * and signatures are visible here.
 */
public class DiffTextActivity extends ThemedActivity {
    public static final int INITIAL_STATE;

    static {
        INITIAL_STATE = 0;
        // Runs once when the class loads, before any native method of this activity is called.
        NativeUtil.classesInit0(134);
    }

    public final ScriptKeyHandler diffOptions = new ScriptKeyHandler();
    public DiffTextViewModel diffPanel;
    public MainActivityBinding2 textEditor;
    public LuaState luaEngine;
    public DialogWrapper dialog;
    public MenuItem undoItem;
    public MenuItem redoItem;
    public MenuItem saveItem;
    public boolean modified;
    /**
     * Created with the activity and shared for its lifetime.
     */
    public final ActivityCallback actionHandler = new ActivityCallback(1, this);

    public DiffActivityApi textSettings;

    @Override
    public final native void onCreate(Bundle savedInstanceState);

    @Override
    public final native void onDestroy();

    @Override
    public final native void onBackPressed();

    public final native void J();

    public final native void N(Intent intent);

    @Override
    public final native void onNewIntent(Intent intent);

    /**
     * Receives two paths plus flags for directory comparison and recursion into subfolders.
     */
    public final native void M(FilePath contentsFile1, FilePath contentsFile2, boolean isDir, boolean sub);

    @Override
    public final native boolean onCreateOptionsMenu(Menu menu);

    @Override
    public final native boolean onOptionsItemSelected(MenuItem item);

    @Override
    public final native boolean onKeyShortcut(int keyCode, KeyEvent event);

    public final native boolean I(int menuId);

    @Override
    public final native boolean dispatchKeyEvent(KeyEvent event);

    public final native void O(DocumentTab documentTab, FilePath f);

    public final native void Q();

    public final native boolean H(DocumentTab documentTab);

    public final native ScintillaView K(DocumentTab documentTab);

    public PopupWindow popupWindow;

    public final native void P(String str, ScintillaView scintillaView);

    public DialogWrapper confirmDialog;

    public final native void R();

    /**
     * The two flags give the enabled state of the undo and redo items.
     */
    public final native void L(boolean enableUndo, boolean enableRedo);

    /** Set while a just-triggered action is being debounced; ActionTask clears it. */
    public boolean recentlyTriggered;
}
