package com.dratenex.nmm;

import android.widget.PopupWindow;

import com.dratenex.protect.NativeUtil;

/**
 * Dismiss handler that carries the position it was created for into the native handler.
 */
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
    public final native void onDismiss();
}
