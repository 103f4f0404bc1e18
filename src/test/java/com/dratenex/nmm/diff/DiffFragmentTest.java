/*
 * Opens TextEditorActivity on mine.txt under the external root, shows a DiffFragment comparing
 * theirs.txt with it, and checks the diff blocks, the back key, copying a change across with its
 * undo, and the ignore-whitespace option. Every test goes through compare, which writes both
 * files, shows the dialog under the tag diff_dialog_fragment and waits until the fragment's
 * binding and diff blocks exist. Arrow taps go through tapLeftArrow, which turns a line number
 * into touch coordinates, and those tests run with native graphics. Both files are removed after
 * each test so the shared root stays as it was.
 */
package com.dratenex.nmm.diff;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.diff.DiffChange;
import app.mount.MountManager;
import app.vfs.FileSystemRegistry;
import com.dratenex.nmm.TextEditorActivity;
import commons.text.TextDiffView;
import diff.ui.DiffFragment;
import in.mfile.R;

import static com.dratenex.files.ui.FileOperationsTest.removeFromRoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The text editor's comparison dialog shows the open file against another one with the changed lines marked. */
@RunWith(RobolectricTestRunner.class)
public class DiffFragmentTest {

    /** What a test made under the shared root goes, so the other tests see the root as it was. */
    @After
    public void removeWhatTheTestsMade() {
        removeFromRoot("mine.txt", "theirs.txt");
    }

    @Test
    public void theEditorsComparisonMarksTheChangedLines() throws Exception {
        // theirs lands on the left side (edit1) and mine on the right (edit2), as the first two
        // assertions show.
        DiffFragment dialog = compare("x\nz\n", "x\ny\nz\n");
        TextEditorActivity activity = (TextEditorActivity) dialog.requireActivity();

        assertEquals("x\nz\n", dialog.binding.diffView.getEdit1().getText().toString());
        assertEquals("x\ny\nz\n", dialog.binding.diffView.getEdit2().getText().toString());
        List<String> blocks = new ArrayList<>();
        for (DiffChange block : dialog.binding.diffView.diffBlocks) {
            // Each block is written as inserted-deleted : line0-line1, the same format
            // DiffTextActivityTest.blocks uses.
            blocks.add(block.inserted + "-" + block.deleted + " : " + block.line0 + "-" + block.line1);
        }
        // the right side has "y" where the left has nothing
        assertEquals("[1-1 : 1-2]", blocks.toString());

        // back closes the comparison and leaves the editor
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The up event follows the down one as in a real key press, and the idle lets the
        // fragment's removal run before its tag is looked up.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("diff_dialog_fragment"));
        // The activity is not finishing, so the back key went only to the dialog.
        assertFalse(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChangeCopiedAcrossIsTakenBackByUndo() throws Exception {
        DiffFragment dialog = compare("x\nY\nz\n", "x\ny\nz\n");
        TextDiffView diffView = dialog.binding.diffView;

        // The arrow right of the left side, on the changed line, copies it to the right side.
        tapLeftArrow(diffView, 1);
        assertEquals("x\nY\nz\n", diffView.getEdit2().getText().toString());

        // Undo goes through the fragment's own menu handler with the toolbar's undo item and
        // brings back the right side's y.
        dialog.onMenuItemClick(dialog.binding.toolbar.getMenu().findItem(R.id.undo));
        assertEquals("x\ny\nz\n", diffView.getEdit2().getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theArrowOfALaterChangeCopiesThatChange() throws Exception {
        DiffFragment dialog = compare("a\nb\nc\nD\ne\nF\ng\n", "a\nb\nc\nd\ne\nf\ng\n");
        TextDiffView diffView = dialog.binding.diffView;

        // The arrow right of the left side, on the second change (line 5), copies that change.
        tapLeftArrow(diffView, 5);
        assertEquals("a\nb\nc\nd\ne\nF\ng\n", diffView.getEdit2().getText().toString());
    }

    /** Taps the arrow right of the left side on a line (0-based). */
    private static void tapLeftArrow(TextDiffView diffView, int line) {
        float x = diffView.getEdit1().getRight() + diffView.gutter1.getWidth() / 2f;
        float y = diffView.getEdit1().getLineHeight() * (line + 0.5f);
        // The coordinates treat the top of edit1 as 0 in the diff view's frame; down and up at the
        // same point with event times 0 and 10 form a tap.
        diffView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        diffView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void ignoringWhitespaceFromTheSettingsButtonLeavesOnlyTheRealChange() throws Exception {
        DiffFragment dialog = compare("a b\nkeep\nold\n", "a  b \nkeep\nnew\n");
        assertEquals(2, dialog.binding.diffView.diffBlocks.length);

        // The settings button opens optionsPopup, and the checkbox is found in its content view by
        // its label through DiffTextActivityTest's helper.
        dialog.binding.getRoot().findViewById(R.id.btn_settings).performClick();
        DiffTextActivityTest.checkBox(dialog.optionsPopup.getContentView(), "Ignore all whitespace").performClick();
        dialog.optionsPopup.dismiss();
        // settle's ten rounds of looper idling give the diff time to be recomputed before the
        // blocks are counted.
        DiffTextActivityTest.settle();

        assertEquals(1, dialog.binding.diffView.diffBlocks.length);
    }

    /** The editor on mine.txt, with the comparison its "compare with" list opens for the picked tab (theirs.txt) and the current one, once computed. */
    static DiffFragment compare(String theirsText, String mineText) throws Exception {
        // Both files go into the root that MountManager.externalRoot names, the same place
        // removeWhatTheTestsMade clears.
        File root = new File(MountManager.externalRoot.getPath());
        File mine = new File(root, "mine.txt");
        File theirs = new File(root, "theirs.txt");
        Files.write(mine.toPath(), mineText.getBytes(StandardCharsets.UTF_8));
        Files.write(theirs.toPath(), theirsText.getBytes(StandardCharsets.UTF_8));
        TextEditorActivity activity = Robolectric.buildActivity(TextEditorActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(mine))).setup().get();
        // d0 gets theirs first and mine second, each as a path from FileSystemRegistry, which puts
        // theirs on the left and mine on the right.
        DiffFragment dialog = DiffFragment.d0(FileSystemRegistry.fromPath(theirs.getPath()), FileSystemRegistry.fromPath(mine.getPath()));
        dialog.show(activity.getSupportFragmentManager(), "diff_dialog_fragment");
        // Polls up to 100 times, each a 20 ms sleep and a 100 ms looper idle, until the view is
        // bound and diffBlocks is set; if that never happens the dialog is returned as it is.
        for (int i = 0; i < 100 && (dialog.binding == null || dialog.binding.diffView.diffBlocks == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return dialog;
    }
}
