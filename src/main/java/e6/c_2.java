package e6;

/**
 * One side of a diff: its text, read by a(index), and h, the name the result carries for it.
 */
public final class c_2 implements CharSequence {
    public final CharSequence text;
    public final Object h;

    public c_2(CharSequence text, Object name) {
        this.text = text;
        this.h = name;
    }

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
