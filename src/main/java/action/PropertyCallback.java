/*
 * Clears a ChecksumViewModel's result when an observed property changes, so no result stays on
 * screen next to an algorithm it was not computed with.
 */
package action;

import androidx.databinding.Observable;

import com.dratenex.hexedit.viewmodel.ChecksumViewModel;

/**
 * Property-change callback whose role depends on kind. 2: the algorithm of a ChecksumViewModel
 * changed, so the shown result, computed with the previous algorithm, is cleared.
 */
public final class PropertyCallback extends Observable.OnPropertyChangedCallback {
    public final Object target;
    public final int kind;

    public PropertyCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Every call, for any propertyId, sets the result to null; target must be a ChecksumViewModel
     * or the cast throws.
     */
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        ((ChecksumViewModel) target).result.set(null);
    }
}
