/*
 * Fragment state for find and replace across a diff view's editors: the latest search text and a
 * holder for the views.
 */
package replace;

import androidx.fragment.app.Fragment;

import commons.text.TextDiffView;
import commons.text.ScintillaView;

/**
 * Find and replace over the two editors of a diff view.
 */
public class FindReplaceFragment extends Fragment {
    public Views binding;
    public String searchText;

    /**
     * Takes text as the text to find; the editor is the one the search runs in.
     */
    public final void setSearchText(String text, ScintillaView editor) {
        this.searchText = text;
    }

    /**
     * Holds the diff view whose editors the search runs over.
     */
    public static final class Views {
        public TextDiffView editors;
    }
}
