/*
 * Holds the two diff option values as plain fields, bound by the options popup.
 */
package diff.ui;

import androidx.databinding.BaseObservable;

/** Observable state for diff options */
public final class DiffOptions extends BaseObservable {
    public int diffFlags;
    public int inlineFlags;
}
