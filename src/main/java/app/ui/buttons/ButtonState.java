/*
 * Saved view state that adds a button's checked flag to its parent state, written to and restored
 * from a Parcel through CREATOR.
 */
package app.ui.buttons;

import drawer.StateCreator;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class ButtonState extends AbsSavedState {
    public static final Parcelable.Creator<ButtonState> CREATOR = new StateCreator(12);

    public boolean checked;

    public ButtonState(Parcel in, ClassLoader loader) {
        super(in, loader);
        if (loader == null) {
            ButtonState.class.getClassLoader();
        }
        // Read after the parent state, in the same order writeToParcel writes it; any value other
        // than 1 restores as unchecked.
        checked = in.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(checked ? 1 : 0);
    }

    /**
     * Used when saving; checked stays false until it is assigned.
     */
    public ButtonState(Parcelable superState) {
        super(superState);
    }
}
