package com.dratenex.nmm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupWindow;

import com.dratenex.protect.NativeUtil;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import in.mfile.R;

import app.filemanager.bridge.BaseAppActivity;
import app.ui.binding.MainLayoutBinding2;
import app.actions.ActionDispatcher2;
import app.dialog4.ConfirmDialogFragment;
import app.dialog4.InputDialogFragment;
import app.dialog4.SingleChoiceDialogFragment;
import app.files.task.ChoiceCallback;
import app.files.AppUtils;
import com.dratenex.openapi.NmmStyle;
import app.filechooser.FileChooserFragment;
import android.text.InputType;
import com.dratenex.aterm.MultiTypeListAdapter;
import app.editor.ui.DocumentTab;
import app.editor.ui.EditorViewModel;
import app.editor.ui.MatchRange;
import app.editor.ui.FindReplaceState;
import app.editor.ui.SearchOptions;
import app.ui.ClickListener;
import app.ui.binding.ReplaceDialogBinding;
import android.view.ViewGroup;
import app.editor.ui.ScriptKeyHandler;
import app.files.TextEncoding;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.mount.MountManager;
import app.db.statements.ListPopupHolder;
import androidx.activity.result.ActivityResultLauncher;
import app.settings.SettingsListener;
import diff.ui.DiffFragment;
import diff.ui.DiffViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.editor.ui.BottomBarItem;
import app.editor.ui.BottomBarViewModel;
import symbol.SymbolEntry;
import menus.MenuScript;

import mao.commons.jlua.LuaAndroid;
import mao.commons.jlua.LuaState;
import com.dratenex.base.BaseApp;
import commons.text.SciEdit;
import commons.text.ScintillaView;
import widget.PopupDialog;
import baseui.ActivityCallback;

/**
 * Editor screen that hosts the document tabs, the Lua state and the script API, with most
 * behaviour bound to native code.
 */
public class TextEditorActivity extends BaseAppActivity implements SettingsListener {

    public EditorViewModel bufferManager;
    public final ScriptKeyHandler bufferHistory = new ScriptKeyHandler();
    public MainLayoutBinding2 binding;
    public LuaState luaState;
    public TextEditorApi api;

    public final PreferenceChangeListener preferenceListener = new PreferenceChangeListener(this);

    /**
     * Both launchers are registered as field initialisers, so they exist before the activity is
     * started, as registerForActivityResult requires.
     */
    public final ActivityResultLauncher openDocumentLauncher =
        registerForActivityResult(new DocumentPickerContract(1), new TextEditorCallbacks(this, 1));

    public final ActivityResultLauncher createDocumentLauncher =
        registerForActivityResult(new DocumentPickerContract(0), new TextEditorCallbacks(this, 2));

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final ActivityCallback activityCallback = new ActivityCallback(this);

