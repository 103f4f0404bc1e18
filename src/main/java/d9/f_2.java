package d9;

/**
 * The saved state of one editor tab: g is its path (a local path starting with "/" or a Uri),
 * b to e the selection and scroll position, h, m, l, f, i and k the editor settings handed to the
 * tab, j the document's undo history.
 */
public final class f_2 {
    public String g;
    public int b;
    public int c;
    public int d;
    public int e;
    public Object h;
    public Object m;
    public Object l;
    public Object f;
    public Object i;
    public Object k;
    public byte[] j;
}
