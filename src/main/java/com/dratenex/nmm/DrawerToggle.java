/*
 * Drawer toggle for the editor's drawer: the superclass drives the toolbar icon and the open and
 * close descriptions, while onDrawerOpened is overridden natively.
 */
package com.dratenex.nmm;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dratenex.protect.NativeUtil;

/**
 * Drawer toggle that keeps the activity for the native override of onDrawerOpened.
 */
public final class DrawerToggle extends androidx.appcompat.app.ActionBarDrawerToggle {
    public final TextEditorActivity activity;

    static {
        NativeUtil.classesInit0(165);
    }

    /**
     * Two activities are taken: activity2 becomes the superclass's host, while activity is the one
     * stored in the field.
     */
    public DrawerToggle(TextEditorActivity activity, TextEditorActivity activity2, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity2, drawerLayout, toolbar, in.mfile.R.string.navigation_drawer_open, in.mfile.R.string.navigation_drawer_close);
        this.activity = activity;
    }

    @Override
    public final native void onDrawerOpened(View v);
}
