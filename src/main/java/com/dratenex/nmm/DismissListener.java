/*
 * Dismiss listener for a PopupWindow; the position given at construction selects its action.
 * TextEditorActivity.showSearchHistory builds it with 0 for the history popup it stores in
 * findReplaceHelper.
 */
package com.dratenex.nmm;

import android.widget.PopupWindow;

import com.dratenex.protect.NativeUtil;

public final class DismissListener implements PopupWindow.OnDismissListener {
    public final int position;
    public final TextEditorActivity activity;

    static {
        NativeUtil.classesInit0(42);
    }

    public DismissListener(TextEditorActivity editorActivity, int position) {
        this.position = position;
        this.activity = editorActivity;
    }

    @Override
    public final void onDismiss() {
        switch (position) {
            case 0:
                // The search history list closed: the next tap on the arrow makes a new one.
                activity.findReplaceHelper = null;
                return;
            default:
                // Only position 0 has an action, so a listener built with any other number throws
                // on its first dismiss.
                throw new UnsupportedOperationException("DismissListener kind " + position);
        }
    }
}
