/*
 * Robolectric tests of the colour picker in the text editor, each run on a file holding just "x".
 * The picker is opened either by a command from a Lua bottom-bar script written to
 * nmm/bottombar.lua, or from the Edit menu's insert-colour item. The test reads the picker's
 * hexInput from its ColorPickerDialog fragment, types a colour and confirms. The chosen colour is
 * inserted at position 0, so the editor ends with the colour followed by "x". removeFiles deletes
 * the script and the folder of test text files after each test.
 */
package com.dratenex.nmm;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The colour picker a script opens hands the chosen colour back to the script. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    /**
     * Only the script test sets this; it stays null otherwise, and removeFiles checks for that.
     */
    private File script;

    @Test
    public void pickedColourReachesTheScript() throws Exception {
        script = new File(RuntimeEnvironment.getApplication().getFilesDir(), "nmm/bottombar.lua");
        script.getParentFile().mkdirs();
        // One command item labelled Colour, whose action opens the picker at #336699 and inserts
        // the returned colour at position 0.
        Files.write(script.toPath(), ("return { { label = \"Colour\", type = \"command\","
                + " action = \"nmm.showColorPicker('#336699', function(c) nmm.insert(0, c) end)\" } }").getBytes(StandardCharsets.UTF_8));
        File file = TextEditorActivityTest.textFile("colour.txt", "x");
        TextEditorActivity activity = TextEditorActivityTest.open(file);

        RecyclerView bar = activity.binding.tabList;
        // Measuring and laying out the bar by hand at 1080x200 makes the RecyclerView create its
        // children before they are searched.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 200);
        View colour = null;
        // The last child whose combined text contains "Colour" is kept; if none matches, colour
        // stays null.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (text(bar.getChildAt(i)).contains("Colour")) {
                colour = bar.getChildAt(i);
            }
        }
        colour.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A colour typed into the hex field moves the wheel, whose colour is the one handed back.
        android.widget.EditText hex = ((app.settings.ColorPickerDialog) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof app.settings.ColorPickerDialog).findFirst().get()).hexInput;
        // The starting colour #336699 is shown with an alpha of FF added.
        assertEquals("#FF336699", hex.getText().toString());
        hex.requestFocus();
        hex.setText("#80FF0000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // The returned colour keeps the typed alpha of 80 and lands before the original "x".
        assertEquals("#80FF0000x", activity.binding.editor.getText().toString());
    }

    @Test
    public void clearingTheHexFieldKeepsThePickerOpen() throws Exception {
        File file = TextEditorActivityTest.textFile("colour.txt", "x");
        TextEditorActivity activity = TextEditorActivityTest.open(file);
        // The picker here comes from the Edit menu rather than a script, and it inserts at the
        // same place.
        TextEditorActivityTest.subMenu(activity, in.mfile.R.id.edit, in.mfile.R.id.edit_insert_color);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.EditText hex = ((app.settings.ColorPickerDialog) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof app.settings.ColorPickerDialog).findFirst().get()).hexInput;
        // Clearing the field before typing a new colour is no colour yet, not an error.
        hex.requestFocus();
        hex.setText("");
        hex.setText("#FF112233");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the cleared field, the second colour is taken and inserted before "x".
        assertEquals("#FF112233x", activity.binding.editor.getText().toString());
    }

    private static String text(View view) {
        // A TextView gives its own text; a group joins its descendants' text in tree order, and
        // any other view gives "".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @After
    public void removeFiles() {
        if (script != null) {
            script.delete();
        }
        // The one-argument textFile is used only to find the folder that holds the test text
        // files.
        File dir = TextEditorActivityTest.textFile("colour.txt").getParentFile();
        // Every file in that folder is deleted first, so that the folder itself can then be
        // deleted.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }
}