    public MenuItem saveMenuItem;
    public MenuItem findMenuItem;
    public MenuItem replaceMenuItem;
    public ListPopupHolder findReplaceHelper;
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        // Registers the native methods of this class, so it has to run before any of the native
        // declarations below are used.
        NativeUtil.classesInit0(137);
    }

    public final void handleIntent(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String action = intent == null ? null : intent.getAction();
        // Only VIEW and EDIT of a file path open a tab; other intents leave the open tabs as they are.
        if (data == null || !(Intent.ACTION_VIEW.equals(action) || Intent.ACTION_EDIT.equals(action))) {
            return;
        }
        // The app's own launches put the path in a "file" extra, with a content Uri of its own
        // authority whose path is the file's path.
        String path = intent.getStringExtra("file");
        if (path != null) {
            openFile(FileSystemRegistry.fromPath(path), null, 0, false);
        } else if ("file".equals(data.getScheme()) || "in.mfile.files".equals(data.getAuthority())) {
            openFile(FileSystemRegistry.fromPath(data.getPath()), null, 0, false);
        } else {
            openFile(app.files.FileUtils.obtain(data), null, 0, false);
        }
    }
    public static boolean handleBufferAction(
            TextEditorActivity editorActivity, DocumentTab bufferEntry, int buttonIndex) {
        if (buttonIndex == R.id.tab_menu_close) {
            editorActivity.closeTab(bufferEntry);
            return true;
        } else if (buttonIndex == R.id.tab_menu_close_others) {
            for (Object tab : editorActivity.bufferManager.items.toArray()) {
                if (tab != bufferEntry) {
                    editorActivity.closeTab((DocumentTab) tab);
                }
            }
            return true;
        }
        return false;
    }
    /** The custom functions of the options menu, by their item ids. */
    public final android.util.SparseArray customFunctions = new android.util.SparseArray();

    public final boolean handleMenuItem(int menuItem) {
        if (customFunctions.get(menuItem) != null) {
            commons.text.AppUtils.runMenuEntry(luaState, api, (MenuScript) customFunctions.get(menuItem));
            return true;
        }
        if (menuItem == R.id.save_file) {
            saveCurrent();
            return true;
        } else if (menuItem == R.id.undo || menuItem == R.id.redo) {
            return binding.editor.performAction(menuItem);
        } else if (menuItem == R.id.search) {
            api.openFind();
            return true;
        } else if (menuItem == R.id.replace) {
            api.openReplace();
            return true;
        } else if (menuItem == R.id.save_as) {
            // The folder chooser in save mode: a folder, a file name and the charset to write in.
            DocumentTab tab = (DocumentTab) bufferManager.currentData.getValue();
            if (tab != null) {
                // An untitled tab is offered under its name in the storage root.
                boolean untitled = tab.file.parent != null && tab.file.parent.equals(EditorViewModel.tempDir);
                FileChooserFragment chooser = FileChooserFragment.newSaveInstance(untitled
                        ? FileSystemRegistry.fromPath(MountManager.externalRoot.getPath()).resolve(tab.file.name) : tab.file, tab.getEncodingName(), true);
                chooser.listener = new TabCallbacks(this, tab, 1);
                chooser.show(getSupportFragmentManager(), null);
            }
            return true;
        } else if (menuItem == R.id.readonly) {
            DocumentTab tab = (DocumentTab) bufferManager.currentData.getValue();
            setLocked(tab != null && tab.getDocument() != null && !tab.getDocument().isReadOnly());
            return true;
        } else if (menuItem == R.id.run_command) {
            // The saved commands: a tapped one runs (runCommand) and closes the list.
            new app.settings.BaseSettingsDialog().show(getSupportFragmentManager(), null);
            return true;
        } else if (menuItem == R.id.settings) {
            startActivity(new Intent(this, TextEditorSettingsActivity.class));
            return true;
        } else if (menuItem == R.id.reopen_file_with_encoding) {
            // Reading again in another charset: only a tab without unsaved changes.
            DocumentTab tab = (DocumentTab) bufferManager.currentData.getValue();
            if (tab != null && !tab.hasContent()) {
                String[] choices = (String[]) TextEncoding.ENCODINGS.keySet().toArray(new String[0]);
                SingleChoiceDialogFragment dialog = SingleChoiceDialogFragment.newInstance(getString(R.string.select_encoding),
                        choices, AppUtils.indexOfObject(choices, tab.getEncodingName()));
                dialog.callback = new ChoiceCallback(new TabCallbacks(this, tab, 2), choices, TextEncoding.ENCODINGS, 4);
                dialog.show(getSupportFragmentManager(), null);
            }
            return true;
        } else if (menuItem == R.id.syntax) {
            // The language the tab is styled as: one of the lexers' languages, or plain text.
            DocumentTab tab = (DocumentTab) bufferManager.currentData.getValue();
            if (tab != null) {
                ArrayList candidates = new ArrayList(NmmStyle.langExtensions.keySet());
                candidates.add("text");
                String[] names = (String[]) candidates.toArray(new String[0]);
                SingleChoiceDialogFragment dialog = SingleChoiceDialogFragment.newInstance(getString(R.string.label_language),
                        names, candidates.indexOf(tab.language));
                dialog.callback = new CallbackWrapper(this, candidates, tab, binding.editor);
                dialog.show(getSupportFragmentManager(), null);
            }
            return true;
        } else if (menuItem == R.id.convert_eol) {
            // The line ending of the tab: its lines are converted and new lines take it.
            DocumentTab tab = (DocumentTab) bufferManager.currentData.getValue();
            if (tab != null) {
                String[] names = getResources().getStringArray(R.array.text_editor_eol_entries);
                SingleChoiceDialogFragment dialog = SingleChoiceDialogFragment.newInstance(getString(R.string.text_editor_line_endings),
                        names, java.util.Arrays.asList("\r\n", "\r", "\n").indexOf(binding.editor.getLineEndings()));
                dialog.callback = new TabCallbacks(this, tab, 3)::b;
                dialog.show(getSupportFragmentManager(), null);
            }
            return true;
        } else if (menuItem == R.id.goto_line) {
            InputDialogFragment dialog = InputDialogFragment.newInstance(getString(R.string.editor_move_goto_line),
                    getString(R.string.goto_line_input_hint), "", InputType.TYPE_CLASS_NUMBER, null);
            dialog.callback = new TaggedCallback(0, this);
            dialog.show(getSupportFragmentManager(), null);
            return true;
        } else if (menuItem == R.id.new_file) {
            createNewBuffer();
            return true;
        } else if (menuItem == R.id.open_file) {
            // The file chooser in open mode, from the storage root: a tapped file opens in a tab.
            FileChooserFragment chooser = FileChooserFragment.newInstance(1, R.string.editor_open_file,
                    FileSystemRegistry.fromPath(MountManager.externalRoot.getPath()), null);
            chooser.listener = (path, encoding) -> openFile(path, null, 0, false);
            chooser.show(getSupportFragmentManager(), null);
            return true;
        } else if (menuItem == R.id.compare_with_buffer) {
            // The files of the other open tabs: a tapped one is compared with this tab's file.
            DocumentTab tab = (DocumentTab) bufferManager.currentData.getValue();
            if (tab != null) {
                app.settings.ListSelectionDialog dialog = new app.settings.ListSelectionDialog();
                // The list reads only the callbacks' activity and tab (kind 4: no TabCallbacks case).
                dialog.listener = new TabCallbacks(this, tab, 4);
                dialog.show(getSupportFragmentManager(), null);
            }
            return true;
        } else if (menuItem == R.id.compare_with_file) {
            // A file picked in the chooser (from the storage root) is compared with this tab's file.
            DocumentTab tab = (DocumentTab) bufferManager.currentData.getValue();
            if (tab != null) {
                FileChooserFragment chooser = FileChooserFragment.newInstance(1, R.string.compare_with_file,
                        FileSystemRegistry.fromPath(MountManager.externalRoot.getPath()), null);
                chooser.listener = (path, encoding) -> DiffFragment.d0(path, tab.file).show(getSupportFragmentManager(), "diff_dialog_fragment");
                chooser.show(getSupportFragmentManager(), null);
            }
            return true;
        } else if (menuItem == R.id.compare_with_clipboard) {
            // The clipboard's text, a side named Clipboard in the comparison's temp folder, is
            // compared with this tab's file.
            DocumentTab tab = (DocumentTab) bufferManager.currentData.getValue();
            if (tab != null) {
                DiffFragment dialog = DiffFragment.d0(DiffViewModel.tempDir.resolve(getString(R.string.clipboard)), tab.file);
                dialog.requireArguments().putString("text", api.getClipboard(0));
                dialog.show(getSupportFragmentManager(), "diff_dialog_fragment");
            }
            return true;
        } else if (app.ui.util2.FileDescriptors.handleEditorCommand(this, binding.editor, menuItem)) {
            // The Move and Edit sub-menus' cursor and text commands.
            return true;
        }
        throw new UnsupportedOperationException("TextEditorActivity menu item " + menuItem);
    }
    public final native void updateTitle();
    public final void openFile(FilePath filePath, String command, int mode, boolean reload) {
        DocumentTab tab = bufferManager.loadFile(filePath);
        app.data.RecentEntry recent = new app.data.RecentEntry(filePath.getPath(), filePath.name);
        recent.time = System.currentTimeMillis();
        bufferManager.loadRecents(recent);
        // A reload reads again in the tab's charset; a first load detects the charset. A tab
        // already loaded (the file opened again) shows as it is.
        if (!reload && tab.document != null) {
            bufferManager.text.set(tab);
        }
        (reload ? tab.loadAsync(binding.editor) : tab.firstLoadAsync(binding.editor)).observe(this, new ResultObserver(this, 8));
    }
    public final native void applyLine(DocumentTab bufferEntry, int lineNumber);
    public final native void setCursor(DocumentTab bufferEntry, int cursorPos);
    /** The title's modified mark and the save item follow the document. */
    public final void setModified(DocumentTab bufferEntry, boolean modified) {
        if (saveMenuItem != null) {
            saveMenuItem.setEnabled(modified);
        }
        bufferEntry.notifyPropertyChanged(106);
    }
    public static native boolean handlePickedUri(Uri uri, FilePath defaultName);
    public final native void refreshMenu();
    public final void attachEditor(SciEdit editor) {
        editor.addCaretListener(new CaretListener(this));
    }
    /** An unmodified tab closes at once; for a modified one the user is asked to save it first. */
    public final boolean canClose(DocumentTab bufferEntry) {
        if (!bufferEntry.hasContent()) {
            return true;
        }
        ConfirmDialogFragment prompt = ConfirmDialogFragment.newInstance(bufferEntry.file.name, getString(R.string.save),
                getString(R.string.discard), getString(R.string.unsaved_changes_message, bufferEntry.file.name));
        prompt.listener = new TabCallbacks(this, bufferEntry, 0);
        prompt.show(getSupportFragmentManager(), null);
        return false;
    }
    public final native void replaceText(ScintillaView editor, String newText, String selText);
    public final native void applyStatus(String detectedEncoding, String newText);
    /** The tab takes the new file; with triggerSaveTask its text is written there at once. */
    public final void saveAs(DocumentTab bufferEntry, FilePath destinationName, boolean triggerSaveTask) {
        bufferEntry.file = destinationName;
        bufferEntry.notifyPropertyChanged(106);
        if (triggerSaveTask) {
            saveBuffer(bufferEntry);
        }
    }
    public final native void setupActions();
    public PopupDialog replaceDialog;
    public PopupDialog findDialog;
    /** The search options under the query field: the flags, mark all, the replace row, close. */
    public final void showFindDialog() {
        FindReplaceState state = bufferManager.findReplace;
        ReplaceDialogBinding options = (ReplaceDialogBinding) DataBindingUtil.inflate(getLayoutInflater(), R.layout.search_flags_option, null, false);
        options.updateRegistration(0, (SearchOptions) state.options);
        options.mModel = (SearchOptions) state.options;
        options.invalidateAll();
        options.executePendingBindings();
        options.replaceEnableText.setOnClickListener(new ClickListener(state, new TextEditorCallbacks(this, 5), 0));
        options.closeText.setOnClickListener(new ClickListener(state, new TextEditorCallbacks(this, 5), 1));
        popupWindow = new PopupWindow(options.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(binding.replaceInput);
    }
    /**
     * The past queries (field 0) or replacements (1) under their field: a tapped one fills the
     * field, its cross forgets it.
     */
    public final void showSearchHistory(int field) {
        FindReplaceState state = bufferManager.findReplace;
        androidx.databinding.ObservableArrayList entries = (androidx.databinding.ObservableArrayList)
                ((app.diff.AutoCompleteHistory) (field == 0 ? state.nextButton : state.prevButton)).list;
        if (entries.isEmpty()) {
            return;
        }
        TextEditorCallbacks close = new TextEditorCallbacks(this, 6);
        findReplaceHelper = new ListPopupHolder(this);
        findReplaceHelper.setAdapter2(new app.ui.RecyclerAdapter(entries, field == 0
                ? new ListPopupHolder(state, close) : new app.db.statements.CompositeCache(9, close, state)));
        findReplaceHelper.showAnchoredTo(field == 0 ? binding.replaceInput : binding.searchInput);
        findReplaceHelper.setOnDismissListener2(new DismissListener(this, 0));
    }
    public final native void openWithEncoding(FilePath uri, String charset, String[] details, String guessedEncoding, int build);
    /** Moves the caret to the start of the line (0 first) and shows it. */
    public final void setLineNumber(ScintillaView editor, int line) {
        editor.gotoLine(Math.min(line, editor.getLineCount() - 1), false);
    }
    public final native void setFontSize(int fontSize);
    /** The current tab's text takes no edits while locked; the menu's read-only item shows it. */
    public final void setLocked(boolean locked) {
        DocumentTab tab = (DocumentTab) bufferManager.currentData.getValue();
        if (tab != null && tab.getDocument() != null) {
            tab.getDocument().setReadOnly(locked);
        }
        invalidateOptionsMenu();
    }
    public final void saveCurrent() {
        DocumentTab tab = (DocumentTab) bufferManager.currentData.getValue();
        if (tab != null && tab.file.parent != null && tab.file.parent.equals(EditorViewModel.tempDir)) {
            handleMenuItem(R.id.save_as);
        } else if (tab != null) {
            saveBuffer(tab);
        }
    }
    public PopupWindow popupWindow;

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public final native void closeAll();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (MainLayoutBinding2) DataBindingUtil.setContentView(this, R.layout.activity_text_editor);
        setSupportActionBar(binding.toolbar);
        bufferManager = new ViewModelProvider(this).get(EditorViewModel.class);
        binding.viewModel = bufferManager;
        binding.invalidateAll();
        // The "nmm" API of the scripts; the query field is replaceInput and the replacement field
        // searchInput, as the binding's text watchers write them.
        luaState = LuaAndroid.newState(BaseApp.instance.getFileCache());
        api = new TextEditorApi(luaState, this, binding.editor, binding.replaceInput, binding.searchInput, bufferManager);
        // The tab strip; its rows reach this activity through the adapter's dispatcher.
        MultiTypeListAdapter tabs = new MultiTypeListAdapter(bufferManager, 1);
        tabs.extra = new ActionDispatcher2(1, this);
        binding.resultList.setAdapter(tabs);
        attachEditor(binding.editor);
        ((androidx.lifecycle.MutableLiveData) bufferManager.findReplace.state).observe(this, new ResultObserver(this, 10));
        binding.replaceInput.setDrawableClickListener(new TextEditorCallbacks(this, 4));
        binding.searchInput.setDrawableClickListener(new TextEditorCallbacks(this, 7));
        TextEditorPrefs.getPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
        applyAutoSave();
        // The symbol bar as the settings have it; the listener follows later changes.
        findViewById(R.id.sc_symbol).setVisibility(TextEditorPrefs.getPreferences().getBoolean("show_symbols", true)
                ? android.view.View.VISIBLE : android.view.View.GONE);
        // The drawer's recent files; a tap opens one again.
        if (bufferManager.repository.list == null) {
            bufferManager.repository.list = new androidx.databinding.ObservableArrayList();
        }
        binding.fileList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        binding.fileList.setAdapter(new app.ui.RecyclerAdapter(bufferManager.repository));
        bufferManager.loadRecents(null);
        handleIntent(getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** A new untitled tab with no text; it has no file yet, so saving it goes through save as. */
    public final void createNewBuffer() {
        String name = getString(R.string.untitled);
        for (int i = 2; bufferManager.getTab(EditorViewModel.tempDir.resolve(name).getPath()) != null; i++) {
            name = getString(R.string.untitled) + " " + i;
        }
        DocumentTab tab = bufferManager.loadFile(EditorViewModel.tempDir.resolve(name));
        tab.setText("", binding.editor).observe(this, new ResultObserver(this, 8));
    }

    public final native void openFileAt(FilePath file, String encoding, int lineNumber, boolean keepOpen);

    @Override
    public final void onResume() {
        super.onResume();
        // The bottom bar: the buttons of the bottom-bar script as saved now, so a function added
        // in the custom functions screen shows once the editor is back.
        ArrayList symbols = new ArrayList();
        for (Object item : new BottomBarViewModel().items) {
            symbols.add(new SymbolEntry((BottomBarItem) item));
        }
        binding.tabList.setAdapter(new SymbolAdapter(symbols, 0, symbols.size(), new TextEditorCallbacks(this, 3)));
    }

    public final void runCommand(String command, String[] arguments, boolean inTerminal, String input, int mode) {
        DocumentTab tab = (DocumentTab) bufferManager.currentData.getValue();
        // The command's "save" mark: the file is written first and the command runs once it is.
        if (inTerminal && tab != null && tab.getDocument() != null && tab.getDocument().isModified()) {
            androidx.lifecycle.MutableLiveData saved = tab.saveAsync();
            saved.observe(this, new ResultObserver(this, 9));
            saved.observe(this, result -> runCommand(command, arguments, false, input, mode));
            return;
        }
        // It runs in the folder it names, or else in the file's own folder.
        String folder = !android.text.TextUtils.isEmpty(input) ? input
                : tab != null && tab.file.isLocal() && tab.file.parent != null ? tab.file.parent.getPath() : null;
        switch (mode) {
            case 2:
            case 3: {
                // A subprocess through the shell, its environment with the command's NAME=value entries;
                // its output shows in a window (2) or takes the selection's place in the text (3).
                ProcessBuilder builder = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true);
                if (folder != null) {
                    builder.directory(new java.io.File(folder));
                }
                for (String entry : arguments == null ? new String[0] : arguments) {
                    int equals = entry.indexOf('=');
                    if (equals > 0) {
                        builder.environment().put(entry.substring(0, equals).trim(), entry.substring(equals + 1));
                    }
                }
                BaseApp.instance.dbExecutor.cachedExecutor.execute(() -> {
                    String output;
                    try {
                        Process process = builder.start();
                        process.getOutputStream().close();
                        output = new String(process.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                        process.waitFor();
                    } catch (Exception e) {
                        mainHandler.post(() -> AppUtils.showErrorDialog(this, e.getMessage()));
                        return;
                    }
                    mainHandler.post(() -> {
                        if (mode == 3) {
                            commons.text.NativeSpannableText text = binding.editor.getEditableText();
                            text.replaceText(commons.text.SelectionUtils.getSelectionStart(text), commons.text.SelectionUtils.getSelectionEnd(text), output);
                        } else {
                            app.settings.TextDialogFragment window = new app.settings.TextDialogFragment();
                            Bundle args = new Bundle();
                            args.putString("text", output);
                            window.setArguments(args);
                            window.show(getSupportFragmentManager(), null);
                        }
                    });
                });
                return;
            }
            default: {
                // In a tab of the terminal service: a new one in the folder (0) or the one shown (1).
                // The command is typed into it and the terminal screen shows it.
                android.content.Intent service = new android.content.Intent(this, com.dratenex.aterm.ATermService.class);
                startService(service);
                bindService(service, new android.content.ServiceConnection() {
                    @Override
                    public void onServiceConnected(android.content.ComponentName name, android.os.IBinder binder) {
                        com.dratenex.aterm.ATermService terminals = ((com.dratenex.aterm.ATermService.LocalBinder) binder).getService();
                        aterm.terminal.AbstractTerminal terminal = mode == 1 ? terminals.tabs.currentTerminal.get() : null;
                        if (terminal == null) {
                            terminal = terminals.tabs.createLocalTerminal(folder);
                            terminals.addTerminal(terminal);
                        }
                        terminal.onAttached();
                        byte[] typed = (command + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
                        terminal.writeToPty(typed, typed.length);
                        unbindService(this);
                        startActivity(new Intent(TextEditorActivity.this, com.dratenex.aterm.ATermActivity.class));
                    }

                    @Override
                    public void onServiceDisconnected(android.content.ComponentName name) {
                    }
                }, BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        TextEditorPrefs.getPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        if (autoSaver != null) {
            autoSaver.cancelSave();
        }
    }

    /**
     * Delayed save that holds the activity only weakly, so a pending save does not keep a
     * destroyed activity alive.
     */
    public static class AutoSaver extends Handler implements Runnable {
        public static final int DEFAULT_FLAGS = 0;

        static {
            // Registers the native methods of the nested class, which is a separate class from its
            // outer class.
            NativeUtil.classesInit0(233);
        }

        public final WeakReference activityRef;
        public boolean scheduled;

        public int delay;

        public AutoSaver(TextEditorActivity activity, int delay) {
            // Uses the looper of the constructing thread, so it must be built on a thread that has
            // a looper, or the Handler constructor throws.
            super(Looper.myLooper());
            activityRef = new WeakReference<>(activity);
            this.delay = delay;
        }

        public final void cancelSave() {
            scheduled = false;
            removeCallbacks(this);
        }

        /** One tick after delay milliseconds; a tick queued before is dropped. */
        public final void scheduleSave() {
            removeCallbacks(this);
            scheduled = true;
            postDelayed(this, delay);
        }

        @Override
        public final void run() {
            // A cancelled chain or a destroyed activity ends the ticks.
            TextEditorActivity activity = (TextEditorActivity) activityRef.get();
            if (!scheduled || activity == null) {
                return;
            }
            // The modified tabs are saved, then the next tick is queued.
            for (Object tab : activity.bufferManager.items) {
                if (((DocumentTab) tab).hasContent() && !((DocumentTab) tab).busy) {
                    activity.saveBuffer((DocumentTab) tab);
                }
            }
            postDelayed(this, delay);
        }
    }

    public AutoSaver autoSaver;

    /**
     * Auto-save follows the settings: on, every text_auto_save_interval milliseconds (a minute
     * when that is no number); off, no more ticks.
     */
    public final void applyAutoSave() {
        SharedPreferences preferences = TextEditorPrefs.getPreferences();
        if (!preferences.getBoolean("text_auto_save", false)) {
            if (autoSaver != null) {
                autoSaver.cancelSave();
            }
            return;
        }
        int delay = TextEditorPrefs.getIntPreference(60000, "text_auto_save_interval");
        if (autoSaver == null) {
            autoSaver = new AutoSaver(this, delay);
        }
        autoSaver.delay = delay;
        autoSaver.scheduleSave();
    }

    @Override
    public final void onBackPressed() {
        // A modified tab is offered for saving first; back again leaves once none is left.
        for (Object tab : bufferManager.items) {
            if (((DocumentTab) tab).hasContent()) {
                selectBuffer(bufferManager.items.indexOf(tab));
                closeTab((DocumentTab) tab);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.text_editor_action_menu, menu);
        saveMenuItem = menu.findItem(R.id.save_file);
        findMenuItem = menu.findItem(R.id.search);
        replaceMenuItem = menu.findItem(R.id.replace);
        // The custom functions (custom_functions.lua) follow the built-in items.
        customFunctions.clear();
        for (Object function : commons.text.AppUtils.loadLuaMenuEntries(commons.text.AppUtils.readCustomFunctionsScript())) {
            int id = android.view.View.generateViewId();
            customFunctions.put(id, function);
            menu.add(Menu.NONE, id, Menu.NONE, ((MenuScript) function).label);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // A sub-menu's own item (Move, Edit) only opens its sub-menu.
        return !menuItem.hasSubMenu() && handleMenuItem(menuItem.getItemId());
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        DocumentTab tab = (DocumentTab) bufferManager.currentData.getValue();
        MenuItem readOnly = menu.findItem(R.id.readonly);
        if (readOnly != null) {
            readOnly.setChecked(tab != null && tab.getDocument() != null && tab.getDocument().isReadOnly());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    public final void selectBuffer(int position) {
        bufferManager.selectTab(position);
    }
    public final void saveBuffer(DocumentTab tab) {
        tab.saveAsync().observe(this, new ResultObserver(this, 9));
    }
    /** nmm.createDocument(nil), with no file: a new untitled tab, as the menu's New file makes. */
    public final void replaceDocumentFallback(ScintillaView editor) {
        createNewBuffer();
    }
    public final native void highlightMatch(MatchRange matchRange);

    public final void closeTab(DocumentTab bufferEntry) {
        if (canClose(bufferEntry)) {
            bufferManager.closeTab(bufferEntry);
        }
    }

    @Override
    public final native void onConfigurationChanged(Configuration newConfig);

    public final void saveWithEncoding(DocumentTab bufferEntry, FilePath uri, TextEncoding encoding, boolean workspace) {
        if (encoding != null) {
            bufferEntry.setEncoding(encoding);
        }
        saveAs(bufferEntry, uri, true);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // A command's shortcut key runs its script before the editor sees the key.
        try {
            if (bufferHistory.a(luaState, api, 0, event)) {
                return true;
            }
        } catch (Exception e) {
            AppUtils.showErrorDialog(this, e.getMessage());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return super.onKeyShortcut(keyCode, event);
    }
 }
