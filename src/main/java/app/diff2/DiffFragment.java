/*
 * Immutable pair of matching ranges in an old and a new sequence; toString prints both as
 * half-open intervals, start included and end excluded.
 */
package app.diff2;

public final class DiffFragment {
  public final int oldStart;
  public final int oldEnd;
  public final int newStart;
  public final int newEnd;

  public DiffFragment(int oldStart, int oldEnd, int newStart, int newEnd) {
    this.oldStart = oldStart;
    this.oldEnd = oldEnd;
    this.newStart = newStart;
    this.newEnd = newEnd;
  }

  @Override
  public final String toString() {
    return "DiffFragmentImpl [" + this.oldStart + ", " + this.oldEnd + ") - [" + this.newStart + ", " + this.newEnd + ")";
  }
}
