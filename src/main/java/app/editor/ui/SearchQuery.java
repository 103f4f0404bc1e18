/*
 * An observable query text tied to a SubtitleType owner. setText notifies listeners only when a
 * non-null text differs from the current one.
 */
package app.editor.ui;

import androidx.databinding.BaseObservable;
import app.subtitle.SubtitleType;

public final class SearchQuery extends BaseObservable {
    public final SubtitleType owner;
    public String text;

    public SearchQuery(SubtitleType owner) {
        this.owner = owner;
    }

    public final void setText(String query) {
        if (query != null && !query.equals(text)) {
            text = query;
            notifyPropertyChanged(169);
        }
    }
}
