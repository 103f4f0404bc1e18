package diff.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.editor.ui.DocumentTab;
import app.editor.ui.ScriptKeyHandler;
import app.ui.binding.MainActivityBinding;

import app.vfs.FilePath;

import com.dratenex.aterm.IndexedCallback;

import com.dratenex.nmm.ResultObserver2;
import com.dratenex.protect.NativeUtil;

import app.dialog4.BaseDialogFragment;

import commons.text.ScintillaView;

import mao.commons.jlua.LuaState;

import menu.MenuPopup;
import app.widget.MenuItemClickListener;

public class DiffFragment
        extends BaseDialogFragment
        implements MenuItemClickListener {
    /** Lua engine for scripting */
    public LuaState luaEngine;
    /** Save menu item */
    public MenuItem saveItem;
    /** Data binding for the layout */
    public MainActivityBinding binding;
    /** Diff view model */
    public DiffViewModel viewModel;
    /** Undo menu item */
    public MenuItem undoItem;
    /** Redo menu item */
    public MenuItem redoItem;
    /** Find panel popup menu */
    public MenuPopup findMenu;
    /** Options popup window */
    public PopupWindow optionsPopup;
    /** Replace panel popup menu */
    public MenuPopup replaceMenu;
    /** Lua API bridge */
    public DiffDialogApi dialogApi;

    /** Diff state for keyboard handling */
    public final ScriptKeyHandler diffState = new ScriptKeyHandler();
    /** Handler for scheduled UI updates */
    public final IndexedCallback handler = new IndexedCallback(2, this);

    static {
        NativeUtil.classesInit0(82);
    }

    /**
     * Returns the saved state of the given view.
     */
    public static native DiffState a0(ScintillaView view);

    /**
     * Creates a fragment for the two given files.
     */
    public static native DiffFragment d0(FilePath path1, FilePath path2);

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native void onCreate(Bundle savedInstanceState);

    @Override
    public final native View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public final native void onDestroyView();

    @Override
    public final native void onDetach();

    @Override
    public final native void onSaveInstanceState(Bundle savedInstanceState);

    /**
     * Called when fragment creates a dialog.
     *
     * @param savedInstanceState saved instance state bundle
     * @return configured dialog instance
     */
    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);

    /**
     * Handles menu item selection.
     *
     * @param itemId selected menu item id
     * @return true if item was handled
     */
    public final native boolean Z(int itemId);

    /**
     * Updates the options menu items.
     */
    public final native void b0();

    public final native void c0(DocumentTab state, ScintillaView view, ResultObserver2 refreshHandler);

    public final native void e0(ScintillaView view, int diffFlag);

    public final native void f0(String text, ScintillaView view);

    /**
    * Menu item click handler.
    */
    @Override
    public final native boolean onMenuItemClick(MenuItem item);
}
