package app.tasks2;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.buttons.ButtonState;

/**
 * Parcel creator chosen by kind: 12 makes a ButtonState.
 */
public final class CreatorFactory implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public CreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        switch (this.kind) {
            case 12:
                return new ButtonState(in, loader);
            default:
                throw new UnsupportedOperationException("CreatorFactory kind " + kind);
        }
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return createFromParcel(in, null);
    }

    @Override
    public Object[] newArray(int size) {
        switch (this.kind) {
            case 12:
                return new ButtonState[size];
            default:
                throw new UnsupportedOperationException("CreatorFactory kind " + kind);
        }
    }
}
