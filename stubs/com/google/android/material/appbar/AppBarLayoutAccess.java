package com.google.android.material.appbar;

import androidx.core.view.WindowInsetsCompat;

import java.lang.reflect.Field;

/**
 * Stands in for Material's private AppBarLayout.lastInsets, which the shared insets listener
 * app.photo.ImageAdapterHost compares with and stores the insets an app bar is dispatched.
 */
public final class AppBarLayoutAccess {
    private AppBarLayoutAccess() {
    }

    public static WindowInsetsCompat getLastInsets(AppBarLayout appBar) {
        try {
            return (WindowInsetsCompat) lastInsets().get(appBar);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setLastInsets(AppBarLayout appBar, WindowInsetsCompat insets) {
        try {
            lastInsets().set(appBar, insets);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field lastInsets() throws NoSuchFieldException {
        Field field = AppBarLayout.class.getDeclaredField("lastInsets");
        field.setAccessible(true);
        return field;
    }
}
