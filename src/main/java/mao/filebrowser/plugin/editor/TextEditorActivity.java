/*
 * Hosts a multi-document text editor by wiring a data-bound layout to an EditorViewModel and
 * routing menu, drawer, popup and back actions to it. Dialog results come back through callbacks
 * registered with result.a(this, ...), so most actions finish in a separate handler method. A
 * document comes from the intent, the open-file dialog or a new untitled entry. It goes through
 * viewModel.documentFor(...).load or reload into bindDocument, which attaches its text to the
 * single shared editor view. Each edit passes through the text watcher to refreshDocumentState,
 * which keeps the modified flag and the menu enablement in step. Untitled documents are saved
 * through a save-as dialog, and closing a modified document first asks for confirmation.
 */
package mao.filebrowser.plugin.editor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.zendelor.Scintilla;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import in.mfile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog4.ChoiceDialogFragment;
import mao.common.view.AllowChildInterceptTouchEventDrawerLayout;
import commons.text.Document;
import mao.commons.text.EditText;
import mao.commons.text.EncodingUtils;
import commons.text.SelectionUtils;
import mao.commons.text.TextView;
import mao.filebrowser.databinding.ActivityTextEditorBinding;
import mao.filebrowser.databinding.SearchFlagsOptionBinding;
import mao.filebrowser.plugin.editor.adapter.DocumentTabAdapter;
import mao.filebrowser.plugin.editor.fragment.ConfirmSaveDialogFragment;
import mao.filebrowser.plugin.editor.model.EditorDocument;
import app.editor.ui.EditorViewModel;
import mao.filebrowser.plugin.editor.syntax.SyntaxRegistry;
import mao.filebrowser.ui.BaseActivity;
import mao.filebrowser.ui.BaseApp;
import mao.filebrowser.ui.FileBrowserActivity;
import mao.filebrowser.ui.dialog.FileDialogFragment;
import mao.storage.resolver.FileResolver;
import mao.util.AppLog;

import org.vfs.core.ResolvedFile;
import org.vfs.core.ResolvedFiles;

/**
 * Listens to shared preference changes so symbol bar settings take effect while the activity runs.
 * The listener is registered in onCreate and removed in onDestroy.
 */
