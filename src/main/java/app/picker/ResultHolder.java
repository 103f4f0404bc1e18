/*
 * Observer that carries a host activity, a target file, an optional payload and extras, and a
 * result code, all fixed at construction. Its onChanged is a native method.
 */
package app.picker;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import app.vfs.FilePath;

import com.dratenex.protect.NativeUtil;

public final class ResultHolder implements Observer {
    public final int resultCode;
    public final AppCompatActivity host;
    public final Parcelable extras;
    public final FilePath target;
    public final Object payload;

    static {
        NativeUtil.classesInit0(190);
    }

    /**
     * The host and target are required, while the payload and the extras may be null.
     */
    public ResultHolder(@NonNull AppCompatActivity host,
                        @NonNull FilePath target,
                        @Nullable Object payload,
                        @Nullable Parcelable extras,
                        int resultCode) {
        this.resultCode = resultCode;
        this.host = host;
        this.target = target;
        this.payload = payload;
        this.extras = extras;
    }

    @Override
    public final native void onChanged(@NonNull Object value);
}
