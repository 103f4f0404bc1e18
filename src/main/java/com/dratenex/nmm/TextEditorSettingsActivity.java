package com.dratenex.nmm;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import in.mfile.R;

import com.dratenex.protect.NativeUtil;

import app.storage.access.ThemedActivity;

public class TextEditorSettingsActivity extends ThemedActivity {
    public static final int DEFAULT_FLAGS = 0;

    static {
        NativeUtil.classesInit0(107);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setupWindowAndTheme(savedInstanceState);
        setContentView(R.layout.activity_text_editor_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Added on first creation only; after a restore the fragment manager brings it back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.preference_fragment, new app.settings.SettingsFragment()).commit();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A caller waiting for a result always gets RESULT_CANCELED.
        setResult(RESULT_CANCELED);
    }
}
