package app.picker;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;

import com.dratenex.protect.NativeUtil;

import androidx.databinding.BaseObservable;

/**
 * App entry built from a resolved activity; the label is loaded once at construction so sorting
 * and display never call back into the package manager.
 */
public final class AppInfo extends BaseObservable implements Comparable {
    public boolean selected;

    public final ResolveInfo resolveInfo;
    public final String label;
    public PickerViewModel viewModel;

    static {
        // Registers this class's native method bodies; compareTo, equals and hashCode fail if this
        // has not run.
        NativeUtil.classesInit0(183);
    }

    public AppInfo(@NonNull PackageManager packageManager,
                   @NonNull ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
        this.label = resolveInfo.loadLabel(packageManager).toString();
    }

    @Override
    public final native int compareTo(Object obj);

    @Override
    public final native boolean equals(Object obj);

    @Override
    public final native int hashCode();


}
