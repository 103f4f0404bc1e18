/*
 * Checks the checksum dialog against Java's own algorithms. Each test writes a file with
 * HexEditActivityTest.file, opens it in the editor, selects a byte range and runs the checksum
 * menu item. It then presses the dialog's positive button and reads the result from the dialog's
 * ClickCopyTextView. Idling the looper between steps lets the dialog appear and the result be
 * posted before it is read.
 */
package com.dratenex.hexedit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.MessageDigest;
import java.util.zip.CRC32;

import app.commons.hex.EditHex;
import app.commons.hex.Selections;
import com.dratenex.common.view.ClickCopyTextView;
import in.mfile.R;

import static org.junit.Assert.assertEquals;

/** The checksum of the selected bytes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HexChecksumTest {

    @Test
    public void crc32OfTheSelectionMatchesJava() throws Exception {
        byte[] data = "0123456789abcdef".getBytes();
        File file = HexEditActivityTest.file("sum.bin", data);
        HexEditActivity activity = HexEditActivityTest.open(file);
        EditHex hexView = activity.binding.leftNavHeader.hexView;
        // Selects offsets 2 to 10 with the end exclusive, so the eight bytes "23456789" are
        // summed, which matches crc.update(data, 2, 8) below.
        Selections.setSelection(hexView.getText(), 2, 10);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_checksum));
        HexTemplateTest.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HexTemplateTest.idle();

        CRC32 crc = new CRC32();
        crc.update(data, 2, 8);
        TextView result = HexTemplateTest.find(dialog.getWindow().getDecorView(), ClickCopyTextView.class, v -> true);
        // %08x zero-pads the unsigned 32-bit CRC to eight digits, and the shown text is lowercased
        // so the check does not depend on the dialog's hex case.
        assertEquals(String.format("%08x", crc.getValue()), result.getText().toString().toLowerCase());
    }

    @Test
    public void sha256ChosenInTheSpinnerMatchesMessageDigest() throws Exception {
        byte[] data = "0123456789abcdef".getBytes();
        File file = HexEditActivityTest.file("sha.bin", data);
        HexEditActivity activity = HexEditActivityTest.open(file);
        // The whole 16-byte file is selected, so the digest below is taken over all of data.
        Selections.setSelection(activity.binding.leftNavHeader.hexView.getText(), 0, 16);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_checksum));
        HexTemplateTest.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = HexTemplateTest.find(dialog.getWindow().getDecorView(), Spinner.class, v -> true);
        // Relies on SHA-256 sitting at position 4 of the spinner's list, so this index must follow
        // any change in the algorithm order. Idling before the click lets the spinner's change be
        // handled first.
        spinner.setSelection(4);
        HexTemplateTest.idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HexTemplateTest.idle();

        StringBuilder expected = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            // %02x prints a signed byte as its unsigned two-digit value, so (byte) 0xfe becomes
            // "fe" rather than a negative number.
            expected.append(String.format("%02x", b));
        }
        TextView result = HexTemplateTest.find(dialog.getWindow().getDecorView(), ClickCopyTextView.class, v -> true);
        assertEquals(expected.toString(), result.getText().toString().toLowerCase());
    }
}
