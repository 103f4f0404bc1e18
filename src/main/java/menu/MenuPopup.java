package menu;

/**
 * The find or replace options menu a DiffFragment keeps; no Java code reads its members.
 */
public final class MenuPopup {
}
