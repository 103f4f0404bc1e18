/*
 * Robolectric tests that drive the terminal activity against a real host shell, typing through the
 * view's input connection and reading the terminal's screen text back. Each test gets a fresh
 * settings object, a service and an activity bound to it in start, and stop tears both down. Shell
 * output arrives off the main thread, so checks poll: they sleep, run the main looper with idle,
 * and re-read the screen up to fifty times. Touch tests feed MotionEvents with timestamps taken
 * from the looper's clock. Tab and settings tests click through dialogs and popups and compare
 * titles from the header, the popup rows and the terminal.
 */
package com.dratenex.aterm;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.binding.ImageButtonTextBinding;
import aterm.terminal.AbstractTerminal;
import aterm.terminal.TerminalView;
import in.mfile.R;

import static com.dratenex.files.ui.FileManagerBrowsingTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The terminal screen with local shell tabs. */
@RunWith(RobolectricTestRunner.class)
// Real font metrics, so touches land on the cells they point at.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ATermActivityTest {

    /**
     * Kept so stop can destroy it; it must exist before the activity is set up, because the
     * activity binds to it during setup.
     */
    private ServiceController<ATermService> service;
    private ActivityController<ATermActivity> controller;
    private ATermActivity activity;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Each test has its own Application: the terminal's settings are read from its files.
        AppSettings.instance = null;
        // The JVM host has no /system/bin/sh: the shell setting names the host's.
        AppSettings.getInstance(app).preferences.edit().putString("shell", "/bin/sh -").commit();
        // A phone's system binds the activity to the running service; Robolectric is told which.
        service = Robolectric.buildService(ATermService.class).create();
        // The binder from onBind(null) is registered under the service's component name; without
        // it the bind made during the activity's setup would never connect to this service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ATermService.class), service.get().onBind(null));
        // setup runs the activity through create, start and resume, which is when the first local
        // tab opens.
        controller = Robolectric.buildActivity(ATermActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stop() {
        // The activity goes first, then the service it is bound to; idle runs whatever the
        // teardown posts.
        controller.destroy();
        service.destroy();
        idle();
    }

    /** The screen's lines, trimmed, once one of them is the given text or five seconds have passed. */
    private List<String> linesOnceShown(String expected) throws InterruptedException {
        AbstractTerminal terminal = activity.terminalView.terminal;
        List<String> lines = new ArrayList<>();
        // At most 50 passes of 100 ms, about five seconds; contains on the list needs a trimmed
        // line equal to expected, not merely holding it.
        for (int i = 0; i < 50 && !lines.contains(expected); i++) {
            Thread.sleep(100);
            idle();
            // Cleared each pass, so the list returned is the last screen read, even when the text
            // never showed.
            lines.clear();
            // Rows 0 to getRowCount()-1 across all columns give the whole visible screen, one line
            // per row.
            for (String line : terminal.getText(0, 0, terminal.getRowCount() - 1, terminal.getColumnCount()).split("\n")) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    /** The cursor's line, trimmed, once it ends with the given text or five seconds have passed. */
    private String cursorLineOnceEndingWith(String end) throws InterruptedException {
        AbstractTerminal terminal = activity.terminalView.terminal;
        String line = "";
        // Starts from "", so the loop runs at least once unless end is empty, in which case it
        // returns "" at once.
        for (int i = 0; i < 50 && !line.endsWith(end); i++) {
            Thread.sleep(100);
            idle();
            // Re-read every pass because output and echoes move the cursor to later rows.
            int row = terminal.getCursorRow();
            line = terminal.getText(row, 0, row, terminal.getColumnCount()).trim();
        }
        return line;
    }

    @Test
    public void opensALocalShellTab() {
        AbstractTerminal terminal = activity.terminalView.terminal;
        // The first tab is numbered 1, and the same title shows in the header.
        assertEquals("local(1)", terminal.getTitle());
        assertEquals(1, activity.sessionData.terminals.size());
        assertEquals("local(1)", headerTitle());
    }

    @Test
    public void typedCommandShowsItsOutput() throws Exception {
        // The trailing newline acts as Enter, so the shell runs the line.
        activity.terminalView.onCreateInputConnection(new EditorInfo()).commitText("echo hello\n", 1);
        List<String> lines = linesOnceShown("hello");
        assertTrue(lines.toString(), lines.contains("hello"));
    }

    @Test
    public void bytesBeyondUnicodeShowAReplacementCharacter() throws Exception {
        // F7 BF BF BF decodes to 0x1FFFFF, past the last code point, as in a binary file's text
        activity.terminalView.onCreateInputConnection(new EditorInfo()).commitText("printf 'a\\367\\277\\277\\277b\\n'\n", 1);
        // The whole four-byte sequence must become one replacement character between a and b.
        List<String> lines = linesOnceShown("a\ufffdb");
        assertTrue(lines.toString(), lines.contains("a\ufffdb"));
        // the screen with that cell draws
        activity.terminalView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                activity.terminalView.getWidth(), activity.terminalView.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void dragShowsTheScrollback() throws Exception {
        TerminalView view = activity.terminalView;
        AbstractTerminal terminal = view.terminal;
        view.onCreateInputConnection(new EditorInfo()).commitText("seq 1 60\n", 1);
        // Waits for a line exactly "60" between newlines, so a half-written "6" does not count.
        for (int i = 0; i < 50 && !terminal.getText(0, 0, terminal.getRowCount() - 1, terminal.getColumnCount()).contains("\n60\n"); i++) {
            Thread.sleep(100);
            idle();
        }
        // rowAt(0) is the terminal row shown at the top of the view; with seq's output there its
        // text parses as a number.
        int before = Integer.parseInt(terminal.getText(view.rowAt(0), 0, view.rowAt(0), terminal.getColumnCount()).trim());

        // A finger drags the screen down by ten lines and lifts while moving: the fling goes on.
        float x = view.getWidth() / 2f;
        float y = view.paintMetrics.lineHeight * 2;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 50 ms apart, each one line lower; the up event lands where the last move did,
        // so the finger lifts still moving.
        for (int k = 1; k <= 10; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + k * view.paintMetrics.lineHeight, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 10 * view.paintMetrics.lineHeight, 0));
        // Read before idle: the position at release, which the fling then carries further.
        int lifted = view.rowAt(0);
        idle();

        int top = view.rowAt(0);
        // Negative rows lie in the scrollback above the screen, so top < lifted means the fling
        // scrolled on after the finger lifted.
        assertTrue(top + " after " + lifted, lifted < 0 && top < lifted);
        int after = Integer.parseInt(terminal.getText(top, 0, top, terminal.getColumnCount()).trim());
        // seq prints consecutive numbers, so moving top rows up shifts the number by top: before
        // 20 and top -15 give 5.
        assertEquals(before + top, after);
    }

    @Test
    public void flingTowardTheEndStopsAtTheEnd() throws Exception {
        TerminalView view = activity.terminalView;
        AbstractTerminal terminal = view.terminal;
        view.onCreateInputConnection(new EditorInfo()).commitText("seq 1 200\n", 1);
        for (int i = 0; i < 50 && !terminal.getText(0, 0, terminal.getRowCount() - 1, terminal.getColumnCount()).contains("\n200\n"); i++) {
            Thread.sleep(100);
            idle();
        }
        int lineHeight = view.paintMetrics.lineHeight;
        // Starts twenty lines back in the scrollback; offsets are negative above the newest
        // output.
        view.scrollTo(-20 * lineHeight);

        // A finger throws the text up by ten lines in a tenth of a second: the fling runs on to the
        // newest output and stops there.
        float x = view.getWidth() / 2f;
        // The finger starts one line above the bottom and throws upward ten lines in 100 ms, five
        // times as fast as the drag test.
        float y = view.getHeight() - lineHeight;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - k * lineHeight, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - 10 * lineHeight, 0));
        int lifted = view.scrollOffset;
        // Six idles give three seconds of looper time for the fling to run out.
        for (int i = 0; i < 6; i++) {
            idle();
        }
        assertTrue(lifted + "", lifted < 0);
        // Zero is the newest output: the fling stops there and goes no further.
        assertEquals(0, view.scrollOffset);
    }

    @Test
    public void copiesAndPastesAWord() throws Exception {
        TerminalView view = activity.terminalView;
        AbstractTerminal terminal = view.terminal;
        view.onCreateInputConnection(new EditorInfo()).commitText("echo hello\n", 1);
        int row = -1;
        // Scans every row each pass; the command's own line trims to "echo hello" and does not
        // match, only the output row does.
        for (int i = 0; i < 50 && row < 0; i++) {
            Thread.sleep(100);
            idle();
            for (int r = 0; r < terminal.getRowCount(); r++) {
                if (terminal.getText(r, 0, r, terminal.getColumnCount()).trim().equals("hello")) {
                    row = r;
                }
            }
        }
        // The middle of column 1, inside the word that fills columns 0 to 4.
        float x = TerminalView.columnToX(view, 1) + view.paintMetrics.charWidth / 2f;
        float y = TerminalView.rowToY(view, row) + view.paintMetrics.lineHeight / 2f;

        // A long press selects the word; Copy puts it on the clipboard.
        longPress(view, x, y);
        assertEquals("hello", view.getSelectedText());
        // actionMode is the selection's action mode opened by the long press.
        view.actionMode.getMenu().performIdentifierAction(android.R.id.copy, 0);
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Paste sends it to the shell, which echoes it on the prompt line.
        longPress(view, x, y);
        view.actionMode.getMenu().performIdentifierAction(android.R.id.paste, 0);
        String line = cursorLineOnceEndingWith("hello");
        // The leading space tells the prompt line from the bare output row "hello", which has no
        // space before the word.
        assertTrue(line, line.endsWith(" hello"));
    }

    @Test
    public void extraKeysSendTheirBytes() throws Exception {
        // Keys with a key code go through the focused view, as after a tap on the screen.
        activity.terminalView.requestFocus();
        RecyclerView keys = activity.findViewById(R.id.extra_keys);
        // Each click must send its label's character, so the prompt line ends with ":-".
        keyLabelled(keys, ":").performClick();
        keyLabelled(keys, "-").performClick();
        String line = cursorLineOnceEndingWith(":-");
        assertTrue(line, line.endsWith(":-"));
    }

    @Test
    public void aCancelledPressOnAnExtraKeySendsNothing() throws Exception {
        activity.terminalView.requestFocus();
        RecyclerView keys = activity.findViewById(R.id.extra_keys);
        // A press that ends in ACTION_CANCEL (the key row taken over by a swipe) is no tap.
        View colon = keyLabelled(keys, ":");
        long down = SystemClock.uptimeMillis();
        // Down and cancel at the same time and point inside the key, with no up event.
        colon.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        colon.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        keyLabelled(keys, "-").performClick();
        String line = cursorLineOnceEndingWith("-");
        // A lone "-" at the end with no colon before it shows the cancelled press sent nothing.
        assertTrue(line, line.endsWith("-") && !line.endsWith(":-"));
    }

    @Test
    public void ctrlCEndsTheCommandAndTheShellGoesOn() throws Exception {
        AbstractTerminal terminal = activity.terminalView.terminal;
        activity.terminalView.requestFocus();
        InputConnection input = activity.terminalView.onCreateInputConnection(new EditorInfo());
        input.commitText("sleep 30\n", 1);
        // Gives the shell time to start sleep before the interrupt.
        Thread.sleep(500);
        // The test relies on CTRL applying to the next committed "c", which sends Ctrl-C to the
        // running sleep.
        keyLabelled(activity.findViewById(R.id.extra_keys), "CTRL").performClick();
        input.commitText("c", 1);
        input.commitText("echo back\n", 1);
        String screen = "";
        // The output "back", besides the typed command's echo (the prompt may stand before it).
        for (int i = 0; i < 50 && !screen.replace("echo back", "").contains("back"); i++) {
            Thread.sleep(100);
            idle();
            screen = terminal.getText(0, 0, terminal.getRowCount() - 1, terminal.getColumnCount());
        }
        assertTrue(screen, screen.replace("echo back", "").contains("back"));
    }

    @Test
    public void addsSwitchesAndClosesTabs() throws Exception {
        // New terminal: the dialog's first row is a local terminal.
        activity.binding.leftButton.performClick();
        idle();
        // findList returns the first RecyclerView found depth-first in the dialog's views.
        RecyclerView choices = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The rows are read on the io executor.
        for (int i = 0; i < 50 && choices.getChildCount() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        choices.getChildAt(0).performClick();
        idle();
        // The new tab is numbered 2 and becomes the shown one.
        assertEquals(2, activity.sessionData.terminals.size());
        assertEquals("local(2)", activity.terminalView.terminal.getTitle());
        assertEquals("local(2)", headerTitle());

        // The session popup lists both tabs; a click on a row shows that tab.
        activity.binding.drawerLayout.performClick();
        idle();
        // The list of tabs is read from disposable.owner, cast to a RecyclerView.
        RecyclerView tabs = (RecyclerView) activity.disposable.owner;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            texts(tabs.getChildAt(i), rows);
        }
        assertEquals(Arrays.asList("local(1)", "local(2)"), rows);
        tabs.getChildAt(0).performClick();
        idle();
        assertEquals("local(1)", activity.terminalView.terminal.getTitle());
        assertEquals("local(1)", headerTitle());

        // The first row's button closes local(1); local(2) is shown.
        activity.binding.drawerLayout.performClick();
        idle();
        tabs = (RecyclerView) activity.disposable.owner;
        ((ImageButtonTextBinding) DataBindingUtil.getBinding(tabs.getChildAt(0))).button.performClick();
        idle();
        assertEquals(1, activity.sessionData.terminals.size());
        assertEquals("local(2)", activity.sessionData.terminals.get(0).getTitle());
        // The same list object drops the closed row, leaving one.
        assertEquals(1, tabs.getChildCount());
        assertEquals("local(2)", activity.terminalView.terminal.getTitle());
        assertEquals("local(2)", headerTitle());
    }

    @Test
    public void renamesATab() {
        // A long click on a row of the session popup asks for the new name.
        activity.binding.drawerLayout.performClick();
        idle();
        RecyclerView tabs = (RecyclerView) activity.disposable.owner;
        tabs.getChildAt(0).performLongClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_input);
        // The name field starts filled with the tab's current title.
        assertEquals("local(1)", name.getText().toString());
        name.setText("build");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("build", activity.terminalView.terminal.getTitle());
        assertEquals("build", headerTitle());

        activity.binding.drawerLayout.performClick();
        idle();
        tabs = (RecyclerView) activity.disposable.owner;
        List<String> rows = new ArrayList<>();
        texts(tabs.getChildAt(0), rows);
        assertEquals(Arrays.asList("build"), rows);
    }

    @Test
    public void settingsApplyToTheTerminal() {
        // The default scheme's background is opaque black.
        assertEquals(0xff000000, activity.terminalView.backgroundColor);
        // The overflow button opens the terminal settings.
        activity.binding.rightButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ATermSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The settings screen covers the terminal, which stops until the user comes back.
        controller.pause();
        ActivityController<ATermSettingsActivity> settingsController = Robolectric.buildActivity(ATermSettingsActivity.class, intent).setup();
        ATermSettingsActivity settings = settingsController.get();
        controller.stop();
        idle();
        Position screen = (Position) settings.getSupportFragmentManager().findFragmentById(R.id.preference_fragment);
        screen.findPreference("color_scheme").performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView schemes = dialog.getListView();
        List<String> rows = new ArrayList<>();
        texts(schemes.getChildAt(1), rows);
        assertEquals("Black on white", rows.get(0));
        // Position 1 is the scheme checked above as "Black on white".
        schemes.performItemClick(schemes.getChildAt(1), 1, schemes.getItemIdAtPosition(1));
        idle();
        settingsController.pause();
        // Coming back also follows that order: settings paused, terminal restarted and resumed,
        // then settings stopped and destroyed.
        controller.restart().start().resume();
        settingsController.stop().destroy();
        idle();
        // The new scheme reaches both the view's background and the terminal's foreground.
        assertEquals(0xffffffff, activity.terminalView.backgroundColor);
        assertEquals(0xff000000, activity.terminalView.terminal.getForeground());
    }

    private static void longPress(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of looper time between down and up, longer than Android's long-press timeout,
        // so a long press rather than a tap is seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Only the key row's current children are searched; the first whose texts contain the label
     * wins, else the test fails with an AssertionError.
     */
    private static View keyLabelled(RecyclerView keys, String label) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(keys.getChildAt(i), texts);
            if (texts.contains(label)) {
                return keys.getChildAt(i);
            }
        }
        throw new AssertionError("no key " + label);
    }

    private String headerTitle() {
        List<String> texts = new ArrayList<>();
        texts(activity.findViewById(R.id.term_header_title), texts);
        // The first text found in the header view is taken as the title.
        return texts.get(0);
    }

    static void idle() {
        // Advances the main looper's clock by 500 ms, running every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Depth-first search; returns null when no RecyclerView lies below the given view.
     */
    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
