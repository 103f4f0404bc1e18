/*
 * Adds span changes to SpannedSource: attach an object over start to end with flags, or remove a
 * given span object.
 */
package commons.text;

/**
 * Text whose spans can be set and removed (the editor's counterpart of android.text.Spannable).
 */
public interface MutableSpans extends SpannedSource {

    void setSpan(Object what, int start, int end, int flags);

    void removeSpan(Object what);
}
