/*
 * Copies text from three views of a SearchOptionsBinding back into its SearchOptions model, chosen
 * by id: 0, 1, or any other id. Nothing is written when the model or the text is null, or when the
 * text already equals the stored value, so no notification is raised without a change.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.archive.SearchOptions;

public final class ValueSyncTask implements InverseBindingListener {
    public final int field;
    public final SearchOptionsBinding owner;

    public ValueSyncTask(SearchOptionsBinding owner, int id) {
        this.field = id;
        this.owner = owner;
    }

    @Override
    public final void onChange() {
        switch (this.field) {
            case 0:
                SearchOptionsBinding b = this.owner;
                // Id 0 reads timeNewerText into extension and notifies property 100.
                String newVal2 = TextViewBindingAdapter.getTextString(b.timeNewerText);
                SearchOptions options = b.model;
                if (options != null && newVal2 != null && !newVal2.equals(options.extension)) {
                    // The field is written before notifying, so listeners reacting to the
                    // notification read the new value.
                    options.extension = newVal2;
                    options.notifyPropertyChanged(100);
                    return;
                }
                return;
            case 1:
                SearchOptionsBinding b2 = this.owner;
                // Id 1 reads includeRecursiveText into content and notifies property 111.
                String newVal3 = TextViewBindingAdapter.getTextString(b2.includeRecursiveText);
                SearchOptions options2 = b2.model;
                if (options2 != null && newVal3 != null && !newVal3.equals(options2.content)) {
                    options2.content = newVal3;
                    options2.notifyPropertyChanged(111);
                    return;
                }
                return;
            default:
                SearchOptionsBinding b3 = this.owner;
                // Every other id reads maxDepthText into maxDepth and notifies property 99.
                String newVal4 = TextViewBindingAdapter.getTextString(b3.maxDepthText);
                SearchOptions options3 = b3.model;
                if (options3 != null && newVal4 != null && !newVal4.equals(options3.maxDepth)) {
                    options3.maxDepth = newVal4;
                    options3.notifyPropertyChanged(99);
                    return;
                }
                return;
        }
    }
}
