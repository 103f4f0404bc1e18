package widget;

/**
 * The find or replace dialog a TextEditorActivity keeps open; no Java code reads its members.
 */
public final class PopupDialog {
}
