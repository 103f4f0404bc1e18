/*
 * An observable holder of one option row's label, summary, value, key and checked flag. Setting a
 * field fires no change.
 */
package app.archive;

import androidx.databinding.BaseObservable;

public final class ArchiveOption extends BaseObservable {
    public CharSequence label;
    public CharSequence summary;
    public String value;
    public String key;
    public boolean checked;
}
