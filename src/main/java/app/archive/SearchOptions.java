/*
 * Holds the search form's values as plain bindable fields, with no parsing or checking of its own;
 * SearchViewModel gives them their first values.
 */
package app.archive;

import androidx.databinding.BaseObservable;

import java.util.ArrayList;

/**
 * The file search form: the query and its flags, the size range, the two time bounds and the
 * directory depth. Text fields hold what the user typed; the search dialog parses them.
 */
public final class SearchOptions extends BaseObservable {
    public CharSequence query;
    // Set, the query is a regular expression; unset, a case-insensitive part of the name.
    public boolean caseSensitive;
    /**
     * Read by the search dialog, which parses the form.
     */
    public boolean hidden;
    // The size range: wholeWord turns it on, name and extension are its lower and upper bound.
    public boolean wholeWord;
    public String name;
    public String extension;
    public CharSequence sizeUnit;
    // The older-than bound: regex turns it on, content is the amount and endTime its unit.
    public boolean regex;
    public String content;
    public CharSequence endTime;
    // The newer-than bound: recursive turns it on, path is the amount and startTime its unit.
    public boolean recursive;
    public String path;
    public CharSequence startTime;
    /**
     * Kept as text like the other typed fields; SearchViewModel seeds it from a stored preference.
     */
    public String maxDepth;
    /**
     * The choices offered for sizeUnit and for the two time units; each selected unit is one of
     * these strings.
     */
    public ArrayList sizeUnits;
    public ArrayList timeUnits;
}
