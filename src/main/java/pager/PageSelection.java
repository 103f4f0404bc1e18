package pager;

/**
 * Keeps the fragment of an ImageGridAdapter's current page at the resumed state and the others
 * below it; set by the adapter while it is attached to a pager.
 */
public final class PageSelection {
}
