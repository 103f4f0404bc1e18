/*
 * Screen that shows TermPreferenceFragment under a toolbar whose navigation button acts as back.
 */
package mao.aterm;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import in.mfile.R;

import core.term.TermPreferenceFragment;
import core.lib.app.BaseActivity;

/**
 * Activity that lets the user set preferences for terminal.
 */
public class ATermSettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_term_settings);
        // menu, 使用toolbar替代menu
        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The fragment is added only on a fresh start, so a recreated activity does not stack a
        // second copy on the restored one.
        if (savedInstanceState == null) {
            h().a().a(R.id.preference_fragment, new TermPreferenceFragment()).a();
        }
    }
}
