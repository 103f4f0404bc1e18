/*
 * Saved view state that adds one Bundle after the parent's saved state. writeToParcel and the
 * Parcel constructor must keep the same order: parent data first, then the bundle.
 */
package app.ui2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import drawer.StateCreator;
import androidx.customview.view.AbsSavedState;

public final class SavedDrawerState extends AbsSavedState {
    public static final Parcelable.Creator<SavedDrawerState> CREATOR = new StateCreator(3);
    public Bundle state;

    @Override // androidx.customview.view.AbsSavedState, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeBundle(this.state);
    }

    public SavedDrawerState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.state = parcel.readBundle(classLoader);
    }

    public SavedDrawerState(Parcelable parcelable) {
        // state is left null here; it has to be set before saving if anything is to be restored.
        super(parcelable);
    }
}
