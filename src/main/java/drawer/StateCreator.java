/*
 * One creator class serves two saved-state types, with kind choosing the constructor and the array
 * type; both createFromParcel forms end in the two-argument one.
 */
package drawer;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.buttons.ButtonState;
import app.ui2.SavedDrawerState;

/**
 * Parcel creator chosen by kind: 3 makes a SavedDrawerState, 12 a ButtonState.
 */
public final class StateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        switch (this.kind) {
            case 3:
                return new SavedDrawerState(in, loader);
            case 12:
                return new ButtonState(in, loader);
            default:
                // Any kind other than 3 or 12 fails here, as it does in newArray, so a creator
                // made with an unsupported kind fails only when it is first used.
                throw new UnsupportedOperationException("StateCreator kind " + kind);
        }
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // Without a loader, the state is built with a null ClassLoader.
        return createFromParcel(in, null);
    }

    @Override
    public Object[] newArray(int size) {
        // The array type must match the type createFromParcel builds for this kind, so the two
        // switches have to be kept in step.
        switch (this.kind) {
            case 3:
                return new SavedDrawerState[size];
            case 12:
                return new ButtonState[size];
            default:
                throw new UnsupportedOperationException("StateCreator kind " + kind);
        }
    }
}
