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

    public native void b();

    public native void c(ScintillaView left);

    public native void d(ScintillaView left);

    public native boolean e();

    public native void f(String query);

    public native void g(ScintillaView left);

    public native void h(ScintillaView left);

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
}
