/*
 * Runs the hex editor activity under Robolectric the way the file manager starts it, and checks
 * viewing, editing, saving, scrolling, tap mapping, sessions and recreation. The static helpers at
 * the end are shared by the other hex editor tests. file writes bytes under the storage root,
 * intent builds the launching Intent, open starts the activity and waits until its view model
 * holds a current document, and idle and idleUntil advance the paused main looper. Loading runs
 * off the main thread, so idleUntil mixes real sleeps with looper time before any test touches the
 * view.
 */
package com.dratenex.hexedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.commons.hex.EditHex;
import app.commons.hex.Selections;
import app.mount.MountManager;
import com.dratenex.hexedit.viewmodel.HexDocument;
import in.mfile.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hex editor opens a file as the file manager launches it, shows its bytes, and saves an edited byte. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HexEditActivityTest {

    @Test
    public void openedFileShowsItsBytesAsHexAndText() throws Exception {
        File file = file("view.bin", new byte[] {'H', 'i', 0x00, (byte) 0xfe});
        HexEditActivity activity = open(file);
        EditHex hexView = activity.binding.leftNavHeader.hexView;

        List<String> drawn = new ArrayList<>();
        // A Canvas subclass records every string passed to drawText instead of painting it, and
        // both overloads are captured because the view may use either. Math.max guards against a
        // zero-sized view, since Bitmap.createBitmap rejects a zero width or height.
        hexView.draw(new Canvas(Bitmap.createBitmap(Math.max(1, hexView.getWidth()), Math.max(1, hexView.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                drawn.add(new String(text, index, count));
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawn.add(text.subSequence(start, end).toString());
            }
        });

        // Here pieces.length is expected to equal the file's byte count, 4.
        assertEquals(4, hexView.getText().pieces.length);
        // 0x48 and 0x69 are the ASCII codes of 'H' and 'i', so both the hex column and the text
        // column must have been drawn. The whole drawn list is the failure message.
        assertTrue(drawn.toString(), drawn.containsAll(List.of("48", "69", "00", "FE", "H", "i")));
    }

    @Test
    public void editedByteIsSaved() throws Exception {
        File file = file("save.bin", new byte[] {1, 2, 3, 4});
        HexEditActivity activity = open(file);
        EditHex hexView = activity.binding.leftNavHeader.hexView;

        // Selecting offset 2 and typing nibbles a and b overwrites byte 3 with 0xab. The file is
        // read right after the menu call with no idle, so the save must have written before
        // onOptionsItemSelected returns.
        hexView.selectByteAt(2);
        hexView.inputNibble(hexView.getText(), 0xa);
        hexView.inputNibble(hexView.getText(), 0xb);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save_file));

        assertArrayEquals(new byte[] {1, 2, (byte) 0xab, 4}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void insModeInsertsTypedBytesAndSaveWritesThem() throws Exception {
        File file = file("insert.bin", new byte[] {1, 2, 3});
        HexEditActivity activity = open(file);
        EditHex hexView = activity.binding.leftNavHeader.hexView;
        TextView mode = activity.binding.leftNavHeader.modeText;
        assertEquals("OVR", mode.getText().toString());

        // Clicking the mode label switches it from OVR to INS, and the idle lets the label update.
        mode.performClick();
        idle(100);
        assertEquals("INS", mode.getText().toString());
        Selections.setCursor(hexView.getText(), 1);
        // In INS mode at cursor 1 the digits A and B build a new byte 0xab that is inserted before
        // 2, so the file grows from three bytes to four.
        hexView.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        hexView.onKeyDown(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save_file));

        assertArrayEquals(new byte[] {1, (byte) 0xab, 2, 3}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void rowsCurrentRowAndSelectionHaveTheLayoutsColours() throws Exception {
        HexEditActivity activity = open(file("colours.bin", new byte[64]));
        // Selecting 20 to 40 in a 64-byte file puts plain rows, the current row and the selection
        // on screen together for drawnPixels to count.
        Selections.setSelection(activity.binding.leftNavHeader.hexView.getText(), 20, 40);
        idle(100);

        // The layout's odd row, current row and selection colours, none of the code's fallbacks.
        for (int colour : new int[] {0xFFF2F2F2, 0xFFFFF3C4, 0xFF9CCBF5}) {
            assertTrue(Integer.toHexString(colour), HexTemplateTest.drawnPixels(activity, colour) > 0);
        }
        // Each fallback colour must be absent altogether. Integer.toHexString names the colour in
        // the failure message.
        for (int fallback : new int[] {0xFF00FF00, 0xFFFFFF00, 0xFF0000FF}) {
            assertEquals(Integer.toHexString(fallback), 0, HexTemplateTest.drawnPixels(activity, fallback));
        }
    }

    @Test
    public void firstRowIsShownAndATapLandsOnTheDrawnByte() throws Exception {
        byte[] bytes = new byte[64];
        // Each byte equals its offset, so the hex text "09" can only be the cell for byte 9.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        HexEditActivity activity = open(file("rows.bin", bytes));
        EditHex hexView = activity.binding.leftNavHeader.hexView;

        // Each text drawn whole inside the clip, at its place in the view.
        Map<String, float[]> shown = new LinkedHashMap<>();
        hexView.draw(new Canvas(Bitmap.createBitmap(hexView.getWidth(), hexView.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                // Ascent is negative, so y + ascent is the top of the text. Text that starts above
                // the clip's top is partly hidden and is skipped, so only fully shown text is
                // kept.
                if (getClipBounds().top <= y + paint.ascent()) {
                    // Gives the centre of the drawn text in canvas coordinates: x plus half the
                    // measured width, and the baseline shifted to the middle of ascent and
                    // descent. mapPoints then applies the canvas matrix in place to get view
                    // coordinates for the tap.
                    float[] at = {x + paint.measureText(text, index, count) / 2, y + (paint.ascent() + paint.descent()) / 2};
                    getMatrix().mapPoints(at);
                    // putIfAbsent keeps the first place a string is drawn, and the LinkedHashMap
                    // keeps drawing order, so the first key is the first fully shown text.
                    shown.putIfAbsent(new String(text, index, count), at);
                }
            }
        });
        // The first shown text being offset "00000000" proves the top row is neither clipped nor
        // scrolled away.
        assertEquals("00000000", shown.keySet().iterator().next());

        float[] at = shown.get("09");
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap on the centre of "09", and
        // after idling the selection end must be byte 9.
        hexView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        hexView.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        idle(100);
        assertEquals(9, hexView.getText().getStart(Selections.SELECTION_END_KEY));
    }

    @Test
    public void textModeHandleDraggedPastTheLineEndStopsAtThatLinesEnd() throws Exception {
        HexEditActivity activity = open(file("textdrag.bin", new byte[64]));
        EditHex hexView = activity.binding.leftNavHeader.hexView;
        hexView.setInputMode(1);
        int bytesPerLine = hexView.getLayout().bytesPerLine;
        int lineHeight = hexView.getLayout().paintHolder.lineHeight;

        // A handle on the first line, dragged to the view's right edge.
        long end = hexView.locateOffset(1, hexView.getWidth() - 1, lineHeight / 2, true).offset;

        // x is the last pixel column and y the middle of the first line, so the offset must be
        // bytesPerLine, the place just after that line's last byte. At 16 bytes per line that is
        // 16, not an offset on the second line.
        assertEquals(bytesPerLine, end);
    }

    @Test
    public void mouseWheelScrollsDownToTheLastPartialLine() throws Exception {
        // 4001 zero bytes give far more content than fits in the view, so a large wheel step has
        // to stop at the bottom.
        HexEditActivity activity = open(file("wheel.bin", new byte[4001]));
        EditHex hexView = activity.binding.leftNavHeader.hexView;

        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        pointer.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        // On Android a negative AXIS_VSCROLL value scrolls down, and -1000 reaches far past the
        // end, so the scroll must clamp.
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, -1000);
        long now = SystemClock.uptimeMillis();
        // One pointer of tool type mouse and source SOURCE_MOUSE makes the event look like a real
        // mouse wheel turn.
        hexView.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[] {pointer}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0));

        // The maximum scroll is the content height minus the height inside the padding, which puts
        // the end of the last line, even a partial one, exactly at the bottom edge.
        long visible = hexView.getHeight() - hexView.getTotalPaddingTop() - hexView.getTotalPaddingBottom();
        assertEquals(hexView.getLayout().getContentHeight() - visible, hexView.myScrollY);
    }

    @Test
    public void editMarksTheNameUntilSaved() throws Exception {
        File file = file("mark.bin", new byte[] {1, 2, 3, 4});
        HexEditActivity activity = open(file);
        EditHex hexView = activity.binding.leftNavHeader.hexView;
        assertEquals("mark.bin", activity.binding.subtitleText.getText().toString());

        hexView.selectByteAt(1);
        hexView.inputNibble(hexView.getText(), 0xf);
        idle(100);
        // The "*" suffix marks unsaved changes, and saving removes it.
        assertEquals("mark.bin*", activity.binding.subtitleText.getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save_file));
        idle(100);
        assertEquals("mark.bin", activity.binding.subtitleText.getText().toString());
    }

    @Test
    public void fileOpenedLaterGetsItsOwnSession() throws Exception {
        File first = file("first.bin", new byte[] {1, 2});
        File second = file("second.bin", new byte[] {3, 4, 5});
        HexEditActivity activity = open(first);

        // onNewIntent with another file adds a session, and idleUntil waits for its background
        // load to make it current.
        activity.onNewIntent(intent(second));
        idleUntil(() -> "second.bin".equals(((HexDocument) activity.viewModel.current.get()).getFile().name));
        idle(500);

        assertEquals(2, activity.viewModel.sessions.size());
        assertEquals("second.bin", activity.binding.subtitleText.getText().toString());
        assertEquals(3, activity.binding.leftNavHeader.hexView.getText().pieces.length);

        // Sending the first file again switches to its existing session instead of opening a
        // second copy. The count stays 2 and the two-byte buffer is shown again.
        activity.onNewIntent(intent(first));
        idle(500);
        assertEquals(2, activity.viewModel.sessions.size());
        assertEquals("first.bin", activity.binding.subtitleText.getText().toString());
        assertEquals(2, activity.binding.leftNavHeader.hexView.getText().pieces.length);
    }

    @Test
    public void saveAsWritesTheEditedBytesToTheChosenName() throws Exception {
        File file = file("orig.bin", new byte[] {1, 2, 3, 4});
        HexEditActivity activity = open(file);
        EditHex hexView = activity.binding.leftNavHeader.hexView;
        hexView.selectByteAt(0);
        hexView.inputNibble(hexView.getText(), 0xc);
        hexView.inputNibble(hexView.getText(), 0xd);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save_as));
        idle(500);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chooser's only EditText takes the new name, and the file is created in the
        // original's folder.
        HexTemplateTest.find(chooser.getWindow().getDecorView(), EditText.class, v -> true).setText("copy.bin");
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);

        // The copy holds the edit, the original keeps its bytes, and the editor now shows the new
        // name.
        assertArrayEquals(new byte[] {(byte) 0xcd, 2, 3, 4}, Files.readAllBytes(new File(file.getParentFile(), "copy.bin").toPath()));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(file.toPath()));
        assertEquals("copy.bin", activity.binding.subtitleText.getText().toString());
    }

    @Test
    public void undoAndRedoFromTheMenu() throws Exception {
        File file = file("undo.bin", new byte[] {1, 2, 3, 4});
        HexEditActivity activity = open(file);
        EditHex hexView = activity.binding.leftNavHeader.hexView;
        hexView.selectByteAt(3);
        // Each typed digit is one step to undo.
        hexView.onKeyDown(KeyEvent.KEYCODE_9, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
        hexView.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // The digit 9 set the high nibble and cleared the low one, turning 0x04 into 0x90, and A
        // then set the low nibble to give 0x9a.
        assertEquals((byte) 0x9a, hexView.getText().byteAt(3));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.undo));
        assertEquals((byte) 0x90, hexView.getText().byteAt(3));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.undo));
        assertEquals(4, hexView.getText().byteAt(3));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.redo));
        assertEquals((byte) 0x90, hexView.getText().byteAt(3));
        // Redo brings back only the first digit, and the buffer still holds 4 bytes because typing
        // in overwrite mode did not change its length.
        assertEquals(4, hexView.getText().pieces.length);
    }

    @Test
    public void sessionsListSwitchesAndClosesSessions() throws Exception {
        File first = file("one.bin", new byte[] {1, 2});
        File second = file("two.bin", new byte[] {3, 4, 5});
        HexEditActivity activity = open(first);
        activity.onNewIntent(intent(second));
        idleUntil(() -> "two.bin".equals(((HexDocument) activity.viewModel.current.get()).getFile().name));

        // arrow_down opens sessionsPopup, whose rows are then found by file name.
        activity.findViewById(R.id.arrow_down).performClick();
        idle(300);
        View rows = activity.sessionsPopup.getContentView();
        sessionRow(rows, "one.bin").performClick();
        idle(300);
        assertEquals("one.bin", activity.binding.subtitleText.getText().toString());
        assertEquals(2, activity.binding.leftNavHeader.hexView.getText().pieces.length);

        activity.findViewById(R.id.arrow_down).performClick();
        idle(300);
        rows = activity.sessionsPopup.getContentView();
        // The delete button on the two.bin row closes that session, leaving one.bin as the only
        // and current one.
        sessionRow(rows, "two.bin").findViewById(R.id.btn_delete).performClick();
        idle(300);
        assertEquals(1, activity.viewModel.sessions.size());
        assertEquals("one.bin", ((HexDocument) activity.viewModel.current.get()).getFile().name);
    }

    @Test
    public void recreatedEditorShowsTheSameDocumentAndSelection() throws Exception {
        File file = file("turn.bin", new byte[16]);
        // Built through a controller so that recreate can rebuild the activity as a configuration
        // change would.
        ActivityController<HexEditActivity> controller = Robolectric.buildActivity(HexEditActivity.class, intent(file)).setup();
        idleUntil(() -> controller.get().viewModel.current.get() != null);
        idle(300);
        Selections.setSelection(controller.get().binding.leftNavHeader.hexView.getText(), 5, 9);

        // After recreate the new activity must show the same 16 bytes and the 5 to 9 selection. An
        // edit must still mark the name as changed.
        controller.recreate();
        idle(300);

        HexEditActivity activity = controller.get();
        EditHex hexView = activity.binding.leftNavHeader.hexView;
        assertEquals(16, hexView.getText().pieces.length);
        assertEquals(5, hexView.getText().getStart(Selections.SELECTION_START_KEY));
        assertEquals(9, hexView.getText().getStart(Selections.SELECTION_END_KEY));
        hexView.selectByteAt(0);
        hexView.inputNibble(hexView.getText(), 1);
        idle(100);
        assertEquals("turn.bin*", activity.binding.subtitleText.getText().toString());
    }

    static View sessionRow(View list, String name) {
        // Finds the TextView whose text is exactly the name, then climbs to the ancestor whose
        // parent is a RecyclerView and returns that item view. The label must therefore sit inside
        // a RecyclerView item.
        TextView label = HexTemplateTest.find(list, TextView.class, v -> name.equals(v.getText().toString()));
        View row = label;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    static Intent intent(File file) {
        // As the file manager launches it: the path as a "file" extra and as a content Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://in.mfile.files" + Uri.encode(file.getPath(), "/")));
        intent.putExtra("file", file.getPath());
        return intent;
    }

    /** A file of the bytes under the storage root. */
    static File file(String name, byte[] bytes) throws Exception {
        // Files go under MountManager.externalRoot, and Files.write overwrites any file of the
        // same name left from an earlier run.
        File file = new File(MountManager.externalRoot.getPath(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    static void idle(long millis) {
        // Advances the paused main looper by the given time and runs everything due in it,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Gives the loading threads real time, up to 100 turns, until done holds. */
    static void idleUntil(BooleanSupplier done) throws Exception {
        // Each turn sleeps 20 ms of real time for the background threads, then runs 100 ms of
        // looper time. After 100 turns it returns without failing, and the assertions that follow
        // report a load that never finished.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(100);
        }
    }

    static HexEditActivity open(File file) throws Exception {
        // setup takes the activity through create, start, resume and visible, with the launching
        // intent.
        HexEditActivity activity = Robolectric.buildActivity(HexEditActivity.class, intent(file)).setup().get();
        idleUntil(() -> activity.viewModel.current.get() != null);
        // The extra 500 ms lets posted layout and view updates settle after the document arrives.
        idle(500);
        return activity;
    }
}
