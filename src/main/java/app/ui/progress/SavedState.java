/*
 * View state that carries progress, checked and enabled along with the superclass state.
 * writeToParcel appends three ints after the parent's data, with the booleans written as 1 or 0,
 * and the reader behind CREATOR must take them back in that order.
 */
package app.ui.progress;

import app.archive.ArchiveEntryCreator;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class SavedState extends View.BaseSavedState {
    public int progress;
    public boolean checked;
    public boolean enabled;

    public static final android.os.Parcelable.Creator<SavedState> CREATOR =
            new ArchiveEntryCreator(27);

    public SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public final void writeToParcel(Parcel destination, int flags) {
        super.writeToParcel(destination, flags);
        destination.writeInt(this.progress);
        destination.writeInt((this.checked ? 1 : 0));
        destination.writeInt((this.enabled ? 1 : 0));
        return;
    }
}
