/*
 * Robolectric tests of the hex editor's search panel, run over a 300-byte file built by openWith.
 * The file holds CA FE at 40, CA FE 00 01 at a chosen offset, and the text "Hex!" at 250. openWith
 * opens the search drawer and types the query into its field. Each test then clicks Find next or
 * the replace buttons in the left nav header, and checks the selection keys or the bytes of the
 * SpannedBuffer. drawFrames runs the drawer slides to their end, because several lookups accept
 * only views that isShown reports as visible.
 */
package com.dratenex.hexedit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.core.view.GravityCompat;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.commons.hex.Selections;
import app.commons.hex.SpannedBuffer;
import app.ui.binding.HexEditFooterBinding;
import in.mfile.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find bytes and hex patterns from the hex editor's search panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HexSearchTest {

    @Test
    public void findNextSelectsEachMatchInTurn() throws Exception {
        HexEditActivity activity = openWith(200, "CA FE");
        HexEditFooterBinding footer = (HexEditFooterBinding) activity.binding.leftNavHeader;
        SpannedBuffer text = footer.hexView.getText();

        findNext(activity).performClick();
        HexTemplateTest.idle();
        // The CA FE at 40 comes before the one at 200, so the first click selects it.
        assertEquals(40, text.getStart(Selections.SELECTION_START_KEY));

        findNext(activity).performClick();
        HexTemplateTest.idle();
        // The second click continues past the first match; the end key is exclusive, so 200 plus
        // the two matched bytes gives 202.
        assertEquals(200, text.getStart(Selections.SELECTION_START_KEY));
        assertEquals(202, text.getStart(Selections.SELECTION_END_KEY));
    }

    @Test
    public void hexPatternWithAlternativesAndWildcardIsFound() throws Exception {
        // At 120 the file holds CA FE 00 01: CA 00 fails, CA FE matches, ?? takes 00, and 01
        // matches, so the match spans 120 to 124. At 40, byte 43 is 0 rather than 01, so that spot
        // does not match.
        HexEditActivity activity = openWith(120, "(CA 00 | CA FE) ?? 01");
        HexEditFooterBinding footer = (HexEditFooterBinding) activity.binding.leftNavHeader;

        findNext(activity).performClick();
        HexTemplateTest.idle();

        SpannedBuffer text = footer.hexView.getText();
        assertEquals(120, text.getStart(Selections.SELECTION_START_KEY));
        assertEquals(124, text.getStart(Selections.SELECTION_END_KEY));
    }

    @Test
    public void replaceWritesTheReplacementOverTheMatch() throws Exception {
        HexEditActivity activity = openWith(200, "CA FE");
        // Ticking replace reveals the replacement field; it is the only shown EditText that is
        // still empty, since the query field holds "CA FE".
        HexTemplateTest.find(activity.binding.rightNavView, CheckBox.class, v -> activity.getString(R.string.label_replace).contentEquals(v.getText())).performClick();
        drawFrames(activity);
        EditText replacement = HexTemplateTest.find(activity.binding.rightNavView, EditText.class, v -> v.isShown() && v.getText().length() == 0);
        replacement.setText("BE EF 77");
        HexTemplateTest.idle();

        String label = activity.getString(R.string.label_replace);
        HexTemplateTest.find(activity.binding.leftNavHeader.root, Button.class, v -> label.contentEquals(v.getText())).performClick();
        HexTemplateTest.idle();

        SpannedBuffer text = activity.binding.leftNavHeader.hexView.getText();
        byte[] bytes = new byte[4];
        // Bytes 39 to 42 read as the untouched 0 followed by BE EF 77.
        text.getBytes(39, 43, bytes);
        assertArrayEquals(new byte[] {0, (byte) 0xbe, (byte) 0xef, 0x77}, bytes);
        // The three-byte replacement over a two-byte match adds one byte, so the length goes from
        // 300 to 301 and the second CA FE moves from 200 to 201.
        assertEquals(301, text.pieces.length);
        // The search runs on to the next match.
        assertEquals(201, text.getStart(Selections.SELECTION_START_KEY));
    }

    @Test
    public void replaceAllReplacesEveryMatch() throws Exception {
        HexEditActivity activity = openWith(200, "CA FE");
        HexTemplateTest.find(activity.binding.rightNavView, CheckBox.class, v -> activity.getString(R.string.label_replace).contentEquals(v.getText())).performClick();
        drawFrames(activity);
        HexTemplateTest.find(activity.binding.rightNavView, EditText.class, v -> v.isShown() && v.getText().length() == 0).setText("77");
        HexTemplateTest.idle();

        String label = activity.getString(R.string.label_replace_all);
        HexTemplateTest.find(activity.binding.leftNavHeader.root, Button.class, v -> label.contentEquals(v.getText())).performClick();
        HexTemplateTest.idle();

        SpannedBuffer text = activity.binding.leftNavHeader.hexView.getText();
        // Each of the two matches shrinks from two bytes to one, so the length goes from 300 to
        // 298. Each later byte moves down one place per replacement before it: the second match
        // lands at 199, and the original bytes 00 01 at 202 and 203 land at 200 and 201.
        assertEquals(298, text.pieces.length);
        assertEquals(0x77, text.byteAt(40));
        assertEquals(0, text.byteAt(41));
        assertEquals(0x77, text.byteAt(199));
        assertEquals(0, text.byteAt(200));
        assertEquals(1, text.byteAt(201));
    }

    @Test
    public void textTypedAsAStringIsFoundAsItsBytes() throws Exception {
        HexEditActivity activity = openWith(200, "");
        // The type spinner is the shown one with more than two entries; choosing position 1 makes
        // the query be searched as the bytes of its text.
        Spinner type = HexTemplateTest.find(activity.binding.rightNavView, Spinner.class, v -> v.isShown() && v.getAdapter() != null && v.getAdapter().getCount() > 2);
        type.setSelection(1);
        HexTemplateTest.idle();
        HexTemplateTest.find(activity.binding.rightNavView, EditText.class, View::isShown).setText("Hex!");
        HexTemplateTest.idle();

        findNext(activity).performClick();
        HexTemplateTest.idle();

        SpannedBuffer text = activity.binding.leftNavHeader.hexView.getText();
        // openWith copied the four bytes of "Hex!" to 250, so the match ends at 254.
        assertEquals(250, text.getStart(Selections.SELECTION_START_KEY));
        assertEquals(254, text.getStart(Selections.SELECTION_END_KEY));
    }

    @Test
    public void mistypedPatternIsReportedAndTheFindBarStaysUsable() throws Exception {
        // The opening parenthesis has no partner, so parsing the pattern fails.
        HexEditActivity activity = openWith(200, "(CA FE");
        HexTemplateTest.find(activity.binding.rightNavView, CheckBox.class, v -> activity.getString(R.string.label_replace).contentEquals(v.getText())).performClick();
        drawFrames(activity);
        String label = activity.getString(R.string.label_replace_all);
        View replaceAll = HexTemplateTest.find(activity.binding.leftNavHeader.root, Button.class, v -> label.contentEquals(v.getText()));

        findNext(activity).performClick();
        HexTemplateTest.idle();
        assertEquals("Unmatched (", ShadowToast.getTextOfLatestToast());
        // Replace all is clicked with the same broken pattern; afterwards both buttons must still
        // be enabled.
        replaceAll.performClick();
        HexTemplateTest.idle();
        assertTrue(findNext(activity).isEnabled());
        assertTrue(replaceAll.isEnabled());

        // The query field is found by its broken text, and fixing it shows that search works
        // again, starting from the first match at 40.
        HexTemplateTest.find(activity.binding.rightNavView, EditText.class, v -> v.getText().toString().equals("(CA FE")).setText("CA FE");
        HexTemplateTest.idle();
        findNext(activity).performClick();
        HexTemplateTest.idle();
        assertEquals(40, activity.binding.leftNavHeader.hexView.getText().getStart(Selections.SELECTION_START_KEY));
    }

    @Test
    public void backClosesTheSearchDrawerThenTheFindBarThenTheEditor() throws Exception {
        HexEditActivity activity = openWith(200, "CA FE");
        assertTrue(activity.binding.drawer.isDrawerOpen(GravityCompat.START));

        // Each back press closes one layer, first the drawer, then the find bar, and only the
        // third one finishes the activity.
        activity.onBackPressed();
        drawFrames(activity);
        assertFalse(activity.binding.drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(findNext(activity).isShown());

        activity.onBackPressed();
        HexTemplateTest.idle();
        assertFalse(findNext(activity).isShown());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Opens a file with CA FE 00 01 at the offset and types the query into the search panel. */
    static HexEditActivity openWith(int offset, String query) throws Exception {
        // The offset must be at most 296 so that offset + 3 fits, and it must stay clear of bytes
        // 40 to 41 and 250 to 253.
        byte[] data = new byte[300];
        data[40] = (byte) 0xca;
        data[41] = (byte) 0xfe;
        data[offset] = (byte) 0xca;
        data[offset + 1] = (byte) 0xfe;
        data[offset + 3] = 1;
        // "Hex!" is ASCII, so any default charset gives exactly four bytes.
        System.arraycopy("Hex!".getBytes(), 0, data, 250, 4);
        File file = HexEditActivityTest.file("search.bin", data);
        HexEditActivity activity = HexEditActivityTest.open(file);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        // The query field sits in the sliding drawer and is only shown once the slide has run.
        drawFrames(activity);
        EditText input = HexTemplateTest.find(activity.binding.rightNavView, EditText.class, View::isShown);
        input.setText(query);
        HexTemplateTest.idle();
        return activity;
    }

    static View findNext(HexEditActivity activity) {
        String label = activity.getString(R.string.label_find_next);
        // Find next is matched by content description; String.valueOf turns a missing description
        // into "null", so views without one are skipped instead of failing.
        return HexTemplateTest.find(activity.binding.leftNavHeader.root, View.class, v -> label.contentEquals(String.valueOf(v.getContentDescription())));
    }

    /** Draws the window for a while, so the drawer's slide runs to its end. */
    static void drawFrames(HexEditActivity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap needs a non-zero width and height, so the window must already be
        // laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty rounds of 50 ms give the looper one second of time, and each round draws the
        // window.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
    }
}
