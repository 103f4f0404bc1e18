/*
 * Runs a text editor screen: onCreate wires the layout's editor, drawer, search and replace
 * inputs, symbol bar and preferences to a shared TextEditorViewModel, then loadIntentFile opens
 * the file named by the launching intent or creates an untitled document. Documents move through
 * the view model: openFile and newDocument produce a TextDocument, and showDocument puts its
 * Document into the one editor view. Each edit runs refreshDocumentState, which syncs the
 * document's modified flag and rebuilds the options menu. Saving goes through saveDocument, with
 * saveAs and saveAsIfReadOnly first passing through a file chooser and an overwrite check. An
 * AutoSaveHandler saves the current modified document on a timer driven by the "text_auto_save"
 * preferences, and onDestroy stops it and unregisters the preference listener.
 */
package mao.nmm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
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
import androidx.lifecycle.MutableLiveData;

import com.crashlytics.android.Crashlytics;

import in.mfile.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.AppUtils;
import app.history.ui.HistoryAdapter;
import app.common.history.HistoryItem;
import app.editor.DocumentListAdapter;
import app.editor.adapter.ProjectFolderAdapter;
import app.dialog2.CharInputDialog;
import app.settings.ColorPickerDialog;
import app.editor.dialog.DocumentStatisticsDialog;
import app.editor.dialog.OverwriteDialog;
import app.editor.dialog.SaveChangesDialog;
import app.editor.model.TextDocument;
import app.editor.model.TextEditorViewModel;
import app.editor.syntax.SyntaxRegistry;
import app.files.databinding.ActivityTextEditorBinding;
import app.files.databinding.SearchFlagsOptionBinding;
import app.files.ui.BaseActivity;
import app.files.ui.chooser.FileChooserDialog;
import app.files.util.EditorSupport;
import app.storage.uri.UriResolver;
import app.text.util.CollectionUtils;
import commons.text.SelectionUtils;
import app.widget.dialog.ChoiceDialog;
import app.widget.dialog.InputDialog;
import app.spinner.ListPopup;

import mao.common.view.AllowChildInterceptTouchEventDrawerLayout;
import commons.text.Document;
import mao.commons.text.EditText;
import mao.commons.text.ScintillaLayout;
import mao.commons.text.TextView;
import mao.filebrowser.ui.BaseApp;

import vfs.core.file.FileInfo;
import vfs.core.file.FileResolver;

