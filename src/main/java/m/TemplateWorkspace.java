/*
 * Has no methods; every field is an untyped public Object, so the code that fills and releases
 * them decides their types.
 */
package m;

/**
 * Scratch space of a hex template run: the temporary directory (f), the two random access files
 * in it that back the node buffer and the extra-object buffer (g, h), and the id and attribute
 * pools (j, k). TemplateSession.release() clears the pools, closes the files and deletes the
 * directory.
 */
public final class TemplateWorkspace {
    public Object f;
    public Object g;
    public Object h;
    public Object j;
    public Object k;
}
