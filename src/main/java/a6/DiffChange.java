/*
 * Holds one fixed pair of ranges; the ends are stored as given, with no check that a start is at
 * most its end, and a() compares only the ends.
 */
package a6;

/**
 * One change of a diff: the range a..b of the left text against c..d of the right text. a() tells
 * whether both ranges are empty.
 */
public final class DiffChange {
    public final int a;
    public final int b;
    public final int c;
    public final int d;

    public DiffChange(int leftStart, int leftEnd, int rightStart, int rightEnd) {
        this.a = leftStart;
        this.b = leftEnd;
        this.c = rightStart;
        this.d = rightEnd;
    }

    public boolean a() {
        return a == b && c == d;
    }
}
