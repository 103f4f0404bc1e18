/*
 * Shows the floating terminal's settings screen, with a toolbar whose navigation button acts as
 * Back and a SettingsFragment in the preference_fragment container.
 */
package mao.filebrowser.plugin.term;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import in.mfile.R;

import mao.filebrowser.ui.BaseActivity;

public class FloatingTermSettings extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_term_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);

        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // The fragment is added into the preference_fragment container on first creation only.
        if (savedInstanceState == null) {
            h().a()
                    .a(R.id.preference_fragment, new SettingsFragment())
                    .b();
        }
    }

    private void onNavigationClick(View v) {
        // The toolbar's navigation click behaves exactly like the system Back button.
        onBackPressed();
    }
}
