package com.dratenex.nmm;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dratenex.protect.NativeUtil;

/**
 * Drawer toggle that keeps the activity for the native override of b.
 */
public final class DrawerToggle extends androidx.appcompat.app.c_2 {
    public final TextEditorActivity activity;

    static {
        NativeUtil.classesInit0(165);
    }

    /**
     * The second activity argument is the one passed to the base toggle.
     */
    public DrawerToggle(TextEditorActivity activity, TextEditorActivity activity2, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity2, drawerLayout, toolbar);
        this.activity = activity;
    }

    @Override
    public final native void b(View v);
}
