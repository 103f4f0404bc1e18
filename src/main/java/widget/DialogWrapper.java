package widget;

/**
 * A dialog a DiffTextActivity keeps open; no Java code reads its members.
 */
public final class DialogWrapper {
}
