/*
 * Checks the data inspector list in the activity's view pager. The tests move the cursor with
 * Selections and idle the main looper so the list refreshes. Each row is read as a type label in
 * its first child and a decoded value in its second. values collects those pairs into a map, row
 * finds one row by its label for clicking, and rows picks the inspector's RecyclerView out of the
 * pager. The last test long-presses a row, edits the number in the dialog and checks the bytes
 * written back.
 */
package com.dratenex.hexedit;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.commons.hex.Selections;
import app.commons.hex.SpannedBuffer;
import com.dratenex.common.view.DividerLinearLayout;
import in.mfile.R;

import static org.junit.Assert.assertEquals;

/** The data inspector in the end drawer decodes the bytes at the cursor; a long press edits a value. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HexDataInspectorTest {

    @Test
    public void valuesAtTheCursorAreDecoded() throws Exception {
        File file = HexEditActivityTest.file("inspect.bin", new byte[] {0, 1, (byte) 0xfe, (byte) 0xff, 0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0x70});
        HexEditActivity activity = HexEditActivityTest.open(file);

        // With the cursor at offset 2 the bytes read are fe ff 10 20 and so on. That gives u8 0xfe
        // = 254, i8 -2, u16be 0xfeff = 65279 and u16le 0xfffe = 65534.
        Selections.setCursor(activity.binding.leftNavHeader.hexView.getText(), 2);
        HexTemplateTest.idle();

        Map<String, String> values = values(activity);
        assertEquals("254", values.get("u8"));
        assertEquals("-2", values.get("i8"));
        assertEquals("65279", values.get("u16be"));
        assertEquals("65534", values.get("u16le"));
        // 0xfeff1020 is a negative int in Java, so the expected i32be text is its signed decimal
        // value.
        assertEquals(String.valueOf(0xfeff1020), values.get("i32be"));
        // The binary row shows the single byte at the cursor, 0xfe, as eight bits.
        assertEquals("11111110", values.get("binary"));
    }

    @Test
    public void inspectorFollowsTheCursorAfterSave() throws Exception {
        File file = HexEditActivityTest.file("saved.bin", new byte[] {1, 2, 3, 4});
        HexEditActivity activity = HexEditActivityTest.open(file);
        // Saving first shows that the inspector still follows the cursor after a save; the byte at
        // offset 2 is 3.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save_file));
        HexTemplateTest.idle();

        Selections.setCursor(activity.binding.leftNavHeader.hexView.getText(), 2);
        HexTemplateTest.idle();

        assertEquals("3", values(activity).get("u8"));
    }

    @Test
    public void longPressOnAValueEditsItsBytes() throws Exception {
        File file = HexEditActivityTest.file("edit.bin", new byte[] {1, 2, 3, 4});
        HexEditActivity activity = HexEditActivityTest.open(file);
        SpannedBuffer data = activity.binding.leftNavHeader.hexView.getText();
        Selections.setCursor(data, 1);
        HexTemplateTest.idle();

        row(activity, "u16be").performLongClick();
        HexTemplateTest.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = HexTemplateTest.find(dialog.getWindow().getDecorView(), EditText.class, v -> true);
        // At cursor 1 the big-endian pair 02 03 gives 0x0203 = 515, which the dialog offers for
        // editing.
        assertEquals("515", input.getText().toString());
        input.setText("4660");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HexTemplateTest.idle();

        // 4660 is 0x1234, written big-endian over offsets 1 and 2 as 0x12 then 0x34.
        assertEquals(0x12, data.byteAt(1));
        assertEquals(0x34, data.byteAt(2));
    }

    /** The inspector's rows: type name to value. */
    static Map<String, String> values(HexEditActivity activity) {
        RecyclerView rows = rows(activity);
        Map<String, String> values = new HashMap<>();
        // Only rows attached as children right now are read, so a type scrolled out of the list is
        // missing from the map, and a repeated label keeps the last value.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            values.put(((TextView) row.getChildAt(0)).getText().toString(), ((TextView) row.getChildAt(1)).getText().toString());
        }
        return values;
    }

    static View row(HexEditActivity activity, String type) {
        // Climbs from the label to the list item, so a click or long press lands on the whole row.
        return HexEditActivityTest.sessionRow(rows(activity), type);
    }

    static RecyclerView rows(HexEditActivity activity) {
        // The predicate takes the RecyclerView whose first child is a DividerLinearLayout, which
        // tells the inspector list apart from other RecyclerViews in the pager. An empty list is
        // never matched.
        return HexTemplateTest.find(activity.binding.viewPager, RecyclerView.class, v -> v.getChildCount() > 0 && v.getChildAt(0) instanceof DividerLinearLayout);
    }
}
