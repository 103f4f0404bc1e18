package com.dratenex.nmm;

import androidx.lifecycle.Observer;

import com.dratenex.protect.NativeUtil;

/**
 * The position value tags which result the activity should handle; for example, TextEditorApi
 * passes 8 for a loaded file.
 */
public final class ResultObserver implements Observer {
    public final int position;
    public final TextEditorActivity activity;

    static {
        NativeUtil.classesInit0(8);
    }

    public ResultObserver(TextEditorActivity activity, int position) {
        this.position = position;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final native void onChanged(Object obj);
}
