package app.editor.ui;

import androidx.lifecycle.ViewModel;

import com.dratenex.nmm.TextEditorPrefs;

import observable.ArchiveHolder;

public class GridData extends ViewModel {
    public final ArchiveHolder options = new ArchiveHolder("");

    /**
     * Seeds options from the saved "astyle.options" preference, or empty when unset.
     */
    public GridData() {
        options.set(TextEditorPrefs.getPreferences().getString("astyle.options", ""));
    }
}
