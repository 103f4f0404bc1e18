/*
 * A dialog fragment that shows two files side by side in a TextDiffView. It is created through d0
 * with both paths as arguments. On first creation onCreateView adds a DocumentTab for each side to
 * the view model's sessions and starts both loads, whose results go to handler. The view model
 * outlives the view, so a rebuilt view only reattaches documents that are already loaded. Z serves
 * both the toolbar and DiffDialogApi.doMenuItemSelected, and the window itself is a DiffDialog.
 */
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

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import commons.text.TextDiffView;
import in.mfile.R;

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
    public static DiffFragment d0(FilePath path1, FilePath path2) {
        // The paths go into the argument Bundle because fragment arguments survive recreation, and
        // onCreateView reads them back under the same keys.
        DiffFragment fragment = new DiffFragment();
        Bundle args = new Bundle();
        args.putParcelable("path1", path1);
        args.putParcelable("path2", path2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so sessions and loaded documents survive a
        // configuration change while the view is rebuilt.
        viewModel = new ViewModelProvider(this).get(DiffViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (MainActivityBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_diff_text, container, false);
        binding.mViewModel = viewModel;
        // invalidateAll makes the binding evaluate its expressions again against the view model
        // just set.
        binding.invalidateAll();
        binding.toolbar.inflateMenu(R.menu.diff_text_menu);
        binding.toolbar.setOnMenuItemClickListener(this);
        // saveItem is looked up after the menu is inflated, because findItem only finds items that
        // already exist.
        saveItem = binding.toolbar.getMenu().findItem(R.id.save_file);
        TextDiffView diffView = binding.diffView;
        // The settings button changes the comparison options (applied with the loaded sides).
        binding.getRoot().findViewById(R.id.btn_settings).setOnClickListener(v ->
                optionsPopup = DiffOptionsPopup.show((androidx.appcompat.app.AppCompatActivity) requireActivity(), v, diffView));
        // sessions is empty only the first time this view model is used, so files are loaded once
        // and not again on every view rebuild.
        if (viewModel.sessions.isEmpty()) {
            // Each file loads into its side; the diff runs once both are there.
            DocumentTab left = new DocumentTab(null, (FilePath) requireArguments().getParcelable("path1"));
            DocumentTab right = new DocumentTab(null, (FilePath) requireArguments().getParcelable("path2"));
            viewModel.sessions.add(left);
            viewModel.sessions.add(right);
            // The left side starts as current, so the API's getEditor, getDocument and getFile act
            // on it until the current side changes.
            viewModel.lifecycleHelper.set(left);
            // A left side given as text (the clipboard's) is not read from a file.
            String text = requireArguments().getString("text");
            (text != null ? left.setText(text, diffView.edit1) : left.firstLoadAsync(diffView.edit1)).observe(this, handler);
            right.firstLoadAsync(diffView.edit2).observe(this, handler);
        } else if (viewModel.c().document != null && viewModel.e().document != null) {
            // On a rebuilt view the documents are attached again only when both exist; if either
            // is still missing, this step does nothing.
            diffView.setDocuments(viewModel.c().document, viewModel.e().document);
        }
        return binding.getRoot();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Only the binding is released; the documents stay in the view model for the next view.
        binding = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Called when fragment creates a dialog.
     *
     * @param savedInstanceState saved instance state bundle
     * @return configured dialog instance
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The comparison fills the screen, in the app's theme.
        return new DiffDialog(this, requireContext(), R.style.AppTheme);
    }

    /**
     * Handles menu item selection.
     *
     * @param itemId selected menu item id
     * @return true if item was handled
     */
    public final boolean Z(int itemId) {
        // Z needs a live view, because it reads the diff view through binding, which is null after
        // onDestroyView.
        TextDiffView diffView = binding.diffView;
        if (itemId == R.id.diff_next_change) {
            // Next and previous change return the diff view's result, so a move that finds no
            // change returns false.
            return diffView.moveToNextDiff();
        } else if (itemId == R.id.diff_prev_change) {
            return diffView.moveToPrevDiff();
        } else if (itemId == R.id.undo || itemId == R.id.redo) {
            // on the side being edited
            return (diffView.getEdit1().isFocused() ? diffView.getEdit1() : diffView.getEdit2()).performAction(itemId);
        } else if (itemId == R.id.save_file) {
            // Each edited side is written back to its file.
            for (Object session : viewModel.sessions) {
                DocumentTab tab = (DocumentTab) session;
                // Only tabs with content are saved, each observed by its own IndexedCallback
                // holding that tab; true is returned at once, before any save finishes.
                if (tab.hasContent()) {
                    tab.saveAsync().observe(this, new IndexedCallback(3, tab));
                }
            }
            return true;
        }
        // An unknown id returns false, which lets DiffDialogApi report it as unsupported.
        return false;
    }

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
    public final boolean onMenuItemClick(MenuItem item) {
        // Toolbar clicks go through the same Z that scripts reach, so both paths behave the same.
        return Z(item.getItemId());
    }
}
