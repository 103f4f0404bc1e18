package app.editor.ui;

import androidx.lifecycle.MutableLiveData;

import app.diff.AutoCompleteHistory;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.BaseObservable;
import app.search.SearchResult;

import com.dratenex.nmm.TextEditorPrefs;
import com.dratenex.protect.NativeUtil;

import commons.text.ScintillaView;
import commons.text.SelectionUtils;
import zendelor.Scintilla;

import android.text.TextUtils;

public final class FindReplaceState {
    public Object state;
    public Object options;
    public Object queryText;
    public Object replaceText;
    public Object findFlag;
    public Object replaceFlag;
    public Object nextButton;
    public Object prevButton;

    static {
        NativeUtil.classesInit0(114);
    }

    public FindReplaceState() {
        this.findFlag = new ObservableBoolean(false);
        this.replaceFlag = new ObservableBoolean(false);

        // The initial flags and mark-all setting come from stored preferences. They default to 0
        // and false when unset.
        int flags = TextEditorPrefs.getPreferences().getInt("default_search_flags", 0);
        boolean markAll = TextEditorPrefs.getPreferences().getBoolean("default_search_mark_all", false);
        SearchOptions options = new SearchOptions();
        options.flags = flags;
        options.markAll = markAll;

        this.options = options;
        this.state = new MutableLiveData();
        // The query holder is kept in a typed local so the listener can be attached to the same
        // instance stored in queryText.
        BaseObservable search = new ObservableField("");
        this.queryText = search;
        this.replaceText = new ObservableField("");
        this.prevButton = new AutoCompleteHistory(2, 1);
        this.nextButton = new AutoCompleteHistory(3, 1);

        // Listeners are attached after all fields are set, so a callback never sees a half-built
        // state.
        options.addOnPropertyChangedCallback(new StateListener(this, 0));
        search.addOnPropertyChangedCallback(new StateListener(this, 1));
    }

    public native SearchResult a();

    /** Keeps the search options as the defaults the next find bar starts with. */
    public void b() {
        SearchOptions options = (SearchOptions) this.options;
        TextEditorPrefs.getPreferences().edit().putInt("default_search_flags", options.flags)
                .putBoolean("default_search_mark_all", options.markAll).apply();
        // The marks follow the options at once.
        f((String) ((ObservableField) queryText).get());
    }

    /** Find next: selects the first match of the query after the selection. */
    public void c(ScintillaView left) {
        String query = (String) ((ObservableField) queryText).get();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        ((AutoCompleteHistory) nextButton).recordEntry(query);
        left.findText(query, SelectionUtils.getSelectionEnd(left.getText()), ((SearchOptions) options).flags, true);
    }

    /** Find previous: selects the last match of the query before the selection. */
    public void d(ScintillaView left) {
        String query = (String) ((ObservableField) queryText).get();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        ((AutoCompleteHistory) nextButton).recordEntry(query);
        left.findText(query, SelectionUtils.getSelectionStart(left.getText()), ((SearchOptions) options).flags, false);
    }

    public native boolean e();

    /** Publishes the query that was typed. */
    public void f(String query) {
        ((MutableLiveData) state).setValue(query);
    }

    /** Replace: replaces the first match from the selection start, then selects the next one. */
    public void g(ScintillaView left) {
        String query = (String) ((ObservableField) queryText).get();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        ((AutoCompleteHistory) nextButton).recordEntry(query);
        String replacement = replacementText();
        int flags = ((SearchOptions) options).flags;
        int[] match = left.findText(query, SelectionUtils.getSelectionStart(left.getText()), flags, true);
        if (match != null && (flags & 0x200000) != 0) {
            // A regular expression: the editor's regex replace of the match (2195) expands \1 and
            // the like, as Replace all does.
            int length = Scintilla.findTextStart(left.getScintilla(), replacement);
            left.findText(query, match[0] + length, flags, true);
        } else if (match != null) {
            left.getText().replaceText(match[0], match[1], replacement);
            left.findText(query, match[0] + replacement.getBytes(java.nio.charset.StandardCharsets.UTF_8).length, flags, true);
        }
    }

    /** Replace all: replaces every match of the query in the document. */
    public void h(ScintillaView left) {
        String query = (String) ((ObservableField) queryText).get();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        ((AutoCompleteHistory) nextButton).recordEntry(query);
        left.replaceAllMatches(query, replacementText(), ((SearchOptions) options).flags);
    }

    /**
     * This constructor leaves every field null and registers no listeners.
     */
    public FindReplaceState(int i) {}

    /**
     * The entry-builder role (an instance made by FindReplaceState(int) in
     * ResourceEntry.toBuilder): the entry in options with state as its value and queryText as its
     * bag.
     */
    public arsc.ResourceEntry build() {
        return ((arsc.ResourceEntry) this.options).copy((entries.TypedEntry) this.state, (util.IntSparseArray) this.queryText);
    }

    /** Opens the find bar with the given text as the query; the replace row is left as it is. */
    public void show(String text) {
        if (text != null && !text.isEmpty()) {
            ((ObservableField) queryText).set(text);
        }
        ((ObservableBoolean) findFlag).set(true);
    }

    /** The replace text (empty when unset), recorded in the replace history. */
    private String replacementText() {
        String replacement = (String) ((ObservableField) replaceText).get();
        ((AutoCompleteHistory) prevButton).recordEntry(replacement);
        return replacement == null ? "" : replacement;
    }

    public void findNext(ScintillaView view) {
        c(view);
    }

    public void findPrevious(ScintillaView view) {
        d(view);
    }

    public void replace(ScintillaView view) {
        g(view);
    }

    public void replaceAll(ScintillaView view) {
        h(view);
    }
}
