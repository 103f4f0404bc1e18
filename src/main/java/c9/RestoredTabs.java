/*
 * Immutable pair of tab list and selected index; the list is stored as given, not copied.
 */
package c9;

import java.util.ArrayList;

/**
 * The restored editor tabs and the index of the selected one, posted once they are loaded.
 */
public final class RestoredTabs {
    public final ArrayList tabs;
    public final int selected;

    public RestoredTabs(ArrayList tabs, int selected) {
        this.tabs = tabs;
        this.selected = selected;
    }
}
