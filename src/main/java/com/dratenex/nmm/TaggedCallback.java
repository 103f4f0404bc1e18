package com.dratenex.nmm;

import app.dialog4.StringCallback;
import app.editor.ui.BottomBarItem;
import app.settings.SelectionCallback;
import com.dratenex.protect.NativeUtil;

/**
 * A single class that covers several callbacks, and kind selects which behaviour the native code
 * applies to owner.
 */
public final class TaggedCallback implements StringCallback, SelectionCallback {
    public final int kind;
    public final Object owner;

    static {
        NativeUtil.classesInit0(238);
    }

    public TaggedCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public native void onResult(String name);

    @Override
    public native void onSelected(BottomBarItem cloneItem);
}
