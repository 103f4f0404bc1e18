/*
 * Hosts the terminal preference screen: after theme setup it inflates its layout, makes the
 * toolbar the action bar, applies inset handling to the app bar and the fragment container, and
 * wires the navigation button.
 */
package com.dratenex.aterm;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.ui.ActionClickListener;

import androidx.fragment.app.FragmentManager;

import in.mfile.R;

import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;

import app.storage.access.ThemedActivity;

public class ATermSettingsActivity extends ThemedActivity {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public
    final void onCreate(Bundle savedInstanceState) {
        setupWindowAndTheme(savedInstanceState);
        setContentView(R.layout.activity_aterm_settings);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        View view = this.findViewById(R.id.app_bar);
        WeakHashMap viewMap = new WeakHashMap();
        ViewCompat.setOnApplyWindowInsetsListener(view, ThemedActivity.callbackHelper);
        ViewCompat.setOnApplyWindowInsetsListener(this.findViewById(R.id.preference_fragment), ThemedActivity.appCallbacks);
        toolbar.setNavigationOnClickListener(new ActionClickListener(2, this));
        // The Position fragment is added only on a fresh start, because after recreation the
        // fragment manager restores the one already attached and adding again would stack a second
        // copy.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.preference_fragment, new Position());
            transaction.commit();
        }
    }
}
