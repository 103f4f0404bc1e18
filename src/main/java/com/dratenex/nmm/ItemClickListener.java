/*
 * Click listener bound to a ThemedActivity and an int position, both set at construction; the
 * click is handled by the native onClick.
 */
package com.dratenex.nmm;

import android.view.View;

import com.dratenex.protect.NativeUtil;
import app.storage.access.ThemedActivity;

public final class ItemClickListener implements View.OnClickListener {
    public final int position;
    public final ThemedActivity activity;

    static {
        NativeUtil.classesInit0(242);
    }

    public ItemClickListener(ThemedActivity tab, int position) {
        this.position = position;
        this.activity = tab;
    }

    @Override // android.view.View.OnClickListener
    public final native void onClick(View v);
}
