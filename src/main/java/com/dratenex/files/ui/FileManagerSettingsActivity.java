/*
 * Shows the file manager's settings. The window and theme are set up first, then the layout and a
 * titled toolbar whose navigation button acts as back. The settings fragment is added on a fresh
 * start.
 */
package com.dratenex.files.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.filemanager.bridge.SettingsFragment;
import in.mfile.R;

import com.dratenex.protect.NativeUtil;

import app.storage.access.ThemedActivity;

public class FileManagerSettingsActivity extends ThemedActivity {
    static {
        NativeUtil.classesInit0(69);
    }

    public static final int DEFAULT_FLAG = 0;

    /**
     * The file manager's preference screen (SettingsFragment) under a toolbar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupWindowAndTheme(savedInstanceState);
        setContentView(R.layout.activity_file_manager_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is the toolbar set just above, so it is not null here.
        getSupportActionBar().setTitle(R.string.menu_settings);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // After a restore the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.preference_fragment, new SettingsFragment()).commit();
        }
    }
}