public class TextEditorActivity extends FileBrowserActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Only afterTextChanged does any work. After each edit it refreshes the document held in
     * currentDocument.a, and it does nothing when that is null.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            final EditorDocument document = viewModel.currentDocument.a;
            if (document != null) {
                refreshDocumentState(document);
            }
        }
    };

    public DrawerLayout drawerLayout;
    private ActivityTextEditorBinding binding;

    private EditorViewModel viewModel;
    private ListPopupAdapter recyclerAdapter;
    /**
     * Both popups are kept so dismissPopups can close them. Each field is reset to null by its own
     * dismiss listener, so a non-null value means the popup was opened and not yet dismissed.
     */
    private PopupWindow listPopup;
    private PopupWindow flagsPopup;

    private SharedPreferences preferences;

    /**
     * The binding and the view model must exist before the listeners below refer to them.
     * loadIntentDocument runs last, so the editor, its watcher and the symbol bar are ready when a
     * document is bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bind view
        binding = DataBindingUtil.setContentView(this, R.layout.activity_text_editor);

        // A null factory makes ViewModelProviders use its default factory, so the view model and
        // its open documents survive configuration changes.
        viewModel = ViewModelProviders.of(this, null).get(EditorViewModel.class);
        binding.setViewModel(viewModel);

        binding.setEditor(binding.editor);
        Toolbar toolbar = binding.toolbar;
        a(toolbar);

        // nav view
        drawerLayout = binding.drawerLayout;
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar) {
            @Override
            public final void a(View drawerView) {
                super.a(drawerView);
                binding.editor.hideSoftInput();
                binding.editor.setActive(false);
            }
        };
        drawerLayout.a(toggle);
        toggle.a();

        // overflow menu
        binding.drawerPanel.findViewById(R.id.action_overflow)
                .setOnClickListener(this::showOverflowMenu);

        // document list
        binding.documentSelector.setOnClickListener(this::showListPopup);
        // The drawer's folder list is backed by viewModel.folders, the same view model that
        // onFolderPicked adds folders to.
        DocumentTabAdapter documentTabAdapter = new DocumentTabAdapter(viewModel.folders);
        binding.folderList.setAdapter(documentTabAdapter);
        ((AllowChildInterceptTouchEventDrawerLayout) drawerLayout)
                .setInterceptChildView(binding.drawerContent);
        // One adapter is created here and reused by every document list popup that showListPopup
        // opens.
        recyclerAdapter = new ListPopupAdapter(viewModel);

        // search flags
        binding.searchFlagsButton.setOnClickListener(this::showSearchFlagsPopup);

        TextView editor = binding.editor;
        // The editor's textWatchers list can be null, so it is created before the activity's
        // watcher is appended.
        if (editor.textWatchers == null) {
            editor.textWatchers = new ArrayList<>();
        }
        editor.textWatchers.add(textWatcher);
        // Each value emitted by viewModel.leavingDocument goes to saveEditorState, which stores
        // the editor's current selection on that document.
        viewModel.leavingDocument.a(this, this::saveEditorState);

        // settings
        preferences = BaseApp.get().getPreferences();
        // The listener fires only on later changes, so the two calls after it apply the current
        // values once at startup.
        preferences.registerOnSharedPreferenceChangeListener(this);
        updateSymbolsVisibility(preferences);
        loadSymbols(preferences);

        // symbols
        binding.symbolBar.setSymbolClick(this::insertSymbol);

        loadIntentDocument();
    }

    private void showOverflowMenu(View anchor) {
        PopupMenu menu = new PopupMenu(this, anchor, Gravity.END);
        menu.inflate(R.menu.text_editor_drawer_action_menu);
        menu.setOnMenuItemClickListener(this::handleActionItem);
        menu.show();
    }

    /**
     * Only add_project_folder is handled, yet every item, handled or not, is reported as consumed
     * by returning true.
     */
    private boolean handleActionItem(MenuItem item) {
        if (item.getItemId() == R.id.add_project_folder) {
            // The folder picker starts at BaseApp.defaultDir. Its result arrives later in
            // onFolderPicked, which ignores a null result.
            FileDialogFragment fragment = FileDialogFragment.pickFolder(R.string.add_project_folder, BaseApp.defaultDir);
            fragment.result.a(this, this::onFolderPicked);
            fragment.a(h(), null);
        }
        return true;
    }

    private void onFolderPicked(FileDialogFragment.Result result) {
        if (result == null) {
            return;
        }
        viewModel.addFolder(result.file);
    }

    /**
     * A null document is ignored. The selection is read from the editor's current text, so the
     * stored value belongs to the document only while the editor still holds that document's text.
     */
    private void saveEditorState(EditorDocument document) {
        if (document == null) {
            return;
        }
        document.selection = SelectionUtils.save(binding.editor.getEditableText());
    }

    /**
     * Replaces the text between SelectionUtils.getStart and getEnd with the symbol. If both return
     * 5, nothing is removed and the symbol is inserted at position 5; with 3 and 7, four
     * characters are replaced.
     */
    private void insertSymbol(CharSequence symbol) {
        Editable text = binding.editor.getEditableText();
        int from = SelectionUtils.getStart(text);
        int to = SelectionUtils.getEnd(text);

        text.replace(from, to, symbol);
    }

    private void updateSymbolsVisibility(SharedPreferences preferences) {
        // show_symbols defaults to visible when it has never been set.
        boolean visible = preferences.getBoolean("show_symbols", true);
        binding.symbolBar.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    /**
     * custom_symbols holds one symbol per line, and an empty or missing value falls back to the
     * values_symbols resource. Each line is trimmed and blank lines are dropped, so the lines "(",
     * "  " and " )" yield two symbols, "(" and ")".
     */
    private void loadSymbols(SharedPreferences preferences) {
        String value = preferences.getString("custom_symbols", "");
        if (TextUtils.isEmpty(value)) {
            value = getString(R.string.values_symbols);
        }
        String[] rawSymbols = value.split("\n");
        List<CharSequence> symbols = new ArrayList<>();
        for (String rawSymbol : rawSymbols) {
            String symbol = rawSymbol.trim();
            if (!"".equals(symbol)) {
                symbols.add(symbol);
            }
        }
        binding.symbolBar.setSymbols(symbols);
    }

    /**
     * Invalidating the menu makes onCreateOptionsMenu recompute undo, redo and save. The value of
     * Scintilla.s for the editor handle becomes document.modified. Listeners are notified only
     * when the flag actually flips, not on every keystroke.
     */
    private void refreshDocumentState(EditorDocument document) {
        invalidateOptionsMenu();
        TextView editText = binding.editor;
        boolean modified = Scintilla.s(editText.handle);
        if (document.modified != modified) {
            document.modified = modified;
            // data binding property id
            document.notifyPropertyChanged(80);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first ensures items are not inflated twice if the menu passed in still holds
        // earlier ones.
        menu.clear();
        getMenuInflater().inflate(R.menu.text_editor_action_menu, menu);
        TextView editText = binding.editor;
        MenuItem undo = menu.findItem(R.id.undo);
        // Undo, redo and save are enabled from Scintilla.t, Scintilla.f and Scintilla.s of the
        // editor handle. The save check is the same call that sets the modified flag in
        // refreshDocumentState, and each item is null-checked before use.
        if (undo != null) undo.setEnabled(Scintilla.t(editText.handle));
        MenuItem redo = menu.findItem(R.id.redo);
        if (redo != null) redo.setEnabled(Scintilla.f(editText.handle));
        MenuItem save = menu.findItem(R.id.save_file);
        if (save != null) save.setEnabled(Scintilla.s(editText.handle));
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is consumed in priority order. First, when drawerLayout.c() holds, drawerLayout.b()
        // is called; next an active search or replace is closed; next the current document is
        // closed. Only with no documents does the default back handling run. If documents exist
        // but currentDocument.a is null, the press does nothing.
        if (drawerLayout.c()) {
            drawerLayout.b();
        } else if (viewModel.searching.a || viewModel.replacing.a) {
            viewModel.closeSearch();
        } else if (!viewModel.documents.isEmpty()) {
            final EditorDocument document = viewModel.currentDocument.a;
            if (document != null) {
                // confirmUnsavedChanges returns true when it has opened a dialog, and the close
                // then happens in onConfirmCloseResult. The file is closed here only when it had
                // no unsaved changes.
                if (!confirmUnsavedChanges(document)) {
                    viewModel.closeFile(document.file);
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        final EditText editText = binding.editor;
        // The document is read once before the switch. Syntax, save, save-as and encoding actions
        // do nothing when it is null.
        EditorDocument document = viewModel.currentDocument.a;
        switch (id) {
            case R.id.new_file:
                createNewDocument(editText);
                break;

            case R.id.open_file:
                // The open-file picker starts at the external storage root, and the picked file
                // reaches openFile through onOpenFilePicked.
                FileDialogFragment fragment = FileDialogFragment.pickFile(R.string.editor_open_file,
                        ResolvedFiles.fromPath(Environment.getExternalStorageDirectory().getPath()));
                fragment.result.a(this, this::onOpenFilePicked);
                fragment.a(h(), null);
                break;

            case R.id.search:
                if (viewModel.currentDocument.a != null) {
                    viewModel.searching.a(true);
                }
                break;

            case R.id.syntax:
                if (document != null) {
                    List<String> syntaxes = SyntaxRegistry.names(getApplicationContext());
                    // Names are sorted case-insensitively before display, and the preselected
                    // index is looked up in the sorted list. indexOf gives -1 when the document's
                    // syntax is not among them.
                    Collections.sort(syntaxes, String::compareToIgnoreCase);
                    ChoiceDialogFragment dialogFragment =
                            ChoiceDialogFragment.newInstance(syntaxes, syntaxes.indexOf(document.syntax));
                    dialogFragment.result.a(this, syntax -> applySyntaxHighlight(document, editText, syntax));
                    dialogFragment.a(h(), null);
                }
                break;

            case R.id.settings:
                // The selection is stored before the settings screen opens. On return,
                // onActivityResult with request code 0 reapplies preferences to the editor.
                if (document != null) {
                    document.selection = SelectionUtils.save(binding.editor.getEditableText());
                }
                Intent intent = new Intent(this, TextEditorSettingsActivity.class);
                startActivityForResult(intent, 0);
                break;

            case R.id.save_file:
                // ensureSavable returns true when it has sent an untitled document to the save-as
                // dialog, so only titled documents are saved in place here.
                if (document != null && !ensureSavable(document)) {
                    saveDocument(editText, document, false);
                }
                break;

            case R.id.save_as:
                if (document != null) {
                    ResolvedFile file = document.file;
                    // For an untitled document, Save As proposes a file with the same name under
                    // EditorViewModel.saveLocation.
                    if (viewModel.isUntitled(file)) {
                        file = EditorViewModel.saveLocation.fileNamed(file.name);
                    }
                    showSaveAsDialog(document, file);
                }
                break;

            case R.id.reopen_file_with_encoding:
                if (document != null) {
                    // Reopening reloads the text from the file. Untitled documents are sent to
                    // save-as instead, and modified ones only produce a message, so unsaved edits
                    // are never replaced by the reload.
                    if (!ensureSavable(document)) {
                        if (document.modified) {
                            BaseApp.showMessage(R.string.document_changes);
                        } else {
                            // The dialog lists AppLog.charset and preselects the document's
                            // current encoding by its index in that same list.
                            int position = EncodingUtils.indexOf(AppLog.charset, document.encoding);
                            ChoiceDialogFragment dialog = ChoiceDialogFragment.newInstance(
                                    R.string.reopen_with_encoding, AppLog.charset, position);
                            dialog.result.a(this, encoding -> reopenWithEncoding(document, encoding));
                            dialog.a(h(), null);
                        }
                    }
                }
                break;

            case R.id.undo:
                editText.undo();
                break;

            case R.id.redo:
                editText.redo();
                break;
        }
        return true;
    }

    private void onOpenFilePicked(FileDialogFragment.Result result) {
        if (result == null) {
            return;
        }
        openFile(result.file);
    }

    /**
     * The new encoding is stored and the held textDocument is cleared before the reload is
     * requested. The reloaded document reaches onDocumentReloaded, which binds it to the editor.
     */
    private void reopenWithEncoding(EditorDocument document, String encoding) {
        document.setEncoding(encoding);
        document.setTextDocument((Document) null);
        final ResolvedFile file = document.file;
        viewModel.documentFor(file)
                .reload(binding.editor)
                .a(this, this::onDocumentReloaded);
    }

    /**
     * An empty or null syntax name returns without change. SyntaxRegistry.apply receives every
     * stored preference; after the syntax is stored, the editor is restyled and the saved
     * selection restored. Any exception is logged through AppLog against BaseActivity.current
     * instead of propagating.
     */
    private static void applySyntaxHighlight(EditorDocument document,
                                             final EditText editText, String syntax) {
        if (TextUtils.isEmpty(syntax)) {
            return;
        }
        final SharedPreferences preferences = BaseApp.get().getPreferences();
        try {
            document.setSyntax(SyntaxRegistry.apply(
                    editText, syntax, preferences.getAll()));
            editText.restyle();
            SelectionUtils.restore(editText.getEditableText(), document.selection);
        } catch (Exception e) {
            AppLog.log(BaseActivity.current, e.getMessage());
        }
    }

    /**
     * Saving is asynchronous. onSaveFinished receives both the document passed in and the one
     * delivered by the save result.
     */
    private void saveDocument(final TextView editText,
                              final EditorDocument document, final boolean closeAfter) {
        document.save(editText)
                .a(this, d -> onSaveFinished(editText, closeAfter, document, d));
    }

    /**
     * A null result is ignored, and an error shows a message and returns, leaving the modified
     * state as it was. On success Scintilla.e is called on the editor handle before
     * refreshDocumentState recomputes the flag. closeAfter closes the original document, as the
     * confirm-close flow requests.
     */
    private void onSaveFinished(TextView editText, boolean closeAfter,
                                EditorDocument origin, EditorDocument document) {
        if (document == null) {
            return;
        }
        if (document.error != null) {
            BaseApp.showMessage(R.string.save_error);
            return;
        }
        Scintilla.e(editText.handle);
        refreshDocumentState(document);
        BaseApp.showMessage(getString(R.string.text_saved, document.file.name));
        if (closeAfter) viewModel.closeDocument(origin);
    }

    /**
     * setIntent is needed because loadIntentDocument reads getIntent, which otherwise still
     * returns the intent that first started the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadIntentDocument();
    }

    /**
     * With no intent, no action or no data, an untitled document is created only when none are
     * open, so repeated calls do not pile up empty documents.
     */
    private void loadIntentDocument() {
        final Intent intent = getIntent();
        if (intent == null) {
            if (viewModel.documents.isEmpty()) {
                createNewDocument(binding.editor);
            }
            return;
        }

        final String action = intent.getAction();
        Uri data;
        if (action == null || (data = intent.getData()) == null) {
            if (viewModel.documents.isEmpty()) {
                createNewDocument(binding.editor);
            }
            return;
        }

        // Only VIEW and EDIT actions open a file. Any other action with data does nothing, and
        // does not create an untitled document either.
        if (action.equals(Intent.ACTION_VIEW) || action.equals(Intent.ACTION_EDIT)) {
            ResolvedFile file = resolveIntentFile(intent, data);
            if (file != null) {
                openFile(file);
                return;
            } else {
                AppLog.log(this, "file==null");
            }
        }
    }

    /**
     * A "file" extra takes priority. Otherwise the URI path is used directly when it exists on the
     * local file system, and FileResolver resolves the URI when it does not. A failure in either
     * try block leaves the result null.
     */
    private static ResolvedFile resolveIntentFile(final Intent intent, Uri data) {
        ResolvedFile file = null;
        if (intent.hasExtra("file")) {
            try {
                file = intent.getParcelableExtra("file");
            } catch (Exception ignored) {
            }
        } else {
            final String path = data.getPath();
            if (new File(path).exists()) {
                file = ResolvedFiles.fromPath(path);
            } else {
                try {
                    file = FileResolver.getInstance()
                            .resolve(BaseApp.get(), data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * The same binding path serves new, loaded and reloaded documents. Text is attached first,
     * then the document's preferences are applied, and only then is undo collection turned on.
     */
    private void bindDocument(EditorDocument document) {
        final EditText editText = binding.editor;
        editText.setDocument(document.textDocument);
        document.applyPreferences(editText);
        editText.setUndoCollection(true);
    }

    /**
     * documentFor(file).load runs asynchronously, and its result is delivered to onDocumentLoaded.
     */
    public final void openFile(ResolvedFile file) {
        viewModel.documentFor(file)
                .load(binding.editor)
                .a(this, this::onDocumentLoaded);
    }

    private void onDocumentLoaded(EditorDocument document) {
        if (document == null) {
            return;
        }
        // A document that reports an error still gets bound after the message is shown;
        // onDocumentReloaded behaves the same way.
        if (document.error != null) {
            BaseApp.showMessage(R.string.error);
        }
        bindDocument(document);
    }

    private void onDocumentReloaded(EditorDocument document) {
        if (document == null) {
            return;
        }
        if (document.error != null) {
            BaseApp.showMessage(R.string.error);
        }
        bindDocument(document);
    }

    /**
     * initialize is called with the editor before bindDocument attaches the new untitled
     * document's text to it.
     */
    private void createNewDocument(EditText editText) {
        EditorDocument document = viewModel.newDocument(getString(R.string.untitled));
        document.initialize(editText);
        bindDocument(document);
    }

    /**
     * Returns true when the document is untitled and the save-as dialog has been shown, so the
     * caller must not save now; the save then happens in onSaveAsResult. A false result means the
     * document already has a file and can be saved in place.
     */
    private boolean ensureSavable(EditorDocument document) {
        if (viewModel.isUntitled(document.file)) {
            showSaveAsDialog(document, EditorViewModel.saveLocation.fileNamed(document.file.name));
            return true;
        }
        return false;
    }

    /**
     * The dialog offers the AppLog.charset encodings with the document's own encoding preselected.
     * Its result, with any chosen encoding in extra, goes to onSaveAsResult.
     */
    private void showSaveAsDialog(EditorDocument document, ResolvedFile file) {
        FileDialogFragment fragment = FileDialogFragment.saveAs(
                file, AppLog.charset, document.encoding);
        fragment.result.a(this, result -> onSaveAsResult(document, result));
        fragment.a(h(), null);
    }

    /**
     * When the chosen file differs, the document is retargeted and listeners are notified with the
     * same property id used for the modified flag. An encoding is applied only when extra is a
     * String. The save always runs with closeAfter false, so a document reached from the close
     * confirmation stays open.
     */
    private void onSaveAsResult(EditorDocument document, FileDialogFragment.Result result) {
        if (result == null) {
            return;
        }
        ResolvedFile file = result.file;
        if (!file.isSameFile(document.file)) {
            document.file = file;
            document.notifyPropertyChanged(80);
        }
        if (result.extra instanceof String) {
            document.setEncoding((String) result.extra);
        }
        saveDocument(binding.editor, document, false);
    }

    /**
     * Returns true if a confirmation dialog was shown for a modified document, in which case the
     * caller must not close it yet. False means there are no unsaved changes and closing can
     * proceed.
     */
    public final boolean confirmUnsavedChanges(EditorDocument document) {
        if (document.modified) {
            ConfirmSaveDialogFragment fragment =
                    ConfirmSaveDialogFragment.newInstance(document.file);
            fragment.result.a(this, result -> onConfirmCloseResult(document, result));
            fragment.a(h(), null);
            return true;
        }
        return false;
    }

    /**
     * A null answer is ignored. Saving closes the document after the save succeeds, unless it is
     * untitled, in which case the save-as dialog is shown instead; declining closes it without
     * saving.
     */
    private void onConfirmCloseResult(EditorDocument document, Boolean save) {
        if (save == null) {
            return;
        }
        if (save) {
            if (!ensureSavable(document)) {
                saveDocument(binding.editor, document, true);
            }
        } else {
            viewModel.closeDocument(document);
        }
    }

    /**
     * Nothing opens when no documents exist. The popup is 80% of the toolbar width and centred
     * under it: with a 1000px toolbar the width is 800 and the x offset is 1000/2 - 800/2 = 100.
     */
    private void showListPopup(View anchor) {
        if (viewModel.documents.isEmpty()) {
            return;
        }
        View popupLayout = LayoutInflater.from(this)
                .inflate(R.layout.popup_recycler_view, null);
        RecyclerView rvList = popupLayout.findViewById(R.id.rv_list);
        rvList.setAdapter(recyclerAdapter);

        PopupWindow popupWindow = new PopupWindow(this, null, R.attr.listPopupWindowStyle);
        popupWindow.setContentView(popupLayout);

        // Being focusable lets the popup take focus and close on outside touches, while
        // INPUT_METHOD_NOT_NEEDED keeps the keyboard from being raised for it.
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        Toolbar toolbar = binding.toolbar;
        int toolbarWidth = toolbar.getWidth();
        int width = (int) (toolbarWidth * 0.8);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        int x = toolbarWidth / 2 - width / 2;
        popupWindow.showAsDropDown(toolbar, x, 0);
        popupWindow.setOnDismissListener(this::onListPopupDismissed);

        // Stored for dismissPopups, and cleared again by the dismiss listener.
        listPopup = popupWindow;
    }

    private void onListPopupDismissed() {
        listPopup = null;
    }

    /**
     * A fresh flags panel is inflated on each click and bound to the same view model, so its
     * controls reflect the current search state.
     */
    private void showSearchFlagsPopup(View anchor) {
        PopupWindow popupWindow = new PopupWindow(this, null, R.attr.listPopupWindowStyle);
        SearchFlagsOptionBinding flagsBinding = DataBindingUtil.inflate(
                getLayoutInflater(), R.layout.search_flags_option, null, false);
        flagsBinding.setViewModel(viewModel);
        flagsBinding.replaceButton.setOnClickListener(this::onSearchOptionSelected);
        flagsBinding.closeButton.setOnClickListener(this::onSearchClosed);

        popupWindow.setContentView(flagsBinding.c);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        popupWindow.showAsDropDown(anchor);
        popupWindow.setOnDismissListener(this::onFlagsPopupDismissed);

        flagsPopup = popupWindow;
    }

    /**
     * Entering replace mode needs a current document, but the popups are dismissed either way.
     */
    private void onSearchOptionSelected(View view) {
        if (viewModel.currentDocument.a != null) {
            viewModel.replacing.a(true);
        }
        dismissPopups();
    }

    /**
     * The popups are dismissed before the search is closed.
     */
    private void onSearchClosed(View view) {
        dismissPopups();
        viewModel.closeSearch();
    }

    private void onFlagsPopupDismissed() {
        flagsPopup = null;
    }

    /**
     * Popups are dismissed on any configuration change, since the list popup's width and offset
     * were computed from the old toolbar width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //noinspection UnusedAssignment
        int orientation = newConfig.orientation;
        dismissPopups();
    }

    /**
     * Each popup is dismissed only if it exists and is still showing. Dismissal runs its listener,
     * which sets the field back to null.
     */
    public final void dismissPopups() {
        if (listPopup != null && listPopup.isShowing()) {
            listPopup.dismiss();
        }
        if (flagsPopup != null && flagsPopup.isShowing()) {
            flagsPopup.dismiss();
        }
    }

    /**
     * Request code 0 comes from the settings menu item. Preferences are reapplied to the current
     * document's editor whatever the resultCode is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            final EditorDocument document = viewModel.currentDocument.a;
            if (document != null) {
                document.applyPreferences(binding.editor);
            }
        }
    }

    /**
     * Unregistering matches the registration in onCreate, so preference changes no longer reach
     * this activity after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Only the two symbol bar keys are handled here. Other editor preferences reach the editor
     * through applyPreferences, as on return from settings.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "show_symbols":
                updateSymbolsVisibility(sharedPreferences);
                break;
            case "custom_symbols":
                loadSymbols(sharedPreferences);
                break;
        }
    }
}
