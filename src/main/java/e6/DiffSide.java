/*
 * Wraps a CharSequence so diff code can read it by index while keeping the side's name with it;
 * every CharSequence method passes straight through to text.
 */
package e6;

/**
 * One side of a diff: its text, read by a(index), and the name the result carries for it.
 */
public final class DiffSide implements CharSequence {
    public final CharSequence text;
    public final Object name;

    public DiffSide(CharSequence text, Object name) {
        this.text = text;
        this.name = name;
    }

    /**
     * Gives the same result as charAt, reading text directly.
     */
    public char a(int index) {
        return text.charAt(index);
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public char charAt(int index) {
        return text.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
