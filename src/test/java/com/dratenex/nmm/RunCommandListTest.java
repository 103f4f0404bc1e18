/*
 * Runs the editor's run-command list end to end under Robolectric. Each test opens a file through
 * TextEditorActivityTest's helpers and opens the list from the editor's menu. It adds commands
 * through the value dialog, then checks the rows, the stored entries or the output of a tapped
 * command. The static helpers are used in order: openList, then add, then row or button. Tests
 * that check storage dismiss the list with its negative button before calling restart. restart
 * waits for the I/O executor to go quiet, then drops the database so the next open reads it from
 * its file. After each test, restart runs again and the texts folder is emptied, so the next test
 * starts from an empty database and folder.
 */
package com.dratenex.nmm;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.session.SavedState;
import app.settings.BaseSettingsDialog;
import app.settings.ValueDialogFragment;
import com.dratenex.aterm.ATermActivity;
import com.dratenex.aterm.ATermService;
import com.dratenex.base.BaseApp;
import com.dratenex.nmm.db.TextEditDatabase;
import commons.text.SelectionUtils;
import com.dratenex.hexedit.HexTemplateTest;
import in.mfile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's run-command list (menu "Run command", settings "Run commands"): commands added, edited, deleted, kept, and run on the file. */
@RunWith(RobolectricTestRunner.class)
public class RunCommandListTest {

    @Test
    public void addedCommandStaysAfterRestart() throws Exception {
        // The file lives in the shared texts folder that TextEditorActivityTest.textFile creates.
        TextEditorActivity activity = TextEditorActivityTest.open(TextEditorActivityTest.textFile("a.txt", "text"));
        BaseSettingsDialog list = openList(activity);
        // rb_subprocess_window is the run-mode radio button id inside the dialog. It is the only
        // mode input here, and the stored entry is checked after the restart.
        add(list, "echo kept", R.id.rb_subprocess_window);
        assertNotNull(row(list, "echo kept"));
        // Closing the list hands its items over to be written, so restart has to follow the
        // dismiss. Without the dismiss, the later open would find nothing stored.
        button(list, DialogInterface.BUTTON_NEGATIVE).performClick();
        restart();

        // A new activity on the same file, opened after the database was dropped, so the row can
        // only come from what was stored. textFile("a.txt") with no text only builds the path, and
        // the file still holds "text".
        BaseSettingsDialog again = openList(TextEditorActivityTest.open(TextEditorActivityTest.textFile("a.txt")));
        // Stored commands come back later than the dialog shows, so the rows are read only once
        // the list is no longer empty.
        TextEditorActivityTest.idleWhile(() -> again.settings.items.isEmpty());
        assertNotNull(row(again, "echo kept"));
        SavedState kept = again.settings.items.get(0);
        // More than the command text survives the round trip: the entry made with the window mode
        // comes back with startIndex 2.
        assertEquals(2, kept.startIndex);
    }

    @Test
    public void listClosedBeforeItsCommandsHaveLoadedKeepsThem() throws Exception {
        BaseSettingsDialog list = openList(TextEditorActivityTest.open(TextEditorActivityTest.textFile("k.txt", "text")));
        add(list, "echo kept", R.id.rb_subprocess_window);
        button(list, DialogInterface.BUTTON_NEGATIVE).performClick();
        restart();

        // Opened and closed again before the saved commands come back from the database.
        TextEditorActivity activity = TextEditorActivityTest.open(TextEditorActivityTest.textFile("k.txt"));
        // executePendingTransactions shows the list without idling the main looper, so the
        // database read has not come back yet.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.run_command));
        activity.getSupportFragmentManager().executePendingTransactions();
        BaseSettingsDialog closed = (BaseSettingsDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BaseSettingsDialog).findFirst().get();
        // The list is still empty at the moment it is closed.
        assertTrue(closed.settings.items.isEmpty());
        // The list is dismissed while empty. If closing wrote this empty list over the stored one,
        // the open below would find no row.
        closed.dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        restart();

        BaseSettingsDialog again = openList(TextEditorActivityTest.open(TextEditorActivityTest.textFile("k.txt")));
        TextEditorActivityTest.idleWhile(() -> again.settings.items.isEmpty());
        assertNotNull(row(again, "echo kept"));
    }

