/*
 * Carries the title and description of one help-list row; both are final and can be any string.
 */
package sessions;

/**
 * One entry of the help list shown under a text field (MultiTypeAdapter mode 1): a title and its
 * description.
 */
public final class SessionEntry {
    public final String title;
    public final String description;

    public SessionEntry(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
