/*
 * Observable holder of the search flag bits and the mark-all choice.
 */
package app.editor.ui;

import androidx.databinding.BaseObservable;

public final class SearchOptions extends BaseObservable {
    public int flags;
    public boolean markAll;
}
