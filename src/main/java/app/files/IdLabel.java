/*
 * Immutable pairing of an integer id with a text label; toString renders, for example, 7 and
 * 'root' as '7(root)'.
 */
package app.files;

/**
 * id & label
 */
public final class IdLabel {

  public final int id;
  public final String label;

  public IdLabel(int id, String label) {
    this.id = id;
    this.label = label;
  }

  @Override
  public String toString() {
    return String.format("%d(%s)", id, label);
  }
}
