/*
 * Text editor settings screen: inflates its layout, makes the toolbar navigation click act like
 * back, and sets RESULT_CANCELED as the result whenever the activity is destroyed.
 */
package mao.nmm;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.browser.ui.BaseActivity;
import app.editor.settings.EditorSettingsFragment;

import b.l.a.s;

import in.mfile.R;

public class TextEditorSettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Only on a fresh start, so a recreated activity does not add a second fragment over the
        // one the framework restores.
        if (savedInstanceState == null) {
            s trans = h().a();
            trans.a(R.id.preference_fragment, new EditorSettingsFragment());
            trans.a();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setResult(RESULT_CANCELED);
    }
}
