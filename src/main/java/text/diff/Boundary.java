/*
 * Gives the start and end offsets that mark a region of a text.
 */
package text.diff;

public interface Boundary {

    int endOffset();

    int startOffset();
}
