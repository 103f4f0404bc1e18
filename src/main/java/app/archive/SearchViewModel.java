/*
 * Builds the search form's defaults once and keeps them with a query history across dialog
 * instances, because a ViewModel outlives the dialog's recreation.
 */
package app.archive;

import androidx.lifecycle.ViewModel;

import app.diff.AutoCompleteHistory;
import app.prefs.Prefs;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps the file search options and the query history while the search dialog comes and goes.
 */
public class SearchViewModel extends ViewModel {
    public final SearchOptions options;
    public final AutoCompleteHistory history;

    public SearchViewModel() {
        SearchOptions options = new SearchOptions();
        // Empty rather than null, so the form binds without null text.
        options.query = "";
        options.name = "";
        options.extension = "";
        options.content = "";
        options.path = "";
        // Index 0 is kilobytes and 1 megabytes; the time units are days, hours and minutes.
        options.sizeUnits = new ArrayList(Arrays.asList("KB", "MB"));
        options.timeUnits = new ArrayList(Arrays.asList("d", "h", "min"));
        // Each unit starts at the first choice of its list: KB for the size, and d for both time
        // bounds.
        options.sizeUnit = (CharSequence) options.sizeUnits.get(0);
        options.endTime = (CharSequence) options.timeUnits.get(0);
        options.startTime = (CharSequence) options.timeUnits.get(0);
        // Falls back to 1 when the preference was never stored, and is kept as text to match the
        // form field.
        options.maxDepth = String.valueOf(Prefs.getPreferences().getInt("search_max_directory_depth", 1));
        this.options = options;
        this.history = new AutoCompleteHistory(1, 1);
    }
}
