/*
 * Robolectric tests that open a 4096-byte file of zeros and move the hex editor's cursor or
 * selection through its dialogs. The go-to dialog comes from the options menu, and the range
 * dialog comes from the Select item of the selection's action mode. After each click,
 * HexTemplateTest.idle runs the main looper so that posted work finishes before the test reads the
 * dialog or the buffer. The result is read back as the start positions of the selection start and
 * end keys in the hex view's SpannedBuffer.
 */
package com.dratenex.hexedit;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.actions.ActionDispatcher2;
import app.commons.hex.EditHex;
import app.commons.hex.Selections;
import app.commons.hex.SpannedBuffer;
import in.mfile.R;

import static org.junit.Assert.assertEquals;

/** Go to an offset typed in decimal or, after the toggle, in hex. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HexGotoTest {

    @Test
    public void hexOffsetMovesTheCursor() throws Exception {
        HexEditActivity activity = open();
        AlertDialog dialog = gotoDialog(activity);
        // The button labelled toggle_dec switches the input to hex, so "1f0" is read as 0x1f0 =
        // 496, which lies inside the 4096-byte file.
        HexTemplateTest.find(dialog.getWindow().getDecorView(), Button.class, b -> b.getText().toString().equals(activity.getString(R.string.toggle_dec))).performClick();
        // A match that is always true takes the first EditText in depth-first order, which is the
        // offset field.
        HexTemplateTest.find(dialog.getWindow().getDecorView(), EditText.class, v -> true).setText("1f0");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HexTemplateTest.idle();

        SpannedBuffer text = activity.binding.leftNavHeader.hexView.getText();
        // Both keys at the same offset mean a collapsed cursor, not a one-byte selection.
        assertEquals(0x1f0, text.getStart(Selections.SELECTION_START_KEY));
        assertEquals(0x1f0, text.getStart(Selections.SELECTION_END_KEY));
    }

    @Test
    public void offsetPastTheEndIsRefused() throws Exception {
        HexEditActivity activity = open();
        AlertDialog dialog = gotoDialog(activity);
        // Without the toggle the text is decimal, and 5000 lies past the last offset, 4095, so the
        // move is refused.
        HexTemplateTest.find(dialog.getWindow().getDecorView(), EditText.class, v -> true).setText("5000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HexTemplateTest.idle();

        assertEquals(activity.getString(R.string.out_of_range), ShadowToast.getTextOfLatestToast());
        // The refused move leaves the cursor where the file opened, at 0.
        assertEquals(0, activity.binding.leftNavHeader.hexView.getText().getStart(Selections.SELECTION_START_KEY));
    }

    @Test
    public void selectRangeByStartAndLength() throws Exception {
        HexEditActivity activity = open();
        EditHex hexView = activity.binding.leftNavHeader.hexView;
        // The dialog opens already filled from the current selection, here start 2 and end 6.
        Selections.setSelection(hexView.getText(), 2, 6);
        // What the selection's action mode does with its Select item.
        ((ActionDispatcher2) hexView.contextMenuListener).onHexMenuItemSelected(new RoboMenuItem(R.id.select));
        HexTemplateTest.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        List<EditText> fields = new ArrayList<>();
        // add returns true, so the negated predicate is always false and find never stops early;
        // it visits every EditText in tree order, leaving the start field first and the second
        // field next.
        HexTemplateTest.find(content, EditText.class, v -> !fields.add(v));
        assertEquals("2", fields.get(0).getText().toString());
        assertEquals("6", fields.get(1).getText().toString());

        // The checkbox switches the second field from end to length, so 6 becomes 6 - 2 = 4.
        HexTemplateTest.find(content, CheckBox.class, v -> true).performClick();
        HexTemplateTest.idle();
        assertEquals("4", fields.get(1).getText().toString());
        fields.get(0).setText("100");
        fields.get(1).setText("16");
        // In length mode, start 100 with length 16 gives an end of 100 + 16 = 116.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HexTemplateTest.idle();

        SpannedBuffer text = hexView.getText();
        assertEquals(100, text.getStart(Selections.SELECTION_START_KEY));
        assertEquals(116, text.getStart(Selections.SELECTION_END_KEY));
    }

    static HexEditActivity open() throws Exception {
        // All 4096 bytes are zero, so any offset from 0 to 4095 is a valid target.
        File file = HexEditActivityTest.file("goto.bin", new byte[4096]);
        return HexEditActivityTest.open(file);
    }

    static AlertDialog gotoDialog(HexEditActivity activity) throws Exception {
        // gotoDialog must run straight after the menu item, because it returns whichever dialog
        // was shown last.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_goto));
        HexTemplateTest.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
