/*
 * Robolectric tests of Lua templates in the hex editor, plus view and looper helpers shared with
 * the other hex tests. A test opens a generated PNG through openPng, picks a template in the
 * editor's template dialog with runTemplate, and looks up rows of the results list of
 * FiveColumnTextView by name with row. In the rows seen here, column 1 holds the value, column 2
 * the offset and column 3 the length. Child fields appear only after their parent row's start
 * drawable is clicked. find searches the view tree depth-first, and idle runs the main looper
 * before each assertion.
 */
package com.dratenex.hexedit;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.DialogInterface;
import android.os.Looper;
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

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import app.commons.hex.SpannedBuffer;
import com.dratenex.base.BaseApp;
import com.dratenex.common.widget.FiveColumnTextView;
import in.mfile.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A Lua template picked in the hex editor parses the open file into a tree of named fields. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HexTemplateTest {

    @Test
    public void pngTemplateShowsImageHeaderFields() throws Exception {
        HexEditActivity activity = openPng("image.png");
        // Before any template runs, no pixel of the hex view has the template colour; the later
        // assertion requires some.
        assertEquals(0, drawnPixels(activity, 0xFFFFE0B2));
        RecyclerView results = runTemplate(activity, "png.lua");

        FiveColumnTextView header = row(results, "IHDR");
        // IHDR starts at 8, right after the signature, and takes 4 + 4 + 13 + 4 = 25 bytes for
        // length, type, data and CRC.
        assertEquals("640x480", header.texts[1].toString());
        assertEquals("8", header.texts[2].toString());
        assertEquals("25", header.texts[3].toString());
        // Expanding IHDR adds its width and height rows to the list.
        header.startDrawableClickListener.onClick(header);
        idle();

        assertEquals("640", row(results, "width").texts[1].toString());
        assertEquals("480", row(results, "height").texts[1].toString());
        // Width sits at 8 for the signature, plus 4 for the length and 4 for the type, giving 16.
        assertEquals("16", row(results, "width").texts[2].toString());
        assertNotNull(row(results, "IEND"));
        assertTrue("signature bytes drawn on the template's colour", drawnPixels(activity, 0xFFFFE0B2) > 0);
        // The rows draw their column dividers, which need the layouts' attributes.
        results.draw(new Canvas(Bitmap.createBitmap(results.getWidth(), results.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** How many pixels of the hex view are drawn in the colour. */
    static int drawnPixels(HexEditActivity activity, int color) {
        // The hex view must be laid out, since a zero width or height makes createBitmap fail.
        View hexView = activity.binding.leftNavHeader.hexView;
        Bitmap bitmap = Bitmap.createBitmap(hexView.getWidth(), hexView.getHeight(), Bitmap.Config.ARGB_8888);
        hexView.draw(new Canvas(bitmap));
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only exact ARGB matches count, so blended edge pixels do not.
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void editedSizeIsWrittenThroughTheTemplatesWriteFunction() throws Exception {
        HexEditActivity activity = openPng("resize.png");
        RecyclerView results = runTemplate(activity, "png.lua");
        FiveColumnTextView header = row(results, "IHDR");
        header.startDrawableClickListener.onClick(header);
        idle();

        // A long click on the value column opens an editor dialog filled with the current value.
        header.longClickListeners[1].onLongClick(header);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class, v -> true);
        assertEquals("640x480", input.getText().toString());
        // The spaces around x are accepted; the template writes 800 as 0x320, giving 0 0 3 32, and
        // 600 as 0x258, giving 0 0 2 88, big-endian over bytes 16 to 24.
        input.setText("800 x 600");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        SpannedBuffer data = activity.binding.leftNavHeader.hexView.getText();
        byte[] size = new byte[8];
        data.getBytes(16, 24, size);
        assertArrayEquals(new byte[] {0, 0, 3, 32, 0, 0, 2, 88}, size);
        // The rows show the new values, so the written bytes are parsed again.
        assertEquals("800", row(results, "width").texts[1].toString());
        assertEquals("800x600", row(results, "IHDR").texts[1].toString());
    }

    @Test
    public void templateInTheAppFolderIsListedAndRuns() throws Exception {
        File folder = new File(BaseApp.instance.getFilesDir(), "home/.hex/templates");
        folder.mkdirs();
        // The script reads big-endian: 4 bytes of magic, then a u16 at offset 4, where the PNG
        // signature holds 0D 0A.
        Files.write(new File(folder, "mine.lua").toPath(), ("local root, stream = ...\n"
                + "stream.bigEndian()\n"
                + "root.bytes_(\"magic\", 4)\n"
                + "root.u16(\"word\", {format = \"hex\"})\n").getBytes());
        HexEditActivity activity = openPng("mine.png");

        RecyclerView results = runTemplate(activity, "mine.lua");

        assertEquals("0", row(results, "magic[4]").texts[2].toString());
        assertEquals("0x0D0A", row(results, "word").texts[1].toString());
    }

    @Test
    public void templateErrorIsShownInADialog() throws Exception {
        File folder = new File(BaseApp.instance.getFilesDir(), "home/.hex/templates");
        folder.mkdirs();
        Files.write(new File(folder, "broken.lua").toPath(), "local root, stream = ...\nerror('no such chunk')\n".getBytes());
        HexEditActivity activity = openPng("broken.png");

        runTemplate(activity, "broken.lua");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("no such chunk"));
    }

    static HexEditActivity openPng(String name) throws Exception {
        // The file is the 45-byte PNG that png builds, with no image data.
        File file = HexEditActivityTest.file(name, png(640, 480));
        return HexEditActivityTest.open(file);
    }

    /** Picks the template in the editor's template dialog and returns the results list. */
    static RecyclerView runTemplate(HexEditActivity activity, String template) throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_template));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The template's name is a TextView, and the clickable list entry is its grandparent.
        View item = find(dialog.getWindow().getDecorView(), TextView.class, v -> template.equals(v.getText().toString()));
        ((View) item.getParent().getParent()).performClick();
        idle();
        // The results list is the first RecyclerView in the view pager that has an adapter and a
        // FiveColumnTextView as its first child; find returns null when no list has rendered.
        return find(activity.binding.viewPager, RecyclerView.class, v -> v.getAdapter() != null && v.getChildCount() > 0 && v.getChildAt(0) instanceof FiveColumnTextView);
    }

    static FiveColumnTextView row(RecyclerView list, String name) {
        List<String> names = new ArrayList<>();
        // Only the children the list has laid out are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            FiveColumnTextView row = (FiveColumnTextView) list.getChildAt(i);
            names.add(Arrays.toString(row.texts));
            // Column 0 ends with a space and the name, so the match is on that suffix.
            if (row.texts[0].toString().endsWith(" " + name)) {
                return row;
            }
        }
        // On a miss the error lists every row's texts, to show what the list held.
        throw new AssertionError(name + " not in " + names);
    }

    public interface Match<T> {
        boolean test(T view);
    }

    public static <T extends View> T find(View root, Class<T> type, Match<T> match) {
        // Pre-order: the root itself is tested before its children, and only views of the given
        // type reach match.
        if (type.isInstance(root) && match.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no view in the tree matched.
        return null;
    }

    static void idle() throws Exception {
        // Twenty rounds of 100 ms give the main looper two seconds of time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A PNG of the given size: signature, IHDR and IEND chunks with their CRCs. */
    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The 8-byte PNG signature.
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(ihdr);
        header.writeBytes("IHDR");
        header.writeInt(width);
        header.writeInt(height);
        // IHDR data after width and height: bit depth 8, colour type 6, then zero compression,
        // filter and interlace methods.
        header.write(new byte[] {8, 6, 0, 0, 0});
        chunk(out, ihdr.toByteArray());
        chunk(out, "IEND".getBytes());
        return bytes.toByteArray();
    }

    static void chunk(DataOutputStream out, byte[] typeAndData) throws Exception {
        // The length counts only the data, so the 4 type bytes are taken off; IEND gets 0.
        out.writeInt(typeAndData.length - 4);
        out.write(typeAndData);
        CRC32 crc = new CRC32();
        crc.update(typeAndData);
        // The CRC covers the type and data, as PNG requires, and the int cast keeps its low 32
        // bits.
        out.writeInt((int) crc.getValue());
    }
}
