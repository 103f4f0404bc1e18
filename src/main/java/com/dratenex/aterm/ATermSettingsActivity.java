package com.dratenex.aterm;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.ui.ActionClickListener;

import androidx.fragment.app.FragmentManager;

import in.mfile.R;

import java.util.WeakHashMap;

import n0.f0_2;
import n0.r0_2;

import activity.BaseActivity;

/**
 * Hosts the terminal preference fragment under a toolbar.
 */
public class ATermSettingsActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public
    final void onCreate(Bundle savedInstanceState) {
        initBase(savedInstanceState);
        setContentView(R.layout.activity_aterm_settings);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.w(toolbar);
        View view = this.findViewById(R.id.app_bar);
        WeakHashMap viewMap = r0_2.a;
        f0_2.u(view, BaseActivity.insetsListener);
        f0_2.u(this.findViewById(R.id.preference_fragment), BaseActivity.preferenceInsetsListener);
        toolbar.setNavigationOnClickListener(new ActionClickListener(2, this));
        // The fragment is added only on first creation; after a restore the fragment manager
        // brings the fragment back, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = this.p();
            g1.a_2 transaction = new g1.a_2(fragmentManager);
            transaction.i(R.id.preference_fragment, new Position());
            transaction.d(false);
        }
    }
}
