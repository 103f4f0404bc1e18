/*
 * Exposes the stored "astyle.options" preference as an observable string, read once at
 * construction, defaulting to empty.
 */
package app.editor.ui;

import androidx.lifecycle.ViewModel;

import com.dratenex.nmm.TextEditorPrefs;

import androidx.databinding.ObservableField;

public class GridData extends ViewModel {
    public final ObservableField options = new ObservableField("");

    public GridData() {
        options.set(TextEditorPrefs.getPreferences().getString("astyle.options", ""));
    }
}
