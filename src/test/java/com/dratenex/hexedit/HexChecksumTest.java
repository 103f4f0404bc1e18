package com.dratenex.hexedit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.CRC32;

import app.commons.hex.EditHex;
import app.commons.hex.Selections;
import app.mount.MountManager;
import com.dratenex.common.view.ClickCopyTextView;
import in.mfile.R;

import static org.junit.Assert.assertEquals;

/** P19: the checksum of the selected bytes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HexChecksumTest {

    @Test
    public void crc32OfTheSelectionMatchesJava() throws Exception {
        File file = new File(MountManager.externalRoot.getPath(), "sum.bin");
        byte[] data = "0123456789abcdef".getBytes();
        Files.write(file.toPath(), data);
        HexEditActivity activity = HexEditActivityTest.open(file);
        EditHex hexView = activity.binding.leftNavHeader.hexView;
        Selections.setSelection(hexView.getText(), 2, 10);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_checksum));
        HexTemplateTest.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HexTemplateTest.idle();

        CRC32 crc = new CRC32();
        crc.update(data, 2, 8);
        TextView result = HexTemplateTest.find(dialog.getWindow().getDecorView(), ClickCopyTextView.class, v -> true);
        assertEquals(String.format("%08x", crc.getValue()), result.getText().toString().toLowerCase());
    }
}