public class TextEditorActivity extends BaseActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Loaded lazily on the first symbol-bar tap from the virtual keyboard map, then reused for
     * every later tap.
     */
    public KeyCharacterMap keyCharacterMap;

    public ActivityTextEditorBinding binding;
    public TextEditorViewModel viewModel;
    public DrawerLayout drawerLayout;
    public SharedPreferences preferences;
    /**
     * Null while auto-save is off; created or updated by scheduleAutoSave, and set back to null
     * when auto-save is disabled or the activity is destroyed.
     */
    public AutoSaveHandler autoSaveHandler;
    /**
     * Set only while the document list popup is showing; its dismiss listener clears it, so
     * dismissPopups only sees a live popup.
     */
    public ListPopup documentListDialog;
    public DocumentListAdapter documentListAdapter;
    /**
     * encodingDialog holds the search-history popup and modeDialog the replace-history popup; each
     * is cleared by its own dismiss listener.
     */
    public ListPopup encodingDialog, modeDialog;
    /**
     * Holds the popup from showSearchFlags while it is showing, and is cleared when that popup is
     * dismissed.
     */
    public PopupWindow searchFlagsPopup;

    /**
     * Builds the whole screen in one pass. Listeners, observers and preference state are all in
     * place before loadIntentFile runs last, so the first document opens into a fully wired
     * editor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates through data binding, so every later binding field is available only after this
        // call.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_text_editor);
        viewModel = EditorSupport.getViewModel(this);
        binding.setViewModel(viewModel);

        TextView text = binding.editor;
        Toolbar toolbar = binding.toolbar;
        setSupportActionBar(toolbar);

        drawerLayout = binding.drawerLayout;
        // The overriding callback first runs the superclass handling, then hides the editor's soft
        // keyboard and caret.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void a(View drawerView) {
                super.a(drawerView);
                binding.editor.hideSoftInput();
                binding.editor.setCaretVisible(false);
            }
        };
        drawerLayout.a(toggle);
        // Called after the toggle is registered so the toolbar icon starts out matching the
        // drawer's current state.
        toggle.syncState();
        // The drawer's overflow menu offers adding a project folder. The chooser starts at the
        // app's home directory, and a null result, such as a cancelled chooser, adds nothing. The
        // listener returns true for every item.
        binding.drawerPanel.findViewById(R.id.action_overflow).setOnClickListener(v -> {
            PopupMenu menu = new PopupMenu(TextEditorActivity.this, v, Gravity.END);
            menu.inflate(R.menu.text_editor_drawer_action_menu);
            menu.setOnMenuItemClickListener(item -> {
                int id = item.getItemId();
                if (id == R.id.add_project_folder) {
                    FileChooserDialog dialog = FileChooserDialog.forDirectory(R.string.add_project_folder, BaseApp.homeDirectory);
                    dialog.result.observe(TextEditorActivity.this, result -> {
                        if (result == null) {
                            return;
                        }
                        viewModel.addProjectFolder(result.file);
                    });
                    dialog.show(getSupportFragmentManager(), null);
                }
                return true;
            });
            menu.show();
        });
        binding.documentsButton.setOnClickListener(this::showDocumentList);
        binding.projectFolderList.setAdapter(new ProjectFolderAdapter(viewModel.projectFolders));
        ((AllowChildInterceptTouchEventDrawerLayout) drawerLayout).setInterceptChildView(binding.scrollableChild);

        // Built once here and shared by every showDocumentList call.
        documentListAdapter = new DocumentListAdapter(viewModel);

        binding.searchFlagsButton.setOnClickListener(this::showSearchFlags);

        // Tapping the search field's drawable shows the search history, but only when the history
        // has entries. Choosing an entry copies its text into searchQuery and dismisses the popup.
        // Both observers ignore null values.
        binding.searchInput.setDrawableClickListener((target, drawable) -> {
            if (!viewModel.searchHistory.items.isEmpty()) {
                encodingDialog = new ListPopup(this);
                HistoryAdapter adapter = new HistoryAdapter(viewModel.searchHistory.items);
                encodingDialog.listView.setAdapter(adapter);
                encodingDialog.show(binding.searchInput);
                encodingDialog.window.setOnDismissListener(() -> encodingDialog = null);
                viewModel.searchHistory.selectedItem.observe(TextEditorActivity.this, p -> {
                    if (p == null) {
                        return;
                    }
                    viewModel.searchQuery.set(p.entry.text);
                    encodingDialog.dismiss();
                    viewModel.searchHistory.selectedItem.b((HistoryItem) null);
                });
                viewModel.searchHistory.clearRequest.observe(TextEditorActivity.this, b -> {
                    if (b == null) {
                        return;
                    }
                    encodingDialog.dismiss();
                    viewModel.searchHistory.clearRequest.b((Boolean) null);
                });
            }
        });
        // Same flow as the search history, but for the replace field: a chosen entry goes into
        // viewModel.replacement.
        binding.replaceInput.setDrawableClickListener((target, drawable) -> {
            if (!viewModel.replaceHistory.items.isEmpty()) {
                modeDialog = new ListPopup(this);
                HistoryAdapter adapter = new HistoryAdapter(viewModel.replaceHistory.items);
                modeDialog.listView.setAdapter(adapter);
                modeDialog.show(binding.replaceInput);
                modeDialog.window.setOnDismissListener(() -> modeDialog = null);
                viewModel.replaceHistory.selectedItem.observe(TextEditorActivity.this, p -> {
                    if (p == null) {
                        return;
                    }
                    viewModel.replacement.set(p.entry.text);
                    viewModel.replaceHistory.selectedItem.b((HistoryItem) null);
                    modeDialog.dismiss();
                });
                viewModel.replaceHistory.clearRequest.observe(TextEditorActivity.this, b -> {
                    if (b == null) {
                        return;
                    }
                    modeDialog.dismiss();
                    viewModel.replaceHistory.clearRequest.b((Boolean) null);
                });
            }
        });

        // Every edit in the editor reaches textWatcher.afterTextChanged, which keeps the modified
        // flag and the menu current.
        text.addTextWatcher(textWatcher);
        // Before another document is shown, the outgoing one stores the caret offset of the text
        // still in the editor, so it can return to that spot later.
        viewModel.documentSwitching.observe(this, p -> {
            if (p == null) {
                return;
            }
            p.cursorPosition = SelectionUtils.getCursor(binding.editor.getEditableText());
        });
        // Adds the brace-match item to the menu shown for the insertion handle.
        text.setCustomInsertionActionModeCallback(braceMatchCallback);

        // Highlights the search text only when it is non-empty, highlightMatches is on and the
        // search panel is visible; in any other case existing highlights are cleared. Highlighting
        // starts from the caret, with the current search flags and 2000 as the last argument.
        viewModel.searchText.observe(this, ch -> {
            if (ch == null) {
                return;
            }
            TextView tv = binding.editor;
            if (ch.length() == 0 || !viewModel.searchFlags.highlightMatches || !viewModel.searchVisible.value) {
                tv.clearHighlights();
                return;
            }
            int position = SelectionUtils.getCursor(tv.getText());
            tv.highlight(ch, viewModel.searchFlags.flags, position, 2000);
        });
        preferences = ((BaseApp) BaseApp.instance).getTextEditorPreferences();
        // Registration here pairs with the unregister call in onDestroy.
        preferences.registerOnSharedPreferenceChangeListener(this);

        // Applies the stored values once at startup, because the listener only reacts to changes
        // made later.
        applySymbolVisibility(preferences);
        applyCustomSymbols(preferences);

        // Only the first character of a symbol is typed; for example, a symbol "()" produces only
        // "(". The character is turned into key events from the virtual keyboard map. When the map
        // has no events for it, getEvents returns null and nothing is typed. Otherwise each event
        // is dispatched through the activity like a real key press.
        binding.symbolBar.setSymbolClick(ch -> {
            if (TextUtils.isEmpty(ch)) {
                return;
            }
            if (keyCharacterMap == null) {
                keyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
            }
            char[] chars = new char[1];
            TextUtils.getChars(ch, 0, 1, chars, 0);
            KeyEvent[] events = keyCharacterMap.getEvents(chars);
            if (events == null) {
                return;
            }
            for (KeyEvent event : events) {
                dispatchKeyEvent(event);
            }
        });
        // The interval is read in milliseconds. A blank or non-numeric value keeps the 60000
        // default (one minute), while for example "30000" gives 30 seconds. The same parsing is
        // repeated in onSharedPreferenceChanged.
        if (preferences.getBoolean("text_auto_save", false)) {
            String autoSaveIntervalStr = preferences.getString("text_auto_save_interval", "");
            int interval = 60000;
            try {
                interval = Integer.parseInt(autoSaveIntervalStr);
            } catch (Exception e) {
            }
            scheduleAutoSave(interval);
        }
        // Runs last so observers and preferences are ready before a document loads.
        loadIntentFile();
    }

    /**
     * Picks a file to open from the current intent. With no intent, or with no action or data, it
     * creates an untitled document, but only when none is open. An action other than VIEW or EDIT
     * does nothing. A "file" extra wins over the data URI. Otherwise a path that exists on disk is
     * resolved directly, and any other URI, such as a content URI, goes through UriResolver, with
     * failures logged to Crashlytics. An unresolved file shows an error instead of opening.
     */
    public final void loadIntentFile() {
        FileInfo file;
        Intent i = getIntent();
        if (i == null) {
            if (viewModel.documents.isEmpty()) {
                newDocument(binding.editor);
            }
            return;
        }
        String action = i.getAction();
        Uri data = i.getData();
        if (action == null || data == null) {
            if (viewModel.documents.isEmpty()) {
                newDocument(binding.editor);
            }
            return;
        }
        if (!action.equals(Intent.ACTION_VIEW) && !action.equals(Intent.ACTION_EDIT)) {
            return;
        }
        if (i.hasExtra("file")) {
            try {
                file = i.getParcelableExtra("file");
            } catch (Exception e) {file = null;}
        } else {
            String path = data.getPath();
            if (new File(path).exists()) {
                file = FileResolver.fromPath(path);
            } else {
                try {
                    file = UriResolver.getInstance().resolve((BaseApp) BaseApp.instance, data);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    file = null;
                }
            }
        }
        if (file != null) {
            openFile(file);
        } else {
            AppUtils.showError(this, "file==null");
        }
    }

    /**
     * Adds a "move to matching brace" item at order 1000. Clicking it finishes the action mode
     * first, then moves the caret to the matching brace without extending a selection.
     */
    public final ActionMode.Callback braceMatchCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(0, R.id.move_brace_match, 1000, R.string.editor_move_brace_match);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.move_brace_match) {
                mode.finish();
                binding.editor.moveBraceMatch(false);
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {}
    };

    /**
     * Only afterTextChanged does any work. It skips the update when no document is current, for
     * example before the first document is shown.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            TextDocument p = viewModel.currentDocument.value;
            if (p == null) {
                return;
            }
            // We monitor edits to refresh the document state
            refreshDocumentState(p);
        }
    };

    /**
     * A Handler that posts itself as its own Runnable to save on a timer. It holds the activity
     * weakly so pending posts don't keep a destroyed activity reachable. Each run ends by posting
     * the next one, so one schedule call starts a repeating chain. The chain stops when cancelled
     * is set, when the activity has been collected, or when the activity has no view model,
     * because those early returns skip the repost.
     */
    public static class AutoSaveHandler extends Handler implements Runnable {
        public WeakReference<TextEditorActivity> activityRef;
        public int intervalMillis;
        /**
         * Set by the activity when auto-save is turned off or the activity is destroyed. It makes
         * any run already queued return at once.
         */
        public boolean cancelled;

        public AutoSaveHandler(TextEditorActivity activity, int intervalMillis) {
            this.activityRef = new WeakReference<>(activity);
            this.intervalMillis = intervalMillis;
        }

        /**
         * Timing uses uptime. For example, with a 60000 ms interval scheduled at uptime 5000, run
         * fires at uptime 65000.
         */
        public void schedule() {
            postAtTime(this, SystemClock.uptimeMillis() + intervalMillis);
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            // Removes any other queued copy, so the reposted tick below is the only one pending.
            removeCallbacks(this);
            TextEditorActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            TextEditorViewModel vm = activity.viewModel;
            if (vm == null) {
                return;
            }
            TextDocument p = vm.currentDocument.value;
            if (p != null && p.modified) {
                TextView v = activity.binding.editor;
                MutableLiveData<TextDocument> data = new MutableLiveData<>();
                // Clears the old error before the background save, so the observer reads only this
                // save's outcome. The observer sets the editor's save point and refreshes the
                // state on success, and only prints the stack trace on failure.
                p.error = null;
                TextDocument.executors.background.execute(() -> p.saveInto(v, data));
                data.observe(activity, saved -> {
                    if (saved.error == null) {
                        activity.binding.editor.setSavePoint();
                        activity.refreshDocumentState(saved);
                    } else {
                        saved.error.printStackTrace();
                    }
                });
            }
            // schedule the next event
            postAtTime(this, SystemClock.uptimeMillis() + intervalMillis);
        }
    }

    /**
     * Reuses the existing handler and only updates its interval, or creates one if none exists.
     * Removing pending callbacks before scheduling makes an interval change replace the waiting
     * tick instead of starting a second chain. For example, changing 60000 to 10000 gives one tick
     * 10 s from now.
     */
    public final void scheduleAutoSave(int intervalMillis) {
        if (autoSaveHandler != null) {
            autoSaveHandler.intervalMillis = intervalMillis;
        } else {
            autoSaveHandler = new AutoSaveHandler(this, intervalMillis);
        }
        autoSaveHandler.removeCallbacks(autoSaveHandler);
        autoSaveHandler.schedule();
    }

    /**
     * Puts the document's Document into the single editor view, applies that document's settings,
     * and turns undo collection back on for it.
     */
    public final void showDocument(TextDocument p) {
        TextView tv = binding.editor;
        tv.setDocument(p.getDocument());
        p.applySettings(tv);
        tv.setUndoCollection(true);
    }

    /**
     * Always rebuilds the options menu so undo, redo and save read the editor's latest state in
     * onCreateOptionsMenu. The document's modified flag is updated, and property 88 notified, only
     * when the flag differs from the editor. So a first edit notifies once and later edits don't.
     */
    public final void refreshDocumentState(TextDocument p) {
        invalidateOptionsMenu();
        boolean modified = binding.editor.isModified();
        if (p.modified != modified) {
            p.modified = modified;
            p.notifyPropertyChanged(88);
        }
    }

    /**
     * Request code 0 is the settings screen started from the menu. On return, the current
     * document's settings are applied to the editor again, whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            TextDocument p = viewModel.currentDocument.value;
            if (p != null) {
                p.applySettings(binding.editor);
            }
        }
    }

    /**
     * Handles back in order: the START drawer first, then an open search, then the current
     * document. An unmodified document is closed at once. A modified one gets the save-changes
     * dialog from confirmDiscard, which then decides. When no documents are open, n_3.a() runs.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.e(Gravity.START)) {
            drawerLayout.a(Gravity.START);
        } else {
            if (viewModel.isSearchOpen()) {
                viewModel.closeSearch();
            } else {
                if (!viewModel.documents.isEmpty()) {
                    TextDocument p = viewModel.currentDocument.value;
                    if (p != null && !confirmDiscard(p)) {
                        viewModel.closeFile(p.file);
                    }
                } else {
                    n_3.a();
                }
            }
        }
    }

    /**
     * Either orientation dismisses the document list and search-flag popups.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismissPopups();
        } else {
            dismissPopups();
        }
    }

    /**
     * Runs again on every invalidateOptionsMenu. The menu is cleared first so items aren't added
     * twice. Undo, redo and save follow the editor's state, and the read-only item is checked when
     * the editor is not editable. A read-only editor also loses the edit and reformat entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.text_editor_action_menu, menu);
        TextView tv = binding.editor;
        MenuItem item = menu.findItem(R.id.undo);
        if (item != null) {
            item.setEnabled(tv.canUndo());
        }
        item = menu.findItem(R.id.redo);
        if (item != null) {
            item.setEnabled(tv.canRedo());
        }
        item = menu.findItem(R.id.save_file);
        if (item != null) {
            item.setEnabled(tv.isModified());
        }
        item = menu.findItem(R.id.readonly);
        if (item != null) {
            item.setChecked(!tv.isEditable());
        }

        if (!tv.isEditable()) {
            menu.removeItem(R.id.edit);
            menu.removeItem(R.id.reformat_code);
        }
        return true;
    }

    /**
     * Stops the auto-save chain and drops the handler. The cancelled flag also covers a tick that
     * was already running or queued when the callbacks were removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        if (autoSaveHandler != null) {
            if (!autoSaveHandler.cancelled) {
                autoSaveHandler.removeCallbacks(autoSaveHandler);
                autoSaveHandler.cancelled = true;
            }
            autoSaveHandler = null;
        }
    }

    /**
     * The activity may be reused for a new file. setIntent makes loadIntentFile read the new
     * intent instead of the one it started with.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadIntentFile();
    }

    /**
     * Every branch returns true, including ids that match no case. Top-level cases cover file,
     * search, settings and encoding actions. Any other id falls into a nested switch of
     * caret-movement and editing commands.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        EditText text = binding.editor;
        TextEditorViewModel vm = viewModel;
        TextDocument p = vm.currentDocument.value;
        switch (id) {
            case R.id.undo:
                text.undo();
                break;
            case R.id.redo:
                text.redo();
                break;
            case R.id.readonly:
                // The checked state becomes the old editable value. For example, an editable
                // editor turns read-only and the item becomes checked; the menu is then rebuilt to
                // hide the edit entries.
                boolean editable = text.isEditable();
                text.setEditable(!editable);
                item.setChecked(editable);
                invalidateOptionsMenu();
                break;
            case R.id.convert_eol:
                // Converts every line ending in the text to the editor's current EOL mode.
                int mode = text.getEOLMode();
                text.convertEOLs(mode);
                break;
            case R.id.new_file:
                newDocument(text);
                break;
            case R.id.save_file:
                if (p == null) {
                    break;
                }
                // Files in a read-only location are redirected to save-as; only other files are
                // written in place.
                if (!saveAsIfReadOnly(p)) {
                    saveDocument(text, p, false);
                }
                break;
            case R.id.save_as:
                if (p == null) {
                    break;
                }
                FileInfo current = p.file;
                // For a read-only file, save-as suggests a file of the same name under
                // TextEditorViewModel.saveDirectory instead of the original location.
                saveAs(p, vm.isReadOnly(current) ? TextEditorViewModel.saveDirectory.child(p.file.name) : current);
                break;
            case R.id.open_file:
                FileInfo storage = FileResolver.fromPath(Environment.getExternalStorageDirectory().getPath());
                // The chooser starts at the root of external storage, and a null result opens
                // nothing.
                FileChooserDialog dialog = FileChooserDialog.create(1, R.string.editor_open_file, storage, null);
                dialog.result.observe(this, result -> {
                    if (result == null) {
                        return;
                    }
                    openFile(result.file);
                });
                dialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.document_statistics:
                DocumentStatisticsDialog.newInstance().show(getSupportFragmentManager(), null);
                break;
            case R.id.search:
                vm.openSearch();
                break;
            case R.id.settings:
                if (p != null) {
                    // Stores the caret before leaving so the document can return to it, and uses
                    // request code 0 to match onActivityResult.
                    p.cursorPosition = SelectionUtils.getCursor(text.getEditableText());
                }
                startActivityForResult(new Intent(this,
                        TextEditorSettingsActivity.class), 0);
                break;
            case R.id.syntax:
                if (p == null) {
                    break;
                }
                // Grammar names are sorted case-insensitively. The current syntax is preselected
                // by its index in that list, which is -1 when it isn't listed, and an empty choice
                // leaves the syntax unchanged.
                final List<String> grammars = SyntaxRegistry.getSyntaxNames(getApplicationContext());
                Collections.sort(grammars, String::compareToIgnoreCase);
                ChoiceDialog choiceDialog = ChoiceDialog.newInstance(R.string.editor_syntax, grammars,
                        grammars.indexOf(p.syntax));
                choiceDialog.selection.observe(this, syntax -> {
                    if (TextUtils.isEmpty(syntax)) {
                        return;
                    }
                    p.setSyntax(text, syntax);
                });
                choiceDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.reopen_file_with_encoding:
                if (p == null) {
                    break;
                }
                // Reopening is refused for a read-only file, which goes to save-as instead, and
                // for a modified document, so unsaved edits aren't thrown away. The chosen
                // encoding is set, then the document's Document is dropped so reload reads the
                // file again with that encoding. The result is shown even when the reload reports
                // an error.
                if (saveAsIfReadOnly(p)) {
                    break;
                }
                if (p.modified) {
                    BaseApp.toast(R.string.document_changes);
                    break;
                }
                int index = CollectionUtils.indexOf(AppUtils.encodings, p.encoding);
                choiceDialog = ChoiceDialog.newInstance(R.string.reopen_with_encoding, AppUtils.encodings,
                        index);
                choiceDialog.selection.observe(this, encoding_item -> {
                    p.setEncoding(encoding_item);
                    p.setDocument((Document) null);
                    FileInfo file = p.file;
                    vm.openDocument(file).reload(binding.editor).observe(this, reopened -> {
                        if (reopened == null) {
                            return;
                        }
                        if (reopened.error != null) {
                            BaseApp.toast(R.string.error);
                        }
                        showDocument(reopened);
                        closeDrawer();
                    });
                });
                choiceDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.reformat_code:
                // Keep the caret at the same offset within its line after reformatting
                ScintillaLayout l = text.getLayout();
                Editable editableText = text.getText();
                int s = SelectionUtils.getCursor(editableText);
                int line = l.getLineForOffset(s);
                int lsd = s - l.getLineStart(line);

                String options = preferences.getString("astyle.options", "");
                text.reformat(options);
                int start = l.getLineStart(line);
                int newPos = start + lsd;
                SelectionUtils.setSelection(editableText, newPos, newPos);
                break;
            default:
                final Editable currentText = text.getText();
                l = text.getLayout();
                // Uses the lower and upper ends of the selection, so it works whichever way the
                // selection was made. hasSelection is passed to the move commands.
                final int minSel = SelectionUtils.getSelectionMin(currentText), maxSel = SelectionUtils.getSelectionMax(currentText);
                final boolean hasSelection = minSel != maxSel;
                switch (id) {
                    case R.id.move_line_start:
                        text.moveLineStart(hasSelection);
                        break;
                    case R.id.move_line_end:
                        text.moveLineEnd(hasSelection);
                        break;
                    case R.id.move_goto_line:
                        // The number typed is 1-based: "10" moves to line index 9. "0" or any
                        // negative number is clamped to index 0, and empty or non-numeric input is
                        // ignored.
                        InputDialog gotoDialog = InputDialog.newInstance(getString(R.string.editor_move_goto_line),
                                getString(R.string.goto_line_input_hint, text.getLineCount()),
                                "", false, 2);
                        gotoDialog.result.observe(this, char_sequence -> {
                            if (TextUtils.isEmpty(char_sequence)) {
                                return;
                            }
                            int lineIndex;
                            try {
                                lineIndex = Integer.parseInt(char_sequence.toString().trim()) - 1;
                            } catch (NumberFormatException e) {
                                return;
                            }
                            if (lineIndex < 0) {
                                lineIndex = 0;
                            }
                            text.moveToLine(lineIndex, hasSelection);
                        });
                        gotoDialog.show(getSupportFragmentManager(), null);
                        break;
                    case R.id.move_word_start_left:
                        text.moveWordStartLeft(hasSelection);
                        break;
                    case R.id.move_word_start_right:
                        text.moveWordStartRight(hasSelection);
                        break;
                    case R.id.move_brace_match:
                        text.moveBraceMatch(hasSelection);
                        break;
                    case R.id.move_document_start:
                        text.moveToLine(0, hasSelection);
                        break;
                    case R.id.move_document_end:
                        text.moveDocumentEnd(hasSelection);
                        break;
                    case R.id.edit_unindent:
                        text.indent(false);
                        break;
                    case R.id.edit_indent:
                        text.indent(true);
                        break;
                    case R.id.edit_delete_word:
                        // With no selection, it deletes from the caret to the end of the word
                        // there; otherwise it deletes exactly the selected range.
                        int startPos = minSel, endPos = minSel == maxSel ? l.getWordEnd(maxSel) : maxSel;
                        currentText.delete(startPos, endPos);
                        break;
                    case R.id.edit_delete_line:
                        text.deleteLine();
                        break;
                    case R.id.edit_delete_inside:
                        // Only the first character typed is used as the delimiter for
                        // deleteInside; empty input does nothing.
                        final CharInputDialog up = CharInputDialog
                                .newInstance(getString(R.string.editor_edit_delete_inside),
                                        getString(R.string.editor_edit_delete_inside_hint));
                        up.result.observe(this, input -> {
                            if (TextUtils.isEmpty(input)) {
                                return;
                            }
                            char c = input.charAt(0);
                            text.deleteInside(c);
                        });
                        up.show(getSupportFragmentManager(), null);
                        break;
                    case R.id.edit_insert_time:
                        // Replaces the selection with the formatted current time, or inserts it at
                        // the caret when nothing is selected. The pattern comes from the
                        // "time_format" preference.
                        String format = preferences.getString("time_format", "yyyy-MM-dd HH:mm");
                        CharSequence df = DateFormat.format(format,
                                System.currentTimeMillis());
                        currentText.replace(minSel, maxSel, df);
                        break;
                    case R.id.edit_uppercase:
                    case R.id.edit_lowercase:
                        // Uses the same range rule as delete word: the selection if there is one,
                        // otherwise from the caret to the end of the word.
                        final boolean uppercase = id == R.id.edit_uppercase;
                        startPos = minSel;
                        endPos = startPos == maxSel ? l.getWordEnd(maxSel) : maxSel;
                        text.changeCase(startPos, endPos, uppercase);
                        break;
                    case R.id.edit_insert_color:
                        // The range is captured when the picker opens, so the color replaces what
                        // was selected at that moment. The picked text is upper-cased before it is
                        // inserted, and an empty pick does nothing.
                        int from = minSel, to = maxSel;
                        final ColorPickerDialog picker = ColorPickerDialog
                                .newInstance();
                        picker.result.observe(TextEditorActivity.this, color -> {
                            if (TextUtils.isEmpty(color)) {
                                return;
                            }
                            currentText.replace(from, to, color.toString().toUpperCase());
                        });
                        picker.show(getSupportFragmentManager(), null);
                        break;
                    default:
                        break;
                }
        }
        return true;
    }

    /**
     * Keys not listed here are ignored. Both auto-save keys trigger the same check: when enabled,
     * the interval is parsed again (60000 ms if invalid) and rescheduled. When disabled, the
     * handler is cancelled and dropped the same way as in onDestroy.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        switch (key) {
            case "show_symbols":
                applySymbolVisibility(preferences);
                break;
            case "custom_symbols":
                applyCustomSymbols(preferences);
                break;
            case "text_auto_save":
            case "text_auto_save_interval":
                if (preferences.getBoolean("text_auto_save", false)) {
                    String intervalStr = preferences.getString("text_auto_save_interval", "");
                    int intervalMillis = 60000;
                    try {
                        intervalMillis = Integer.parseInt(intervalStr);
                    } catch (Exception e) {
                    }
                    scheduleAutoSave(intervalMillis);
                } else {
                    if (autoSaveHandler != null) {
                        if (!autoSaveHandler.cancelled) {
                            autoSaveHandler.removeCallbacks(autoSaveHandler);
                            autoSaveHandler.cancelled = true;
                        }
                        autoSaveHandler = null;
                    }
                }
                break;
        }
    }

    /**
     * Called after a loaded or reloaded document is shown.
     */
    public void closeDrawer() {
        drawerLayout.a(Gravity.START);
    }

    /**
     * Each popup is dismissed only if it exists and is showing, so calling this with no popups
     * open is harmless.
     */
    public void dismissPopups() {
        if (documentListDialog != null && documentListDialog.window.isShowing()) {
            documentListDialog.dismiss();
        }
        if (searchFlagsPopup != null && searchFlagsPopup.isShowing()) {
            searchFlagsPopup.dismiss();
        }
    }

    /**
     * Builds a new popup on each call. The local binding is the popup's own layout and hides the
     * activity's binding field. Search runs the query and then dismisses; close dismisses and then
     * closes the search. INPUT_METHOD_NOT_NEEDED stops the popup from asking for the soft
     * keyboard.
     */
    public final void showSearchFlags(View v) {
        PopupWindow popup = new PopupWindow(this, null, R.attr.listPopupWindowStyle);
        SearchFlagsOptionBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.search_flags_option, null, false);
        binding.setViewModel(viewModel);
        binding.searchButton.setOnClickListener(button -> {
            viewModel.search();
            dismissPopups();
        });
        binding.closeButton.setOnClickListener(button -> {
            dismissPopups();
            viewModel.closeSearch();
        });
        popup.setContentView(binding.o_2);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popup.showAsDropDown(v);
        popup.setOnDismissListener(() -> searchFlagsPopup = null);
        searchFlagsPopup = popup;
    }

    /**
     * Does nothing when no documents are open. Otherwise it shows the shared adapter in a new
     * popup anchored at the button.
     */
    public final void showDocumentList(View v) {
        if (viewModel.documents.isEmpty()) {
            return;
        }
        ListPopup popup = new ListPopup(this);
        DocumentListAdapter adapter = this.documentListAdapter;
        popup.listView.setAdapter(adapter);
        popup.show(v);
        popup.window.setOnDismissListener(() -> documentListDialog = null);
        documentListDialog = popup;
    }

    /**
     * Asks for a target file, with the current file and encoding filled in. A new target replaces
     * p.file and notifies property 88, and a String encoding from the dialog is applied. The
     * target's existence is checked on the background executor. An existing file needs
     * confirmation in OverwriteDialog before saving, and declining leaves the document unsaved but
     * pointing at the new file.
     */
    public final void saveAs(TextDocument p, FileInfo file) {
        FileChooserDialog dialog = FileChooserDialog.forSave(R.string.save_as, file, p.encoding);
        dialog.result.observe(TextEditorActivity.this, result -> {
            if (result == null) {
                return;
            }
            if (!result.file.sameAs(p.file)) { // file changed
                p.file = result.file;
                p.notifyPropertyChanged(88);
            }
            // an encoding chosen in the dialog is applied to the document
            if (result.encoding instanceof String) {
                p.setEncoding((String) result.encoding);
            }
            FileInfo target = p.file;
            MutableLiveData<Boolean> exists = new MutableLiveData<>();
            TextDocument.executors.background.execute(() -> EditorSupport.checkExists(exists, target));
            exists.observe(TextEditorActivity.this, fileExists -> {
                if (fileExists) {
                    OverwriteDialog overwriteDialog = OverwriteDialog.newInstance(p.file);
                    overwriteDialog.onConfirm = confirmed -> {
                        if (confirmed) {
                            saveDocument(binding.editor, p, false);
                        }
                    };
                    overwriteDialog.show(getSupportFragmentManager(), null);
                } else {
                    saveDocument(binding.editor, p, false);
                }
            });
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Shows the symbol bar unless "show_symbols" is false; a missing preference counts as shown.
     */
    public final void applySymbolVisibility(SharedPreferences sp) {
        boolean show = sp.getBoolean("show_symbols", true);
        binding.symbolBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Returns true when it has opened save-as instead, which tells callers to skip their normal
     * save.
     */
    public final boolean saveAsIfReadOnly(TextDocument p) {
        if (viewModel.isReadOnly(p.file)) {
            saveAs(p, TextEditorViewModel.saveDirectory.child(p.file.name));
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a prompt was shown for a modified document. Answering yes saves and
     * then closes it, but a read-only file goes to save-as and stays open. Answering no closes it
     * without saving. An unmodified document returns false and the caller handles it.
     */
    public boolean confirmDiscard(final TextDocument p) {
        if (p.modified) {
            SaveChangesDialog up = SaveChangesDialog.newInstance(p.file);
            up.result.observe(TextEditorActivity.this, item -> {
                if (item == null) {
                    return;
                }
                if (item) {
                    if (!saveAsIfReadOnly(p)) {
                        saveDocument(binding.editor, p, true);
                    }
                } else {
                    viewModel.closeDocument(p);
                }
            });
            up.show(getSupportFragmentManager(), null);
            return true;
        }
        return false;
    }

    /**
     * Symbols are one per line, trimmed, with blank lines skipped. For example, " {\n\n}\n" gives
     * "{" and "}". When the preference is empty, the built-in R.string.values_symbols list is used
     * instead.
     */
    public final void applyCustomSymbols(SharedPreferences sp) {
        String cs = sp.getString("custom_symbols", "");
        if (TextUtils.isEmpty(cs)) {
            cs = getString(R.string.values_symbols);
        }
        if (TextUtils.isEmpty(cs)) {
            return;
        }
        String[] arr = cs.split("\n");
        List<CharSequence> symbols = new ArrayList<>();
        for (String s : arr) {
            s = s.trim();
            if (!"".equals(s)) {
                symbols.add(s);
            }
        }
        binding.symbolBar.setSymbols(symbols);
    }

    /**
     * Saves through the document's LiveData. On success it marks the editor's save point,
     * refreshes the modified state and shows a toast, and closes the document if close is true. On
     * error it only shows an error toast, and the document stays open.
     */
    public final void saveDocument(TextView tv, TextDocument p, boolean close) {
        p.save(tv).observe(this, saved -> {
            if (saved == null) {
                return;
            }
            if (saved.error != null) {
                BaseApp.toast(R.string.save_error);
            } else {
                tv.setSavePoint();
                refreshDocumentState(saved);
                BaseApp.toastText(getString(R.string.text_saved, saved.file.name));
                if (close) {
                    viewModel.closeDocument(p);
                }
            }
        });
    }

    /**
     * A load error shows a toast, but the document is still shown and the drawer call still runs.
     */
    public void openFile(FileInfo file) {
        viewModel.openDocument(file).load(binding.editor).observe(this, p -> {
            if (p == null) {
                return;
            }
            if (p.error != null) {
                BaseApp.toast(R.string.error);
            }
            showDocument(p);
            closeDrawer();
        });
    }

    /**
     * The new document is set up against the editor before showDocument puts its Document into the
     * view.
     */
    public final void newDocument(EditText tv) {
        TextDocument p = viewModel.createDocument(getString(R.string.untitled));
        p.initialize(tv);
        showDocument(p);
    }
}