    @Test
    public void heldCommandIsEditedInItsPlace() throws Exception {
        BaseSettingsDialog list = openList(TextEditorActivityTest.open(TextEditorActivityTest.textFile("b.txt", "text")));
        add(list, "echo one", R.id.rb_subprocess_window);
        // A long click on the row opens the edit dialog, filled with that row's command.
        row(list, "echo one").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ValueDialogFragment edit = valueDialog(list);
        assertEquals("echo one", edit.preference.searchInput.getText().toString());
        edit.preference.searchInput.setText("echo two");
        ((AlertDialog) edit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's result reach the list before the rows are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Still one item: the edit replaced the entry in place instead of adding a second one.
        assertEquals(1, list.settings.items.size());
        assertNotNull(row(list, "echo two"));
        assertNull(row(list, "echo one"));
    }

    @Test
    public void deletedCommandLeavesTheList() throws Exception {
        BaseSettingsDialog list = openList(TextEditorActivityTest.open(TextEditorActivityTest.textFile("c.txt", "text")));
        add(list, "echo gone", R.id.rb_subprocess_window);
        // The first ImageButton found inside the row is tapped, and the assertions show it removes
        // the entry.
        HexTemplateTest.find(row(list, "echo gone"), android.widget.ImageButton.class, v -> true).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.settings.items.size());
        assertNull(row(list, "echo gone"));
    }

    @Test
    public void tappedCommandRunsInTheFilesFolderAndReplacesTheSelection() throws Exception {
        File file = TextEditorActivityTest.textFile("run.txt", "old");
        TextEditorActivity activity = TextEditorActivityTest.open(file);
        // Selects all of "old", offsets 0 to 3, so in-place output has a selection to replace.
        SelectionUtils.setSelection(activity.binding.editor.getEditableText(), 0, 3);
        BaseSettingsDialog list = openList(activity);
        // rb_subprocess_inplace sends the output into the editor. ls lists the file's folder, and
        // printf adds "done" with no newline after it.
        add(list, "ls; printf done", R.id.rb_subprocess_inplace);

        row(list, "ls; printf done").performClick();
        // The output arrives later, so the wait lasts while the editor still shows "old".
        TextEditorActivityTest.idleWhile(() -> activity.binding.editor.getText().toString().equals("old"));

        // Tapping a row closes the list.
        assertFalse(list.isAdded());
        // "run.txt\ndone" means ls ran in run.txt's folder, which the previous cleanup left
        // holding only that file. Its line plus printf's text replaced the whole selection.
        assertEquals("run.txt\ndone", activity.binding.editor.getText().toString());
    }

    @Test
    public void commandAddedInTheSettingsIsOfferedByTheEditor() throws Exception {
        TextEditorSettingsActivity settings = Robolectric.buildActivity(TextEditorSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings activity hosts its preferences in the fragment with id preference_fragment.
        app.settings.SettingsFragment screen = (app.settings.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.preference_fragment);
        // The run_commands preference opens the same kind of list, found afterwards among the
        // settings activity's fragments.
        screen.findPreference("run_commands").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BaseSettingsDialog list = (BaseSettingsDialog) settings.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BaseSettingsDialog).findFirst().get();
        add(list, "date", R.id.rb_subprocess_window);
        // Closing the list in the settings screen stores it the same way the editor's list is
        // stored.
        button(list, DialogInterface.BUTTON_NEGATIVE).performClick();
        restart();

        // A different activity on a new file: the row only appears if both screens read the same
        // stored list.
        BaseSettingsDialog offered = openList(TextEditorActivityTest.open(TextEditorActivityTest.textFile("d.txt", "text")));
        TextEditorActivityTest.idleWhile(() -> offered.settings.items.isEmpty());
        assertNotNull(row(offered, "date"));
    }

