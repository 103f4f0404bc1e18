/*
 * Drives the hex view's copy-as and paste-from menus. pick calls the view's menu action, waits for
 * the list dialog and clicks one item. The test checks the system clipboard after copying and the
 * buffer's bytes after pasting, and the clipboard carries state from one half of the test to the
 * other.
 */
package com.dratenex.hexedit;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.commons.hex.EditHex;
import app.commons.hex.HexView;
import app.commons.hex.Selections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Copy the selection as hex text and paste bytes from hex text through the view's menus. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HexCopyPasteTest {

    @Test
    public void copyAsHexThenPasteFromHex() throws Exception {
        File file = HexEditActivityTest.file("copy.bin", new byte[] {1, (byte) 0xab, 3, 4});
        HexEditActivity activity = HexEditActivityTest.open(file);
        EditHex hexView = activity.binding.leftNavHeader.hexView;
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // Offsets 1 to 3 select bytes 0xab and 0x03, so the copy is expected to read "AB 03", with
        // case normalised before the comparison.
        Selections.setSelection(hexView.getText(), 1, 3);
        // Item 0 of the copy-as menu is expected to give space-separated hex text.
        pick(hexView, HexView.copyAsId, 0);
        assertEquals("AB 03", clipboard.getPrimaryClip().getItemAt(0).getText().toString().toUpperCase());

        // Pasting "ca fe 7" over the one-byte selection at offset 0 replaces byte 1 with three
        // bytes, growing the buffer from 4 to 6. The lone digit 7 becomes 0x70, so a trailing
        // single digit is read as a high nibble.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "ca fe 7"));
        Selections.setSelection(hexView.getText(), 0, 1);
        pick(hexView, HexView.pasteFromId, 0);

        byte[] bytes = new byte[6];
        hexView.getText().getBytes(0, 6, bytes);
        assertArrayEquals(new byte[] {(byte) 0xca, (byte) 0xfe, 0x70, (byte) 0xab, 3, 4}, bytes);
    }

    /** Opens the view's copy-as or paste-from menu and picks the item at the position. */
    static void pick(EditHex hexView, int menu, int position) throws Exception {
        hexView.performMenuAction(menu);
        HexTemplateTest.idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick is given the child view, position and id that a real tap would report.
        // getChildAt only returns a row that has been laid out, so the idle above must let the
        // list fill first.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        HexTemplateTest.idle();
    }
}
