package com.dratenex.hexedit;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.commons.hex.Selections;
import com.dratenex.common.view.DividerLinearLayout;

import static org.junit.Assert.assertEquals;

/** P19: the data inspector in the end drawer decodes the bytes at the cursor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HexDataInspectorTest {

    @Test
    public void valuesAtTheCursorAreDecoded() throws Exception {
        File file = HexEditActivityTest.file("inspect.bin", new byte[] {0, 1, (byte) 0xfe, (byte) 0xff, 0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0x70});
        HexEditActivity activity = HexEditActivityTest.open(file);

        Selections.setCursor(activity.binding.leftNavHeader.hexView.getText(), 2);
        HexTemplateTest.idle();

        RecyclerView rows = HexTemplateTest.find(activity.binding.viewPager, RecyclerView.class, v -> v.getChildCount() > 0 && v.getChildAt(0) instanceof DividerLinearLayout);
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            values.put(((TextView) row.getChildAt(0)).getText().toString(), ((TextView) row.getChildAt(1)).getText().toString());
        }
        assertEquals("254", values.get("u8"));
        assertEquals("-2", values.get("i8"));
        assertEquals("65279", values.get("u16be"));
        assertEquals("65534", values.get("u16le"));
        assertEquals(String.valueOf(0xfeff1020), values.get("i32be"));
        assertEquals("11111110", values.get("binary"));
    }
}
