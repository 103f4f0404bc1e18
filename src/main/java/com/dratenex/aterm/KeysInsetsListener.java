/*
 * Pads the view by the system window insets on the left, right and bottom, while keeping the
 * view's own top padding.
 */
package com.dratenex.aterm;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps the terminal and its key row clear of the navigation bar and the soft keyboard.
 */
public final class KeysInsetsListener implements OnApplyWindowInsetsListener {
    public final ATermActivity activity;

    public KeysInsetsListener(ATermActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The system window insets hold the navigation bar and, with adjustResize, the keyboard.
        view.setPadding(insets.getSystemWindowInsetLeft(), view.getPaddingTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
