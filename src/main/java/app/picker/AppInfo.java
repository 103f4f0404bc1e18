/*
 * Wraps one resolved activity for the app picker, with its display label loaded once from the
 * PackageManager when constructed. Instances sort case-insensitively by that label. They count as
 * equal when both the package name and the activity class name match. The selected flag and the
 * PickerViewModel back reference are public fields for other code to set.
 */
package app.picker;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;

import com.dratenex.protect.NativeUtil;

import androidx.databinding.BaseObservable;

public final class AppInfo extends BaseObservable implements Comparable {
    public boolean selected;

    public final ResolveInfo resolveInfo;
    public final String label;
    public PickerViewModel viewModel;

    static {
        NativeUtil.classesInit0(183);
    }

    public AppInfo(@NonNull PackageManager packageManager,
                   @NonNull ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
        this.label = resolveInfo.loadLabel(packageManager).toString();
    }

    /**
     * By label, so the sheet lists the apps alphabetically.
     */
    @Override
    public final int compareTo(Object obj) {
        return this.label.compareToIgnoreCase(((AppInfo) obj).label);
    }

    /**
     * The same activity of the same package.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppInfo)) {
            return false;
        }
        ActivityInfo info = this.resolveInfo.activityInfo;
        ActivityInfo other = ((AppInfo) obj).resolveInfo.activityInfo;
        return info.packageName.equals(other.packageName) && info.name.equals(other.name);
    }

    @Override
    public final int hashCode() {
        ActivityInfo info = this.resolveInfo.activityInfo;
        // Hashes the same two strings that equals compares, so equal items hash alike; for
        // example, hashes 5 and 7 give 5 * 31 + 7 = 162.
        return info.packageName.hashCode() * 31 + info.name.hashCode();
    }


}
