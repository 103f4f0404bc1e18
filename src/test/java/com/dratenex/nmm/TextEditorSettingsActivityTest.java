/*
 * Robolectric tests that drive the text editor's settings screen and check that each change
 * reaches an editor already open and one opened afterwards. Each test opens a text file with the
 * helpers of TextEditorActivityTest, launches TextEditorSettingsActivity, looks up its
 * SettingsFragment, and clicks preferences. The main looper is idled after each click, so dialogs
 * show and change listeners run before anything is asserted. The type helper fills and confirms a
 * text preference's dialog. After each test, removeTextFiles deletes the folder the text files
 * were written to.
 */
package com.dratenex.nmm;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import in.mfile.R;
import zendelor.Scintilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The font chosen in the editor settings' font list is stored and draws the open file; their texts reach it too. */
@RunWith(RobolectricTestRunner.class)
public class TextEditorSettingsActivityTest {

    @Test
    public void fontChosenInItsListStylesTheOpenEditor() throws Exception {
        File file = TextEditorActivityTest.textFile("font.txt", "some text");
        TextEditorActivity activity = TextEditorActivityTest.open(file);
        // The handle is read once and asserted on again after the settings change, so a pass shows
        // that the live editor was restyled rather than replaced.
        long sci = activity.binding.editor.getScintilla();
        // Baseline before the settings screen opens, so the final assert proves a change and not a
        // default.
        assertEquals("Monospace", Scintilla.getStyleBackColor(32, sci));

        TextEditorSettingsActivity settings = Robolectric.buildActivity(TextEditorSettingsActivity.class).setup().get();
        // Idling lets the activity's fragment transaction commit; before that, findFragmentById
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        app.settings.SettingsFragment screen = (app.settings.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.preference_fragment);
        screen.findPreference("font.base.font").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the dialog most recently shown, which here is the font list that
        // the click just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView fonts = dialog.getListView();
        // A row of -1 means not found, and the assert after the loop then fails. Searching by
        // label keeps the test from depending on the order of the font list; if a label repeats,
        // the last match wins.
        int row = -1;
        for (int i = 0; i < fonts.getAdapter().getCount(); i++) {
            // With a null convertView the adapter builds a fresh row, and each row is cast on the
            // assumption that it is a plain TextView.
            if ("Inconsolata".equals(((TextView) fonts.getAdapter().getView(i, null, fonts)).getText().toString())) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        shadowOf(fonts).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();

        // Picking a row is enough to close the dialog; no confirm button is pressed.
        assertFalse(dialog.isShowing());
        // The choice is stored under the same key as the clicked preference.
        assertEquals("Inconsolata", TextEditorPrefs.getPreferences().getString("font.base.font", null));
        assertEquals("Inconsolata", Scintilla.getStyleBackColor(32, sci));
    }

    @Test
    public void settingsReachTheOpenEditorAndOneOpenedAfterwards() throws Exception {
        File file = TextEditorActivityTest.textFile("tabs.txt", "\tx");
        TextEditorActivity activity = TextEditorActivityTest.open(file);
        // Handles maps the long handle to its SciEditor, so raw Scintilla messages can be sent and
        // read back.
        zendelor.sci.SciEditor sci = (zendelor.sci.SciEditor) zendelor.sci.Handles.get(activity.binding.editor.getScintilla());
        // SCI_GETCOLUMN (2129) of the x after the tab: the settings' default tab width.
        assertEquals(4, sci.send(2129, 1, 0));

        TextEditorSettingsActivity settings = Robolectric.buildActivity(TextEditorSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        app.settings.SettingsFragment screen = (app.settings.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.preference_fragment);
        type(screen, "tabsize", "3");
        // The editor opened before the change updates at once, with no reopen.
        assertEquals(3, sci.send(2129, 1, 0));
        // Wrap at characters, line numbers and the symbol bar off.
        screen.findPreference("wrap.style").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The third entry of the wrap list; the new editor's wrap mode is asserted below to be 2.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        screen.findPreference("view.lineNumber").performClick();
        // One click each; the asserts on the next editor expect both to end up off.
        screen.findPreference("show_symbols").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An editor opened afterwards takes them as its file opens.
        TextEditorActivity next = TextEditorActivityTest.open(TextEditorActivityTest.textFile("next.txt", "\tx"));
        zendelor.sci.SciEditor nextSci = (zendelor.sci.SciEditor) zendelor.sci.Handles.get(next.binding.editor.getScintilla());
        // The editor opened after the change reads the tab width of 3 when its file opens.
        assertEquals(3, nextSci.send(2129, 1, 0));
        assertEquals(2, next.binding.editor.getWrapMode());
        // SCI_GETMARGINWIDTHN (2243) of the line-number margin.
        assertEquals(0, nextSci.send(2243, 0, 0));
        assertEquals(android.view.View.GONE, next.findViewById(R.id.sc_symbol).getVisibility());

        // Edit > Insert time writes the time in the format of the editor settings.
        type(screen, "timestamp_format", "'at' yyyy");
        // The menu is run on the first editor, which is still open, so the new format reaches an
        // existing editor.
        TextEditorActivityTest.subMenu(activity, R.id.edit, R.id.edit_insert_time);
        // Year.now keeps the expectation true in any year; the text lands before the tab because
        // the caret is at the start.
        assertEquals("at " + java.time.Year.now() + "\tx", activity.binding.editor.getText().toString());

        // The toolbar names the screen, and its back arrow closes it.
        androidx.appcompat.widget.Toolbar bar = settings.findViewById(R.id.toolbar);
        assertEquals("Editor settings", bar.getTitle().toString());
        // Every ImageButton child is clicked; the toolbar's navigation arrow is one of them.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void fontListPreferenceShowsKeepsAndPersistsItsFont() {
        TextEditorSettingsActivity settings = Robolectric.buildActivity(TextEditorSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        app.settings.SettingsFragment screen = (app.settings.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.preference_fragment);
        // The stored preferences used by the fragment; writes here are what the preference reads
        // when it attaches.
        android.content.SharedPreferences stored = screen.getPreferenceManager().getSharedPreferences();
        // commit writes synchronously, so the value is in place before the preference is added.
        stored.edit().putString("font.list", "Inconsolata").commit();

        // Initialised from the stored font, it shows it.
        com.dratenex.nmm.preference.FontListPreference font = new com.dratenex.nmm.preference.FontListPreference(screen.getPreferenceManager().getContext());
        font.setKey("font.list");
        // Adding it to the screen attaches it, and that is when it reads its initial value from
        // the stored preferences.
        screen.getPreferenceScreen().addPreference(font);
        assertEquals("Inconsolata", font.value);
        assertEquals("Inconsolata", font.getSummary().toString());

        // A font set afterwards is shown, stored, and kept in the saved state.
        font.setValue("Monospace");
        assertEquals("Monospace", font.getSummary().toString());
        assertEquals("Monospace", stored.getString("font.list", null));
        android.os.Bundle state = new android.os.Bundle();
        // The state is saved under the preference's key, which is why the second instance gets the
        // same key.
        font.saveHierarchyState(state);
        com.dratenex.nmm.preference.FontListPreference again = new com.dratenex.nmm.preference.FontListPreference(screen.getPreferenceManager().getContext());
        again.setKey("font.list");
        // Not persistent, so it cannot take Monospace from the stored preferences; what it shows
        // can only come from the restored Bundle.
        again.setPersistent(false);
        screen.getPreferenceScreen().addPreference(again);
        again.restoreHierarchyState(state);
        assertEquals("Monospace", again.value);
        assertEquals("Monospace", again.getSummary().toString());
    }

    /** Types the value into the dialog of the text preference of that key and confirms it. */
    private static void type(app.settings.SettingsFragment screen, String key, String value) {
        // The click opens the preference's edit dialog; idling lets it show before getLatestDialog
        // is read.
        screen.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(android.R.id.edit)).setText(value);
        // The positive button saves the text; the idle that follows lets change listeners run
        // before the caller asserts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void removeTextFiles() {
        // Only the parent folder of a text file is used here, as the place where every test writes
        // its files.
        File dir = TextEditorActivityTest.textFile("font.txt").getParentFile();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        // A folder can be deleted only once it is empty, so its files are removed first.
        dir.delete();
    }
}
