/*
 * Shows a SettingsFragment under a toolbar whose navigation button behaves like back. It sets
 * RESULT_CANCELED when destroyed, and TextEditorActivity reapplies preferences on request code 0
 * without checking that result.
 */
package mao.filebrowser.plugin.editor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import in.mfile.R;

import mao.filebrowser.plugin.editor.fragment.SettingsFragment;
import mao.filebrowser.ui.BaseActivity;

public class TextEditorSettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        h().a()
                .a(R.id.preference_fragment, new SettingsFragment())
                .b();
    }

    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setResult(Activity.RESULT_CANCELED);
    }
}
