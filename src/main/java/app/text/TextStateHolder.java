/*
 * Immutable wrapper that hands a CodeTextWatcher its TextView as a single object.
 */
package app.text;

import android.widget.TextView;

/**
 * The text view a kind-20 CodeTextWatcher works for.
 */
public final class TextStateHolder {
    public final TextView view;

    public TextStateHolder(TextView view) {
        this.view = view;
    }
}
