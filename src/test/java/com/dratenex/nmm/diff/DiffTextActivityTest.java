/*
 * Compares left.txt and right.txt through the file manager, then checks the marked blocks,
 * stepping between changes, undo and save, the whitespace options and the painted colours. compare
 * writes both files, selects their rows, picks the comparison action and builds DiffTextActivity
 * from the intent that action starts, then waits until both texts are loaded and the diff has
 * settled. Tests read the blocks as text through blocks, toggle options through the popup found by
 * checkBox and wait with settle. Colours are compared by sampling pixels from a bitmap that screen
 * draws, at positions that shades finds. The h2000dp qualifier gives a tall screen, and the two
 * files are removed after each test.
 */
package com.dratenex.nmm.diff;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.diff.DiffChange;
import app.mount.MountManager;
import com.dratenex.files.ui.FileManagerActivity;
import commons.text.ScintillaView;
import commons.text.SelectionUtils;
import commons.text.TextDiffView;
import in.mfile.R;
import zendelor.Scintilla;

import static com.dratenex.files.ui.FileManagerBrowsingTest.texts;
import static com.dratenex.files.ui.FileOperationsTest.removeFromRoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Two files picked in the file manager are compared side by side; the changed lines are marked, stepped through, and an edit is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DiffTextActivityTest {

    /** What a test made under the shared root goes, so the other tests see the root as it was. */
    @After
    public void removeWhatTheTestsMade() {
        removeFromRoot("left.txt", "right.txt");
    }

    @Test
    public void theChangedLinesAreMarked() throws Exception {
        // left.txt is shown in edit1 and right.txt in edit2, and blocks writes each change as
        // inserted-deleted : line0-line1.
        DiffTextActivity activity = compare("one\ntwo\nthree\nfour\n", "one\n2\nthree\nfour\nfive\n");

        assertEquals("one\ntwo\nthree\nfour\n", activity.textEditor.diffView.getEdit1().getText().toString());
        assertEquals("one\n2\nthree\nfour\nfive\n", activity.textEditor.diffView.getEdit2().getText().toString());
        // side by side: the right editor sits in the view's right half
        ScintillaView right = activity.textEditor.diffView.getEdit2();
        assertTrue(right.getLeft() >= activity.textEditor.diffView.getWidth() / 2);
        assertTrue(right.getWidth() > 0 && right.getRight() <= activity.textEditor.diffView.getWidth());
        // line 2 changed on both sides; a fifth line added on the right
        assertEquals("[1-2 : 1-2, 4-4 : 4-5]", blocks(activity));
    }

    @Test
    public void nextAndPreviousChangeUndoThenSave() throws Exception {
        DiffTextActivity activity = compare("a\nb\nc\nd\ne\n", "a\nB\nc\nd\nE\n");
        ScintillaView right = activity.textEditor.diffView.getEdit2();

        // Each menu call moves the right editor's caret: 2 is the start of B, just after "a\n",
        // and 8 is the start of E, since a, B, c and d each take two characters.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.diff_next_change)));
        assertEquals(2, SelectionUtils.getCaret(right.getEditableText()));
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.diff_next_change)));
        assertEquals(8, SelectionUtils.getCaret(right.getEditableText()));
        // Going back from the second change lands on the first again, at offset 2.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.diff_prev_change)));
        assertEquals(2, SelectionUtils.getCaret(right.getEditableText()));

        right.getEditableText().replaceText(0, 1, "X");
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.undo)));
        assertEquals("a\nB\nc\nd\nE\n", right.getText().toString());
        right.getEditableText().replaceText(0, 1, "A");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save_file));
        // right.txt is the right side's file, so the save is read back from there.
        File saved = new File(MountManager.externalRoot.getPath(), "right.txt");
        // The save finishes in the background, so the file is polled until it starts with A, for
        // at most 100 rounds of a 20 ms sleep and a 100 ms idle.
        for (int i = 0; i < 100 && !new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("A"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("A\nB\nc\nd\nE\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void ignoringWhitespaceLeavesOnlyRealChangesMarked() throws Exception {
        DiffTextActivity activity = compare("a b\nkeep\nold\n", "a  b \nkeep\nnew\n");
        assertEquals("[0-1 : 0-1, 2-3 : 2-3]", blocks(activity));

        // The fab button opens popupWindow, whose content holds the option checkboxes.
        activity.textEditor.fabButton.performClick();
        CheckBox ignore = checkBox(activity.popupWindow.getContentView(), "Ignore all whitespace");
        ignore.performClick();
        activity.popupWindow.dismiss();
        // Twenty idles of 100 ms give two seconds of looper time for the diff to be recomputed
        // once the option changes.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals("[2-3 : 2-3]", blocks(activity));
    }

    /** The three kinds of change are painted in the colours the layout gives the diff view. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addedDeletedAndModifiedLinesTakeTheirOwnColours() throws Exception {
        DiffTextActivity activity = compare("a\nold\nb\ngone\nc\n", "a\nnew\nb\nc\nadded\n");
        // The first pair reads as the left range and the second as the right: gone has left range
        // 3-4 and an empty right range 3-3, while added has an empty left range 5-5 and right
        // range 4-5.
        assertEquals("[1-2 : 1-2, 3-4 : 3-3, 5-5 : 4-5]", blocks(activity));
        TextDiffView diffView = activity.textEditor.diffView;
        Bitmap screen = screen(diffView);

        // Sampled in the right editor at the end of each row, where no text is drawn.
        ScintillaView right = diffView.getEdit2();
        int x = right.getRight() - 4;
        int lineHeight = right.getLineHeight();
        int modified = screen.getPixel(x, right.getTop() + lineHeight + lineHeight / 2);
        int added = screen.getPixel(x, right.getTop() + 4 * lineHeight + lineHeight / 2);
        int plain = screen.getPixel(x, right.getTop() + lineHeight / 2);
        // The deleted line is only on the left: its row there.
        ScintillaView left = diffView.getEdit1();
        int deleted = screen.getPixel(left.getRight() - 4, left.getTop() + 3 * lineHeight + lineHeight / 2);
        // Four distinct pixel values mean that plain, modified, added and deleted rows were each
        // painted differently.
        assertEquals(4, new HashSet<>(Arrays.asList(plain, modified, added, deleted)).size());
    }

    /** Only the changed characters of a modified block take the in-line highlight; the unchanged line after it stays plain. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInLineHighlightTakesOnlyTheChangedText() throws Exception {
        // On the right: "one" (position 1), "six" (5), and the row past "three" (13), where only the block's colour is.
        int[] shades = shades(compare("one two three\n", "one six three\n"), 1, 5, 13);
        // In one six three, 13 is past the last letter where only the block's colour is; one at 1
        // matches it and six at 5 does not.
        assertEquals(shades[2], shades[0]);
        assertNotEquals(shades[2], shades[1]);
        // "BETA" (1) over its row's colour (4); "gamma" (7) as plain as the empty last line (11).
        shades = shades(compare("beta\ngamma\n", "BETA\ngamma\n"), 1, 4, 7, 11);
        assertNotEquals(shades[1], shades[0]);
        assertEquals(shades[3], shades[2]);
    }

    /** With whitespace at line end ignored, a word changed inside a line still takes the in-line highlight. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ignoringWhitespaceAtLineEndKeepsAChangedWordHighlighted() throws Exception {
        DiffTextActivity activity = compare("one two old\n", "one two new  \n");
        activity.textEditor.fabButton.performClick();
        // The checkbox is matched by its label, and settle then gives the diff time to rerun with
        // the option on.
        checkBox(activity.popupWindow.getContentView(), "Ignore whitespace at line end").performClick();
        activity.popupWindow.dismiss();
        settle();
        // On the right: "new" (9) over "two" (5), which only the block's colour is under.
        int[] shades = shades(activity, 9, 5);
        assertNotEquals(shades[1], shades[0]);
    }

    /** The colours the diff view shows just below the letters at these positions of the right editor. */
    static int[] shades(DiffTextActivity activity, int... positions) {
        Bitmap screen = screen(activity.textEditor.diffView);
        ScintillaView right = activity.textEditor.diffView.getEdit2();
        // layoutPtr is the handle of the right editor's layout that the two Scintilla calls read.
        long layout = right.getLayout().layoutPtr;
        int[] shades = new int[positions.length];
        for (int i = 0; i < positions.length; i++) {
            // The first Scintilla call's result is used as the position's x inside the editor and
            // the second's as its row top; adding the line height minus 2 reads just under the
            // letters, one pixel right of where the character starts.
            shades[i] = screen.getPixel(right.getLeft() + Scintilla.getMarkerBits(positions[i], layout) + 1,
                    right.getTop() + Scintilla.getMarkerMaskAt(positions[i], layout) + right.getLineHeight() - 2);
        }
        return shades;
    }

    /** The diff view as it is drawn. */
    static Bitmap screen(TextDiffView diffView) {
        // The bitmap takes the view's current size, and draw paints the view and its children onto
        // it for getPixel to sample.
        Bitmap screen = Bitmap.createBitmap(diffView.getWidth(), diffView.getHeight(), Bitmap.Config.ARGB_8888);
        diffView.draw(new Canvas(screen));
        return screen;
    }

    /**
     * Searches the view tree depth first for a CheckBox whose label equals text exactly; the first
     * match in child order wins, and null means none matched.
     */
    static CheckBox checkBox(View view, String text) {
        if (view instanceof CheckBox && ((CheckBox) view).getText().toString().equals(text)) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox found = checkBox(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Selects left.txt and right.txt in the file manager and chooses compare. */
    static DiffTextActivity compare(String left, String right) throws Exception {
        // The files are written before the file manager is built, so its first listing includes
        // them.
        File root = new File(MountManager.externalRoot.getPath());
        Files.write(new File(root, "left.txt").toPath(), left.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(root, "right.txt").toPath(), right.getBytes(StandardCharsets.UTF_8));
        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        settle();
        // A long click on left.txt and then a plain click on right.txt select both rows before the
        // bottom toolbar's comparison action is chosen.
        row(files, "left.txt").performLongClick();
        settle();
        row(files, "right.txt").performClick();
        settle();
        files.onMenuItemClick(files.mainBinding.bottomToolbar.getMenu().findItem(R.id.action_text_comparsion));
        // The action is observed as the intent it starts, and that intent is then used to build
        // DiffTextActivity directly.
        Intent intent = shadowOf(files).getNextStartedActivity();
        assertNotNull(intent);

        DiffTextActivity activity = Robolectric.buildActivity(DiffTextActivity.class, intent).setup().get();
        // The files load in the background; the diff runs 500 ms after both are in the editors.
        TextDiffView view = activity.textEditor.diffView;
        // Waits until both editors hold exactly the written texts, the blocks exist and the view's
        // handler has no message 1 with messageToken pending, so no later run can change the
        // blocks; at most 100 rounds of a 20 ms sleep and a 100 ms idle.
        for (int i = 0; i < 100 && !(view.getEdit1().getText().toString().equals(left) && view.getEdit2().getText().toString().equals(right)
                && view.diffBlocks != null && !view.handler.hasMessages(1, TextDiffView.messageToken)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity;
    }

    /**
     * Lists each block as inserted-deleted : line0-line1; no blocks gives [], and a null
     * diffBlocks throws.
     */
    static String blocks(DiffTextActivity activity) {
        List<String> out = new ArrayList<>();
        for (DiffChange block : activity.textEditor.diffView.diffBlocks) {
            out.add(block.inserted + "-" + block.deleted + " : " + block.line0 + "-" + block.line1);
        }
        return out.toString();
    }

    /**
     * Ten rounds of a 30 ms real sleep and a 100 ms main-looper idle let background threads make
     * progress while posted and delayed main-thread work runs, one second of looper time in all.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Only rows the RecyclerView has laid out are searched; a row matches when any text gathered
     * from it by texts equals the name, and a missing name fails with an AssertionError that
     * carries it.
     */
    static View row(FileManagerActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.rv_file_page);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            if (texts.contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }
}