    @Test
    public void windowCommandShowsItsOutput() throws Exception {
        TextEditorActivity activity = TextEditorActivityTest.open(TextEditorActivityTest.textFile("w.txt", "text"));
        BaseSettingsDialog list = openList(activity);
        // The command writes w.txt's text to stdout, then a newline, then "problem" to stderr, so
        // the output dialog must show both streams.
        add(list, "cat w.txt; echo; echo problem >&2", R.id.rb_subprocess_window);

        row(list, "cat w.txt; echo; echo problem >&2").performClick();
        // On each turn, the texts of the latest dialog's whole view tree are gathered again, until
        // one of them holds the joined output.
        TextEditorActivityTest.idleWhile(() -> !texts(ShadowDialog.getLatestDialog()).contains("text\nproblem\n"));

        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("text\nproblem\n"));
        // A window command leaves the editor's text unchanged.
        assertEquals("text", activity.binding.editor.getText().toString());
    }

    @Test
    public void saveFirstCommandSeesTheEditedText() throws Exception {
        TextEditorActivity activity = TextEditorActivityTest.open(TextEditorActivityTest.textFile("s.txt", "old"));
        // The edit is not saved, so s.txt on disk still holds "old".
        activity.binding.editor.getEditableText().replaceText(0, 3, "new");
        BaseSettingsDialog list = openList(activity);
        button(list, DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ValueDialogFragment dialog = valueDialog(list);
        dialog.preference.searchInput.setText("cat s.txt");
        // The dialog's check box is clicked once before OK. The assertions below show that it
        // makes the editor save before the command runs.
        dialog.preference.checkBox.performClick();
        dialog.preference.getRoot().findViewById(R.id.rb_subprocess_window).performClick();
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        row(list, "cat s.txt").performClick();
        TextEditorActivityTest.idleWhile(() -> !texts(ShadowDialog.getLatestDialog()).contains("new"));

        // The output holds "new", read by cat from disk, so the save came first. The document is
        // no longer marked modified.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("new"));
        // bufferManager.text holds the shown tab, here a DocumentTab.
        assertFalse(((app.editor.ui.DocumentTab) activity.bufferManager.text.get()).getDocument().isModified());
    }

    @Test
    public void bottomBarScriptRunsACommandWithItsEnvironment() throws Exception {
        // A button of the user's bottom bar runs a command through the nmm API, its output in place.
        File script = new File(RuntimeEnvironment.getApplication().getFilesDir(), "nmm/bottombar.lua");
        // The nmm folder under the app's files folder is made before the script is written into
        // it.
        script.getParentFile().mkdirs();
        // The action calls execCommand with a command, the string 'GREETING=hi;NAME=you', false
        // and 3. The shell then expands $GREETING and $NAME from that string.
        Files.write(script.toPath(), ("return { { label = \"Greet\", type = \"command\","
                + " action = \"nmm:execCommand('printf \\\"$GREETING, $NAME\\\"', 'GREETING=hi;NAME=you', false, 3)\" } }").getBytes(StandardCharsets.UTF_8));
        TextEditorActivity activity = TextEditorActivityTest.open(TextEditorActivityTest.textFile("e.txt", "!"));

        RecyclerView bar = activity.binding.tabList;
        TextEditorActivityTest.layout(bar);
        // The bar's cell is found by its label, Greet, which comes from the script.
        TextEditorActivityTest.find(bar, "Greet").performClick();
        TextEditorActivityTest.idleWhile(() -> activity.binding.editor.getText().toString().equals("!"));

        // "hi, you!" shows that the output went in before the existing "!" and did not replace it.
        assertEquals("hi, you!", activity.binding.editor.getText().toString());
        // The script is deleted so later tests get the default bar.
        script.delete();
    }

    @Test
    public void newSessionCommandIsTypedIntoANewTerminalTab() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The JVM host has no /system/bin/sh: the shell setting names the host's.
        com.dratenex.aterm.AppSettings.instance = null;
        com.dratenex.aterm.AppSettings.getInstance(app).preferences.edit().putString("shell", "/bin/sh -").commit();
        // Only create is run: the service exists and can hand out its binder.
        ServiceController<ATermService> service = Robolectric.buildService(ATermService.class).create();
        // Robolectric routes a bindService for ATermService to this service's binder, so the
        // editor talks to the instance the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ATermService.class), service.get().onBind(null));
        File file = TextEditorActivityTest.textFile("term.txt", "text");
        TextEditorActivity activity = TextEditorActivityTest.open(file);
        BaseSettingsDialog list = openList(activity);
        // rb_new_session is the mode that types the command into a new terminal tab.
        add(list, "echo ran > ran.txt", R.id.rb_new_session);

        row(list, "echo ran > ran.txt").performClick();
        // The command's relative path puts ran.txt beside term.txt, which shows that the shell
        // started in the file's folder.
        File ran = new File(file.getParentFile(), "ran.txt");
        // The wait lasts until the shell has written the file.
        TextEditorActivityTest.idleWhile(() -> !ran.exists());

        assertEquals("ran\n", new String(Files.readAllBytes(ran.toPath()), StandardCharsets.UTF_8));
        // The run created exactly one session in the service.
        assertEquals(1, service.get().sessions.size());
        // The editor also started ATermActivity to show the terminal.
        assertEquals(ATermActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        service.destroy();
        // Clearing the instance again keeps the host shell setting from carrying over into later
        // tests.
        com.dratenex.aterm.AppSettings.instance = null;
    }

    @After
    public void removeFilesAndCommands() throws Exception {
        // The next test starts from a new database.
        restart();
        // textFile only builds the path (and makes the folder), so "x" itself is never created.
        // Its parent is the texts folder.
        File dir = TextEditorActivityTest.textFile("x").getParentFile();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        // The folder delete succeeds only once the loop above has emptied it.
        dir.delete();
    }

    /** As after a restart: the editor database is opened again from its file. */
    static void restart() throws Exception {
        // The closed list saves on the I/O executor: wait until it has been idle a while.
        java.util.concurrent.ThreadPoolExecutor io = BaseApp.instance.dbExecutor.ioExecutor;
        // The loop needs five checks in a row with no active task and an empty queue, 20 ms apart.
        // Any busy check resets the count to 0. It gives up after 200 rounds, about four seconds
        // of sleep.
        for (int idle = 0, i = 0; idle < 5 && i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            idle = io.getActiveCount() == 0 && io.getQueue().isEmpty() ? idle + 1 : 0;
        }
        // Closing the database and clearing the singleton makes the next use open it again from
        // its file. The null check covers tests that never opened it.
        if (TextEditDatabase.instance != null) {
            TextEditDatabase.instance.close();
            TextEditDatabase.instance = null;
        }
    }

    static BaseSettingsDialog openList(TextEditorActivity activity) throws Exception {
        // The menu item shows the list as a fragment transaction that runs later, so it is polled
        // for.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.run_command));
        TextEditorActivityTest.idleWhile(() -> activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof BaseSettingsDialog));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseSettingsDialog) {
                return (BaseSettingsDialog) f;
            }
        }
        // The list never showed within the wait.
        throw new AssertionError("no command list");
    }

    /** "Add command", the command typed and its run mode chosen, OK. */
    static void add(BaseSettingsDialog list, String command, int mode) throws Exception {
        // Counting first lets the final check prove that exactly one entry was added.
        int before = list.settings.items.size();
        button(list, DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ValueDialogFragment dialog = valueDialog(list);
        dialog.preference.searchInput.setText(command);
        // mode is a radio button id in the dialog's layout. Clicking it selects that run mode.
        dialog.preference.getRoot().findViewById(mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The new entry is in the list as soon as OK has been handled and the looper idled.
        assertEquals(before + 1, list.settings.items.size());
    }

    static ValueDialogFragment valueDialog(BaseSettingsDialog list) {
        // The value dialog sits in the same fragment manager as the list. isAdded skips one that
        // has been dismissed but is still listed.
        for (Fragment f : list.getParentFragmentManager().getFragments()) {
            if (f instanceof ValueDialogFragment && f.isAdded()) {
                return (ValueDialogFragment) f;
            }
        }
        throw new AssertionError("no command dialog");
    }

    static View button(BaseSettingsDialog list, int which) {
        // which is one of DialogInterface's BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
        // The list uses neutral for Add and negative for closing.
        return ((AlertDialog) list.getDialog()).getButton(which);
    }

    /** The list's row that shows the command, or null. */
    static View row(BaseSettingsDialog list, String command) {
        // The first RecyclerView in the dialog's window holds the rows. It is laid out before
        // reading, so its child views exist.
        RecyclerView rows = HexTemplateTest.find(list.getDialog().getWindow().getDecorView(), RecyclerView.class, v -> true);
        TextEditorActivityTest.layout(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's first TextView holds its command. Only rows that fit in layout's
            // 200-pixel height have views to check.
            TextView text = HexTemplateTest.find(rows.getChildAt(i), TextView.class, v -> true);
            if (text != null && command.equals(text.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    static java.util.List<String> texts(android.app.Dialog dialog) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // FileManagerBrowsingTest.texts walks the view tree from the decor view and fills the
        // list.
        com.dratenex.files.ui.FileManagerBrowsingTest.texts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }
}
