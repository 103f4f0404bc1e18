/*
 * Main settings screen: inflates activity_main_settings, makes the toolbar navigation click act
 * like back, and hands a new MainSettingsFragment with the preference_fragment container id to
 * trans.a before calling trans.a().
 */
package mao.filebrowser.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.browser.ui.BaseActivity;
import app.browser.ui.MainSettingsFragment;

import b.l.a.s;

import in.mfile.R;

public class MainSettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        s trans = h().a();
        trans.a(R.id.preference_fragment, new MainSettingsFragment());
        trans.a();
    }
}
