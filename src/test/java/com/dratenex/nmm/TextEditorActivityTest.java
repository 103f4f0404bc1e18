/*
 * Tests the text editor activity under Robolectric on real files, most of them in a texts folder
 * under the external storage root. The tests open files from intents and edit through the editable
 * text or the input connection. They check the shown text, the selection, Scintilla styles and
 * colours, and the bytes on disk. launch and open build the activity and wait until its first tab
 * has loaded. The helpers at the end drive menus, dialogs, lists and the file chooser. idleWhile
 * and the other polling loops sleep and advance the main looper, because loads and saves finish on
 * other threads and report back through it. layout gives a view a box 1080 pixels wide and at most
 * 200 tall, so its visible rows exist before they are tapped.
 */
package com.dratenex.nmm;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import menus.MenuScript;

import app.diff.DiffChange;
import app.editor.ui.DocumentTab;
import app.settings.ListSelectionDialog;
import diff.ui.DiffFragment;
import app.files.TextEncoding;
import app.filechooser.FileChooserFragment;
import commons.text.SelectionUtils;
import zendelor.sci.Handles;
import zendelor.sci.SciEditor;
import zendelor.lexers.Cpp;
import app.editor.ui.SearchOptions;
import app.mount.MountManager;
import in.mfile.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The text editor opens a file from a VIEW intent, shows, edits, saves, undoes and redoes its text. */
@RunWith(RobolectricTestRunner.class)
public class TextEditorActivityTest {

    @Test
    public void viewIntentShowsTheFileText() throws Exception {
        // Written straight into the storage root, not the texts folder, so removeTextFiles leaves
        // it there.
        File file = new File(MountManager.externalRoot.getPath(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello editor\nline 2\n".getBytes(StandardCharsets.UTF_8));
        }
        TextEditorActivity activity = open(file);

        // The whole file, both newlines included, reaches the editor.
        assertEquals("hello editor\nline 2\n", activity.binding.editor.getText().toString());
    }

    @Test
    public void appLaunchWithFileExtraShowsTheFileText() throws Exception {
        File file = new File(MountManager.externalRoot.getPath(), "extra.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("from the file manager".getBytes(StandardCharsets.UTF_8));
        }
        // As the file manager launches it: the path as a "file" extra and as a content Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://in.mfile.files" + Uri.encode(file.getPath(), "/")));
        intent.putExtra("file", file.getPath());
        TextEditorActivity activity = open(intent);

        assertEquals("from the file manager", activity.binding.editor.getText().toString());
    }

    @Test
    public void contentUriOfAnotherAppShowsItsText() throws Exception {
        // Another app's document, opened with "Open with".
        Uri uri = Uri.parse("content://com.example.docs/document/shared.txt");
        // Robolectric's content resolver returns this stream for the Uri, and no file backs it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new java.io.ByteArrayInputStream("shared text".getBytes(StandardCharsets.UTF_8)));
        TextEditorActivity activity = open(new Intent(Intent.ACTION_VIEW, uri));

        assertEquals("shared text", activity.binding.editor.getText().toString());
    }

    @Test
    public void editedTextIsSaved() throws Exception {
        File file = new File(MountManager.externalRoot.getPath(), "save.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("first line\n".getBytes(StandardCharsets.UTF_8));
        }
        TextEditorActivity activity = open(file);
        // Replaces "first" (offsets 0 to 5) with "1st", leaving "1st line\n", which is nine
        // characters long.
        activity.binding.editor.getEditableText().replaceText(0, 5, "1st");
        // Inserts at offset 9, the text's end. é takes one character here but two bytes in the
        // UTF-8 file.
        activity.binding.editor.getEditableText().replaceText(9, 9, "\u00e9t\u00e9\n");

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save_file));
        DocumentTab tab = (DocumentTab) activity.bufferManager.text.get();
        // The save finishes later. The wait ends once the tab is not busy and the document is
        // unmodified.
        idleWhile(() -> tab.busy || tab.document.isModified());

        assertEquals("1st line\n\u00e9t\u00e9\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The display name carries no modification mark after the save.
        assertEquals("save.txt", tab.getDisplayName());
    }

    @Test
    public void editorClosedAfterASaveLetsGoOfItsTabs() throws Exception {
        File file = textFile("closed.txt", "open");
        // As the file manager launches it, then edited, saved and left with back.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://in.mfile.files" + Uri.encode(file.getPath(), "/")));
        intent.putExtra("file", file.getPath());
        // Built through its controller so the test can pause, stop and destroy the activity after
        // back has finished it.
        ActivityController<TextEditorActivity> controller = Robolectric.buildActivity(TextEditorActivity.class, intent).setup();
        TextEditorActivity activity = controller.get();
        idleWhile(() -> activity.bufferManager.text.get() == null);
        // Inserts "ed" after "open" at offset 4, giving "opened".
        activity.binding.editor.getEditableText().replaceText(4, 4, "ed");
        save(activity);
        DocumentTab tab = (DocumentTab) activity.bufferManager.text.get();

        activity.onBackPressed();
        // One back press finishes the editor, because the change was already saved.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        assertEquals("opened", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Once destroyed, the tab has let go of its document, so the field is null.
        assertEquals(null, tab.document);
    }

    @Test
    public void undoAndRedo() throws Exception {
        File file = new File(MountManager.externalRoot.getPath(), "undo.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes(StandardCharsets.UTF_8));
        }
        TextEditorActivity activity = open(file);
        activity.binding.editor.getEditableText().replaceText(3, 3, "def");
        assertEquals("abcdef", activity.binding.editor.getText().toString());

        // One undo takes back the whole insert, and redo puts it back. onOptionsItemSelected
        // returns true for both ids.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.undo)));
        assertEquals("abc", activity.binding.editor.getText().toString());
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.redo)));
        assertEquals("abcdef", activity.binding.editor.getText().toString());
    }

    @Test
    public void replaceAllChangesTheSavedText() throws Exception {
        File file = textFile("replace.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("cat dog cat\ncatalog\n".getBytes(StandardCharsets.UTF_8));
        }
        TextEditorActivity activity = open(file);

        // Replace shows both the query panel and the replacement panel.
        menu(activity, R.id.replace);
        assertEquals(View.VISIBLE, activity.binding.rightPanel.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.leftPanel.getVisibility());
        // The query field, then the replacement field, as typed into the find bar.
        activity.binding.replaceInput.setText("cat");
        activity.binding.searchInput.setText("bird");
        // Whole words only, from the search options under the query field's icon: "catalog" stays.
        ((CheckBox) searchOption(activity, "Whole word")).performClick();
        // okButton runs replace all. Both standalone "cat" words change, while the "cat" in
        // "catalog" is followed by more word characters and so does not match.
        activity.binding.okButton.performClick();
        assertEquals("bird dog bird\ncatalog\n", activity.binding.editor.getText().toString());

        // The file on disk gets the replaced text, so replace all went through the document that
        // save writes.
        save(activity);
        assertEquals("bird dog bird\ncatalog\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void javaKeywordGetsTheKeywordStyle() throws Exception {
        File file = textFile("Hello.java");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("public class Hello { // hi\n  String s = \"x\"; int n = 42;\n}\n".getBytes(StandardCharsets.UTF_8));
        }
        TextEditorActivity activity = open(file);
        // SCI_GETSTYLEAT (2010) of the editor's Scintilla core
        SciEditor sci = (SciEditor) Handles.get(activity.binding.editor.getScintilla());

        // Offset 0 is the "p" of "public", a keyword.
        assertEquals(Cpp.WORD, sci.send(2010, 0, 0));
        // Offset 13 is the "H" of "Hello": "public " and "class " take 7 and 6 characters.
        assertEquals(Cpp.IDENTIFIER, sci.send(2010, 13, 0));
        // Offset 21 is the first "/" of "// hi": Hello spans 13 to 17, then come a space, "{" at
        // 19 and another space.
        assertEquals(Cpp.COMMENTLINE, sci.send(2010, 21, 0));
        // The first line is 26 characters, so the second starts at 27. Two spaces and "String s =
        // " put the opening quote at 40.
        assertEquals(Cpp.STRING, sci.send(2010, 40, 0));
        // After the quote come x, the closing quote, ";", " int n = ", so offset 53 is the "4" of
        // 42.
        assertEquals(Cpp.NUMBER, sci.send(2010, 53, 0));

        // The Light colour scheme's keyword and comment colours (Scintilla's BGR).
        assertEquals(0xff0000, sci.send(2481, Cpp.WORD, 0));
        assertEquals(0x008000, sci.send(2481, Cpp.COMMENTLINE, 0));

        // Typed text is styled too.
        activity.binding.editor.getEditableText().replaceText(0, 0, "import x;\n");
        // The new text is styled as a keyword with no reload.
        assertEquals(Cpp.WORD, sci.send(2010, 0, 0));
    }

    @Test
    public void secondFileOpensInATabThatSwitchesAndCloses() throws Exception {
        File first = textFile("first.txt", "one");
        File second = textFile("second.txt", "two");
        // The second file opens in a new tab, which is the one shown.
        TextEditorActivity activity = open(first, second);
        assertEquals("two", activity.binding.editor.getText().toString());
        // resultList is the tab strip. Each tab's row holds its name at child 0 and its close
        // button at child 1.
        RecyclerView strip = activity.binding.resultList;
        assertEquals(2, strip.getAdapter().getItemCount());

        // A tap on the other tab shows its file; its close button closes it.
        layout(strip);
        // Row 0 is first.txt's tab.
        strip.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one", activity.binding.editor.getText().toString());
        // The strip is laid out again so the second tab's row exists before its close button is
        // tapped.
        layout(strip);
        ((ViewGroup) strip.getChildAt(1)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing second.txt leaves one tab and shows first.txt.
        assertEquals(1, activity.bufferManager.items.size());
        assertEquals("one", activity.binding.editor.getText().toString());
        // The remaining tab's name is in child 0 of its row.
        assertEquals("first.txt", ((TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void fileOpenedAgainShowsItsTab() throws Exception {
        File first = textFile("again.txt", "again");
        TextEditorActivity activity = open(first, textFile("other.txt", "other"));

        // The file manager opens the first file once more.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(first)));
        // The wait ends once the first file's text shows again.
        idleWhile(() -> !"again".equals(activity.binding.editor.getText().toString()));

        assertEquals("again", activity.binding.editor.getText().toString());
        // The status text names the tab that was switched to.
        assertEquals("again.txt", activity.binding.statusText.getText().toString());
        // Still two tabs: a file opened again switches to its existing tab instead of adding one.
        assertEquals(2, activity.bufferManager.items.size());
    }

    @Test
    public void backAsksToSaveAModifiedFile() throws Exception {
        File file = textFile("unsaved.txt", "draft");
        TextEditorActivity activity = open(file);
        activity.binding.editor.getEditableText().replaceText(5, 5, " 2");

        // The back key, as a phone delivers it.
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The save prompt shows, and the activity stays open.
        assertTrue(prompt.isShowing());
        assertFalse(activity.isFinishing());
        // Positive saves, then the tab closes. The wait ends once no tab is left.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleWhile(() -> !activity.bufferManager.items.isEmpty());
        // "draft" with " 2" inserted at offset 5.
        assertEquals("draft 2", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertTrue(activity.bufferManager.items.isEmpty());

        // With no tab left, back finishes without asking.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingAModifiedTabCanDiscardTheChanges() throws Exception {
        File file = textFile("discard.txt", "keep");
        TextEditorActivity activity = open(file);
        activity.binding.editor.getEditableText().replaceText(0, 4, "lose");

        RecyclerView strip = activity.binding.resultList;
        layout(strip);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
        // The only tab's close button asks about the unsaved change. Negative discards it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.bufferManager.items.isEmpty());
        // The tab is gone and the file still holds "keep", so nothing was written.
        assertEquals("keep", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void titleMarksUnsavedChanges() throws Exception {
        File file = textFile("mark.txt", "abc");
        TextEditorActivity activity = open(file);
        // A freshly opened file has no modification mark.
        assertEquals("mark.txt", activity.binding.statusText.getText().toString());

        // commitText through the editor's input connection types as a keyboard would.
        activity.binding.editor.onCreateInputConnection(new EditorInfo()).commitText("x", 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The * appended to the name marks unsaved changes.
        assertEquals("mark.txt*", activity.binding.statusText.getText().toString());

        save(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // A finished save removes the *.
        assertEquals("mark.txt", activity.binding.statusText.getText().toString());
    }

    @Test
    public void typingOverASelectedWordPutsTheCaretAfterTheTypedText() throws Exception {
        TextEditorActivity activity = open(textFile("over.txt", "hello world"));
        // Selects "world", offsets 6 to 11.
        SelectionUtils.setSelection(activity.binding.editor.getEditableText(), 6, 11);

        activity.binding.editor.onCreateInputConnection(new EditorInfo()).commitText("X", 1);
        shadowOf(Looper.getMainLooper()).idle();

        // "X" takes the place of all five selected characters.
        assertEquals("hello X", activity.binding.editor.getText().toString());
        // The caret sits at 6 + 1 = 7, with nothing selected.
        assertEquals(7, SelectionUtils.getSelectionStart(activity.binding.editor.getText()));
        assertEquals(7, SelectionUtils.getSelectionEnd(activity.binding.editor.getText()));
    }

    @Test
    public void goToLineMovesTheCaret() throws Exception {
        File file = textFile("lines.txt", "one\ntwo\nthree\n");
        TextEditorActivity activity = open(file);

        menu(activity, R.id.goto_line);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Start and end are equal, so the caret moved without selecting.
        assertEquals(8, SelectionUtils.getSelectionStart(activity.binding.editor.getText()));
        assertEquals(8, SelectionUtils.getSelectionEnd(activity.binding.editor.getText()));
    }

    @Test
    public void saveAsWritesTheChosenFileInTheChosenCharset() throws Exception {
        File file = textFile("orig.txt", "caf\u00e9");
        TextEditorActivity activity = open(file);

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.save_as)));
        // Half a second of looper time lets the chooser show. It is taken as the activity's first
        // fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FileChooserFragment chooser = (FileChooserFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // titleLabel takes the file name, and pathLabel the charset name, as this chooser reads
        // them.
        chooser.viewModel.titleLabel.set("copy.txt");
        chooser.viewModel.pathLabel.set("ISO-8859-1");
        ((AlertDialog) chooser.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File copy = textFile("copy.txt");
        // "café" is four bytes in ISO-8859-1 and five in UTF-8, so the wait ends once at least
        // four bytes are written.
        idleWhile(() -> copy.length() < 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // The bytes must equal the Latin-1 encoding, where é is one byte.
        assertArrayEquals("caf\u00e9".getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(copy.toPath()));
        // The tab now names the copy.
        assertEquals("copy.txt", activity.binding.statusText.getText().toString());
    }

    @Test
    public void tappedSymbolIsInsertedAtTheCaret() throws Exception {
        File file = textFile("symbols.txt", "ab");
        TextEditorActivity activity = open(file);
        // Puts the caret between "a" and "b".
        SelectionUtils.setSelection(activity.binding.editor.getEditableText(), 1, 1);

        RecyclerView bar = activity.binding.tabList;
        layout(bar);
        View brace = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The cell whose text is "{" is kept.
            if ("{".contentEquals(((TextView) bar.getChildAt(i)).getText())) {
                brace = bar.getChildAt(i);
            }
        }
        brace.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // "{" goes in at the caret, and the caret moves past it, to 2.
        assertEquals("a{b", activity.binding.editor.getText().toString());
        assertEquals(2, SelectionUtils.getSelectionStart(activity.binding.editor.getText()));
    }

    @Test
    public void bottomBarCommandOpensTheFindBar() throws Exception {
        File file = textFile("command.txt", "text");
        TextEditorActivity activity = open(file);
        // The find bar starts hidden.
        assertEquals(View.GONE, activity.binding.rightPanel.getVisibility());

        RecyclerView bar = activity.binding.tabList;
        layout(bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each cell showing "Find" is tapped.
            if ("Find".contentEquals(((TextView) bar.getChildAt(i)).getText())) {
                bar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The bar's command shows the find bar, as the search menu item does.
        assertEquals(View.VISIBLE, activity.binding.rightPanel.getVisibility());
    }

    @Test
    public void changedSettingReachesTheOpenEditor() throws Exception {
        File file = textFile("settings.txt", "a long line");
        TextEditorActivity activity = open(file);
        // Wrap mode starts at 0.
        assertEquals(0, activity.binding.editor.getWrapMode());

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.settings)));
        // Robolectric only records the started intent, so the test builds the settings activity
        // from it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextEditorSettingsActivity.class.getName(), intent.getComponent().getClassName());
        TextEditorSettingsActivity settings = Robolectric.buildActivity(TextEditorSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        app.settings.SettingsFragment screen = (app.settings.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.preference_fragment);
        // wrap.style is the preference key of the wrap setting, and clicking it shows a choice
        // dialog.
        screen.findPreference("wrap.style").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the second choice, index 1.
        choices.performItemClick(choices.getChildAt(1), 1, choices.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();

        // The open editor follows the stored choice and its wrap mode becomes 1 without reopening.
        assertEquals(1, activity.binding.editor.getWrapMode());
    }

    @After
    public void removeTextFiles() throws Exception {
        // Only the texts folder is removed, so files written straight into the storage root stay.
        File dir = new File(MountManager.externalRoot.getPath(), "texts");
        if (dir.isDirectory()) {
            for (File f : dir.listFiles()) {
                f.delete();
            }
            // The folder delete succeeds only once its files are gone.
            dir.delete();
        }
    }

    /** A file in a folder of its own (removed after each test), so the storage root the file manager tests list stays short. */
    static File textFile(String name) {
        File dir = new File(MountManager.externalRoot.getPath(), "texts");
        // mkdirs runs on each call, so the folder exists again after the previous test removed it.
        dir.mkdirs();
        return new File(dir, name);
    }

    /** The text file of that name, holding the text. */
    static File textFile(String name, String text) throws Exception {
        File file = textFile(name);
        // Writes the text as UTF-8 bytes, replacing any earlier content.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Gives the app's threads real time, up to 100 turns, while busy holds. */
    static void idleWhile(BooleanSupplier busy) throws Exception {
        // Each turn sleeps 20 ms of real time so other threads can work, then runs 100 ms of
        // looper time. After 100 turns it returns quietly, leaving the check to the caller's
        // asserts.
        for (int i = 0; i < 100 && busy.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void regexFindSelectsMatchesAndReplaceExpandsAGroup() throws Exception {
        // The digit runs are "1" at 1 to 2, "22" at 4 to 6, "333" at 8 to 11 and "4" at 13 to 14.
        File file = textFile("find.txt", "a1 b22 c333 b4");
        TextEditorActivity activity = open(file);
        menu(activity, R.id.search);
        activity.binding.replaceInput.setText("[0-9]+");
        // With this option on, "[0-9]+" is read as a pattern and not as literal text.
        searchOption(activity, "Regular expression").performClick();
        CharSequence text = activity.binding.editor.getText();

        // The find bar's buttons: next, next, previous.
        activity.binding.closeButton.performClick();
        // First match: "1".
        assertEquals(1, SelectionUtils.getSelectionStart(text));
        assertEquals(2, SelectionUtils.getSelectionEnd(text));
        activity.binding.closeButton.performClick();
        // Second match: "22".
        assertEquals(4, SelectionUtils.getSelectionStart(text));
        assertEquals(6, SelectionUtils.getSelectionEnd(text));
        activity.binding.menuButton.performClick();
        // Previous goes back to "1".
        assertEquals(1, SelectionUtils.getSelectionStart(text));
        assertEquals(2, SelectionUtils.getSelectionEnd(text));

        // The replace row's Replace: the next match, with its group, then the one after is selected.
        menu(activity, R.id.replace);
        // The caret is after the first match, so the next match of b(\d+) is "b22", at 3 to 6.
        activity.binding.replaceInput.setText("b(\\d+)");
        // \1 in the replacement expands to the first group, "22".
        activity.binding.searchInput.setText("<\\1>");
        activity.binding.saveButton.performClick();
        assertEquals("a1 <22> c333 b4", text.toString());
        // After "<22>" the text is 15 long, and the next match, "b4", spans 13 to 15 and is
        // selected.
        assertEquals(13, SelectionUtils.getSelectionStart(text));
        assertEquals(15, SelectionUtils.getSelectionEnd(text));
    }

    @Test
    public void replaceSelectsTheNextMatchAfterTextOfWiderCharacters() throws Exception {
        TextEditorActivity activity = open(textFile("numbers.txt", "item 1, item 1"));
        menu(activity, R.id.replace);
        activity.binding.replaceInput.setText("1");
        // The replacement also contains a 1, so the next match must be looked for after the
        // inserted text.
        activity.binding.searchInput.setText("\u21161");

        // The replace row's Replace: the first 1 becomes No. 1 (a three-byte sign), the second 1 is selected.
        activity.binding.saveButton.performClick();

        CharSequence text = activity.binding.editor.getText();
        // Only the first "1" changed.
        assertEquals("item \u21161, item 1", text.toString());
        // № is one Java char but three UTF-8 bytes. If char and byte offsets were mixed up, the
        // selection would land two places off and not hold "1".
        assertEquals("1", text.subSequence(SelectionUtils.getSelectionStart(text), SelectionUtils.getSelectionEnd(text)).toString());
    }

    @Test
    public void markAllMarksEveryMatch() throws Exception {
        File file = textFile("marks.txt", "one two one three one");
        TextEditorActivity activity = open(file);
        menu(activity, R.id.search);
        // Mark all is turned on before the query is typed, so typing the query marks the matches.
        searchOption(activity, "Mark all").performClick();
        activity.binding.replaceInput.setText("one");
        shadowOf(Looper.getMainLooper()).idle();
        SciEditor sci = (SciEditor) Handles.get(activity.binding.editor.getScintilla());

        // SCI_INDICATORVALUEAT (2507) of the find marker over the text: the three "one"s only.
        StringBuilder marked = new StringBuilder();
        // One character for each position of the 21-character text, "x" where the marker is set.
        for (int i = 0; i < 21; i++) {
            marked.append(sci.send(2507, 8, i) != 0 ? 'x' : '.');
        }
        // "one" sits at 0 to 2, 8 to 10 and 18 to 20, while "two", "three" and the spaces stay
        // unmarked.
        assertEquals("xxx.....xxx.......xxx", marked.toString());
    }

    @Test
    public void pastQueriesAndReplacementsAreOfferedUnderTheirFields() throws Exception {
        File file = textFile("history.txt", "alpha beta gamma");
        TextEditorActivity activity = open(file);
        menu(activity, R.id.search);
        com.dratenex.common.widget.DrawableClickTextInputEditText field = activity.binding.replaceInput;
        field.setText("beta");
        // One search with next stores "beta" in the query history.
        activity.binding.closeButton.performClick();
        // The field is cleared, so only the pick can fill it again.
        field.setText("");

        // The arrow at the query field's end lists the past searches; a tap on one fills the field.
        pickPast(activity, activity.binding.rightPanel, field, "beta");

        assertEquals("beta", field.getText().toString());
        // The list of past entries closes after the pick, so findReplaceHelper is null.
        assertEquals(null, activity.findReplaceHelper);

        // The replacement field the same way, after a replace all.
        menu(activity, R.id.replace);
        com.dratenex.common.widget.DrawableClickTextInputEditText replacement = activity.binding.searchInput;
        replacement.setText("delta");
        // Replace all changes "beta" to "delta" and stores "delta" in the replacement history.
        activity.binding.okButton.performClick();
        replacement.setText("");
        pickPast(activity, activity.binding.leftPanel, replacement, "delta");

        assertEquals("delta", replacement.getText().toString());
        // The replace all made earlier in this test is still in the text.
        assertEquals("alpha delta gamma", activity.binding.editor.getText().toString());
    }

    @Test
    public void reopenWithEncodingReadsTheFileInTheChosenCharset() throws Exception {
        File file = textFile("latin.txt", "caf\u00e9");
        TextEditorActivity activity = open(file);
        assertEquals("caf\u00e9", activity.binding.editor.getText().toString());

        menu(activity, R.id.reopen_file_with_encoding);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The test takes the list's order to be the key order of ENCODINGS.
        int latin1 = new ArrayList<>(TextEncoding.ENCODINGS.keySet()).indexOf("ISO-8859-1");
        // Scrolls the row into the 200-pixel layout box. Its view is then child latin1 minus the
        // first visible position.
        choices.setSelection(latin1);
        layout(choices);
        View row = choices.getChildAt(latin1 - choices.getFirstVisiblePosition());
        choices.performItemClick(row, latin1, choices.getItemIdAtPosition(latin1));
        // é written in UTF-8 is two bytes. Read as ISO-8859-1, each byte is one character, giving
        // Ã and ©.
        idleWhile(() -> !"caf\u00c3\u00a9".equals(activity.binding.editor.getText().toString()));

        assertEquals("caf\u00c3\u00a9", activity.binding.editor.getText().toString());
        // The tab keeps the chosen charset's name.
        assertEquals("ISO-8859-1", ((DocumentTab) activity.bufferManager.text.get()).getEncodingName());
    }

    @Test
    public void utf16FileOpensWithoutItsByteOrderMarkAndSavesOne() throws Exception {
        File file = textFile("wide.txt");
        Files.write(file.toPath(), "\ufeffhi".getBytes(StandardCharsets.UTF_16LE));
        TextEditorActivity activity = open(file);
        // The mark is not part of the shown text.
        assertEquals("hi", activity.binding.editor.getText().toString());

        // Appends "!" after "hi", at offset 2.
        activity.binding.editor.getEditableText().replaceText(2, 2, "!");
        save(activity);

        // The saved bytes start with the same mark and stay UTF-16LE.
        assertArrayEquals("\ufeffhi!".getBytes(StandardCharsets.UTF_16LE), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void autoSaveWritesAModifiedFile() throws Exception {
        // Turns auto save on with an interval of "1000", stored as a string.
        TextEditorPrefs.getPreferences().edit().putBoolean("text_auto_save", true)
                .putString("text_auto_save_interval", "1000").commit();
        File file = textFile("auto.txt", "old");
        TextEditorActivity activity = open(file);
        activity.binding.editor.getEditableText().replaceText(0, 3, "new");

        // Each turn sleeps 20 ms and advances the looper 200 ms, so up to 20 s of looper time pass
        // before the file must read "new".
        for (int i = 0; i < 100 && !"new".equals(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }

        assertEquals("new", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void chosenLanguageStylesTheText() throws Exception {
        File file = textFile("script.txt", "local x = 1 -- one");
        TextEditorActivity activity = open(file);
        SciEditor sci = (SciEditor) Handles.get(activity.binding.editor.getScintilla());
        // Style 0 at offset 0 of the .txt file before a language is chosen.
        assertEquals(0, sci.send(2010, 0, 0));

        menu(activity, R.id.syntax);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        layout(choices);
        View lua = find(choices, "lua");
        // The position passed is the row's child index.
        choices.performItemClick(lua, choices.indexOfChild(lua), 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The editor reports the chosen lexer by its name.
        assertEquals("lua", activity.binding.editor.getLexerName());
        // SCE_LUA_WORD, SCE_LUA_NUMBER, SCE_LUA_COMMENTLINE
        assertEquals(5, sci.send(2010, 0, 0));
        // Offset 10 is the "1", after "local x = ".
        assertEquals(4, sci.send(2010, 10, 0));
        // Offset 12 starts "-- one".
        assertEquals(2, sci.send(2010, 12, 0));
    }

    @Test
    public void chosenLineEndingIsSaved() throws Exception {
        File file = textFile("eol.txt", "a\nb\n");
        TextEditorActivity activity = open(file);

        menu(activity, R.id.convert_eol);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        layout(choices);
        // The first choice converts the text at once.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Each "\n" became "\r\n".
        assertEquals("a\r\nb\r\n", activity.binding.editor.getText().toString());
        save(activity);

        // The file gets the converted endings.
        assertEquals("a\r\nb\r\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // New lines take the chosen ending.
        assertEquals("\r\n", activity.binding.editor.getLineEndings());
    }

    @Test
    public void tabsComeBackWhenTheActivityIsRecreated() throws Exception {
        File file = textFile("kept.txt", "kept");
        ActivityController<TextEditorActivity> controller =
                Robolectric.buildActivity(TextEditorActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
        // The file loads later; the wait lasts until the first tab exists.
        idleWhile(() -> controller.get().bufferManager.text.get() == null);
        // Adds "!" at offset 4 without saving.
        controller.get().binding.editor.getEditableText().replaceText(4, 4, "!");

        // recreate saves and restores the activity's state, and the unsaved text must come back
        // with it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        TextEditorActivity activity = controller.get();
        // One tab, not a second copy of it.
        assertEquals(1, activity.bufferManager.items.size());
        assertEquals("kept!", activity.binding.editor.getText().toString());
        // The * shows the restored tab is still modified.
        assertEquals("kept.txt*", activity.binding.statusText.getText().toString());
    }

    @Test
    public void usersBottomBarCommandChangesTheTextThroughTheNmmApi() throws Exception {
        // The user's own bottom bar (files/nmm/bottombar.lua) in place of the default one.
        File script = new File(RuntimeEnvironment.getApplication().getFilesDir(), "nmm/bottombar.lua");
        script.getParentFile().mkdirs();
        // It finds the first match of a pattern (from the start) and puts it in upper case.
        Files.write(script.toPath(), ("return { { label = \"Shout\", type = \"command\","
                + " action = \"local m = nmm.find('w.r') nmm.replace(m.a, m.b, string.upper(nmm.substr(m.a, m.b)))\" } }").getBytes(StandardCharsets.UTF_8));
        File file = textFile("shout.txt", "hello world");
        TextEditorActivity activity = open(file);

        RecyclerView bar = activity.binding.tabList;
        layout(bar);
        // A single cell: the user's script replaces the default bar.
        assertEquals(1, bar.getChildCount());
        find(bar, "Shout").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 'w.r' first matches "wor" in "world", which is put in upper case.
        assertEquals("hello WORld", activity.binding.editor.getText().toString());
        script.delete();
    }

    @Test
    public void textInsertedWithIndentThroughTheNmmApiKeepsItsLinesInOrder() throws Exception {
        TextEditorActivity activity = open(textFile("indent.txt", "ab\ncd\n"));
        // Puts the caret at 2, the end of "ab".
        SelectionUtils.setSelection(activity.binding.editor.getText(), 2, 2);

        // Called straight on the activity's API object, not through a script.
        activity.api.insertTextIndent("x\ny\nz");

        // The three lines go in at the caret in order. "ab" has no leading whitespace, so they
        // come out as given.
        assertEquals("abx\ny\nz\ncd\n", activity.binding.editor.getText().toString());
    }

    @Test
    public void customFunctionRunsFromTheMenu() throws Exception {
        // As the custom functions screen saves it.
        commons.text.AppUtils.saveCustomFunctions(Arrays.asList(new MenuScript("Shout", "script",
                "nmm.replace(0, 5, string.upper(nmm.substr(0, 5)))", ""), new MenuScript("Blank", "script",
                "nmm.createDocument(nil)", "")));
        File file = textFile("function.txt", "hello world");
        TextEditorActivity activity = open(file);

        Menu menu = activity.binding.toolbar.getMenu();
        MenuItem shout = null;
        MenuItem blank = null;
        // Both function items are found in the toolbar menu by their titles.
        for (int i = 0; i < menu.size(); i++) {
            if ("Shout".contentEquals(menu.getItem(i).getTitle())) {
                shout = menu.getItem(i);
            } else if ("Blank".contentEquals(menu.getItem(i).getTitle())) {
                blank = menu.getItem(i);
            }
        }
        assertTrue(activity.onOptionsItemSelected(shout));
        shadowOf(Looper.getMainLooper()).idle();

        // replace(0, 5, ...) puts "hello", the first five characters, in upper case.
        assertEquals("HELLO world", activity.binding.editor.getText().toString());

        // nmm.createDocument(nil), with no file, opens a new untitled tab.
        assertTrue(activity.onOptionsItemSelected(blank));
        shadowOf(Looper.getMainLooper()).idle();
        // A second tab was added, and it is shown.
        assertEquals(2, activity.bufferManager.items.size());
        assertEquals("Untitled", activity.binding.statusText.getText().toString());
    }

    @Test
    public void darkColourSchemeColoursTheKeywords() throws Exception {
        // Following the app theme is turned off, so the named scheme applies.
        TextEditorPrefs.getPreferences().edit().putString("color_scheme", "Dark")
                .putBoolean("color_scheme_follow_theme", false).commit();
        File file = textFile("Dark.java", "class Dark {}");
        TextEditorActivity activity = open(file);
        SciEditor sci = (SciEditor) Handles.get(activity.binding.editor.getScintilla());

        // The Dark scheme's keyword colour and background (Scintilla's BGR).
        assertEquals(0xd69c56, sci.send(2481, Cpp.WORD, 0));
        assertEquals(0x1e1e1e, sci.send(2482, Cpp.WORD, 0));
    }

    @Test
    public void colourSchemeSettingRestylesTheOpenFile() throws Exception {
        File file = textFile("Scheme.java", "class Scheme {}");
        TextEditorActivity activity = open(file);
        SciEditor sci = (SciEditor) Handles.get(activity.binding.editor.getScintilla());
        // The Light scheme's keyword colour before the setting changes.
        assertEquals(0xff0000, sci.send(2481, Cpp.WORD, 0));

        // As the settings screen stores it.
        TextEditorPrefs.getPreferences().edit().putBoolean("color_scheme_follow_theme", false)
                .putString("color_scheme", "Dark").commit();
        // One looper pass is enough for the open editor to pick up the stored change.
        shadowOf(Looper.getMainLooper()).idle();

        // The open file now has the Dark scheme's keyword colour, without reopening.
        assertEquals(0xd69c56, sci.send(2481, Cpp.WORD, 0));
    }

    @Test
    public void searchOptionsCloseTheFindBar() throws Exception {
        File file = textFile("close.txt", "text");
        TextEditorActivity activity = open(file);
        menu(activity, R.id.search);
        assertEquals(View.VISIBLE, activity.binding.rightPanel.getVisibility());

        // The Close entry among the search options closes the find bar.
        searchOption(activity, "Close").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The options popup is closed too.
        assertFalse(activity.popupWindow.isShowing());
        assertEquals(View.GONE, activity.binding.rightPanel.getVisibility());
    }

    @Test
    public void moveAndEditSubMenusChangeCaseInsertAColourAndDeleteInside() throws Exception {
        File file = textFile("commands.txt", "hello world (a (b) c)");
        TextEditorActivity activity = open(file);

        // Move > Next word start, then Edit > Upper case: the word from the caret, which it selects.
        subMenu(activity, 0, R.id.move_word_start_right);
        // Upper case works on the word from the caret and leaves it selected, offsets 6 to 11.
        subMenu(activity, R.id.edit, R.id.edit_uppercase);
        assertEquals("hello WORLD (a (b) c)", activity.binding.editor.getText().toString());
        // Edit > Insert colour: the picked colour takes the selection's place.
        subMenu(activity, R.id.edit, R.id.edit_insert_color);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's hex field is reached through its fragment, while its buttons come from the
        // shown dialog.
        android.widget.EditText hex = ((app.settings.ColorPickerDialog) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof app.settings.ColorPickerDialog).findFirst().get()).hexInput;
        hex.requestFocus();
        hex.setText("#FF336699");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The nine characters of "#FF336699" take the place of the five of "WORLD".
        assertEquals("hello #FF336699 (a (b) c)", activity.binding.editor.getText().toString());

        // Edit > Delete inside "(", the caret at the c: all inside the brackets round it goes.
        SelectionUtils.setSelection(activity.binding.editor.getText(), 23, 23);
        subMenu(activity, R.id.edit, R.id.edit_delete_inside);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.char_input_text)).setText("(");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Offsets 17 to 23 are deleted, leaving "()".
        assertEquals("hello #FF336699 ()", activity.binding.editor.getText().toString());
    }

    @Test
    public void deleteLineTakesASelectionThatReachesTheTextEnd() throws Exception {
        File file = textFile("lastline.txt", "keep\ndrop");
        TextEditorActivity activity = open(file);

        // Selects "drop", offsets 5 to 9, with no newline after it.
        SelectionUtils.setSelection(activity.binding.editor.getText(), 5, 9);
        subMenu(activity, R.id.edit, R.id.edit_delete_line);

        // The last line is removed, and the newline after "keep" stays.
        assertEquals("keep\n", activity.binding.editor.getText().toString());
    }

    /** Taps the toolbar's sub-menu item of the id parent (Move has none: 0), then the item of the id in its sub-menu. */
    static void subMenu(TextEditorActivity activity, int parent, int id) {
        Menu menu = activity.binding.toolbar.getMenu();
        // Opens the parent's sub-menu first. The item is then run through that sub-menu.
        menu.performIdentifierAction(parent, 0);
        // Fails unless the sub-menu has the id and handles it.
        assertTrue(menu.findItem(parent).getSubMenu().performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the menu item of the id, which the activity takes. */
    static void menu(TextEditorActivity activity, int id) {
        // The menu item is a fake that carries only the id, so the activity acts on the id alone.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(id)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the search options under the query field's icon; the option of that label. */
    static View searchOption(TextEditorActivity activity, String label) {
        // A touch at x 2, y 2, at the field's start.
        activity.binding.replaceInput.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first view in the popup whose text is the label.
        return find(activity.popupWindow.getContentView(), label);
    }

    /** Taps the arrow at the field's end (in the panel) and the past entry of that text in the list it shows. */
    static void pickPast(TextEditorActivity activity, View panel, View field, String text) {
        // Laying out the panel first gives the field its width before the touch point is worked
        // out from it.
        layout(panel);
        // 20 pixels in from the right edge and 20 down, at the field's end.
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, field.getWidth() - 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // findReplaceHelper.owner is the list of past entries while it shows.
        RecyclerView list = (RecyclerView) activity.findReplaceHelper.owner;
        layout(list);
        ((View) find(list, text).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view under root that shows text. */
    static View find(View root, String text) {
        // contentEquals compares against any CharSequence, styled or not.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Searches depth first in child order, and the first view showing the text wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no view under root shows the text.
        return null;
    }

    @Test
    public void secondFileOpensThroughTheFileChooser() throws Exception {
        File first = textFile("one.txt", "one");
        File second = textFile("two.txt", "two");
        TextEditorActivity activity = open(first);

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.open_file)));
        // The chooser opens at the storage root, which lists the texts folder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FileChooserFragment chooser = (FileChooserFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The storage root, then its "texts" folder, then the file.
        tapChooserRow(chooser, "texts");
        tapChooserRow(chooser, "two.txt");
        // The wait lasts until two.txt has opened and its text shows.
        idleWhile(() -> !"two".equals(activity.binding.editor.getText().toString()));

        assertEquals("two", activity.binding.editor.getText().toString());
        // It opened in a second tab.
        assertEquals(2, activity.bufferManager.items.size());
    }

    @Test
    public void newFileIsAnUntitledTabSavedThroughSaveAs() throws Exception {
        File file = textFile("old.txt", "old");
        TextEditorActivity activity = open(file);

        // New file adds an empty tab named Untitled and shows it.
        menu(activity, R.id.new_file);
        assertEquals(2, activity.bufferManager.items.size());
        assertEquals("", activity.binding.editor.getText().toString());
        assertEquals("Untitled", activity.binding.statusText.getText().toString());
        activity.binding.editor.getEditableText().replaceText(0, 0, "fresh");

        // Save on a tab with no file yet asks where to save it.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save_file));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FileChooserFragment chooser = (FileChooserFragment) activity.getSupportFragmentManager().getFragments().get(0);
        tapChooserRow(chooser, "texts");
        // titleLabel takes the new file's name. The folder is the one tapped last, texts.
        chooser.viewModel.titleLabel.set("fresh.txt");
        ((AlertDialog) chooser.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = textFile("fresh.txt");
        // The wait lasts until fresh.txt exists. The extra 200 ms lets the tab take the new name.
        idleWhile(() -> !saved.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals("fresh", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals("fresh.txt", activity.binding.statusText.getText().toString());
    }

    @Test
    public void recentFileInTheDrawerOpensAgain() throws Exception {
        File earlier = textFile("earlier.txt", "earlier");
        File later = textFile("later.txt", "later");
        // Opening and then finishing earlier.txt records it among the recent files before
        // later.txt opens.
        open(earlier).finish();
        TextEditorActivity activity = open(later);

        // The drawer lists the file opened before; a tap opens it in a tab.
        RecyclerView recents = activity.binding.fileList;
        View row = null;
        // Polls until both rows are laid out, because the recent list fills later.
        for (int i = 0; i < 100 && (row == null || find(recents, "later.txt") == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            layout(recents);
            row = find(recents, "earlier.txt");
        }
        assertNotNull(row);
        assertNotNull(find(recents, "later.txt"));
        // find returns the TextView. Climbing up to the recent list's direct child gives the row
        // that takes the click.
        while (row.getParent() != recents) {
            row = (View) row.getParent();
        }
        row.performClick();
        idleWhile(() -> !"earlier".equals(activity.binding.editor.getText().toString()));

        assertEquals("earlier", activity.binding.editor.getText().toString());
        // The recent file opened in a second tab.
        assertEquals(2, activity.bufferManager.items.size());
    }

    @Test
    public void functionAddedInTheFunctionsScreenRunsFromTheEditorsBar() throws Exception {
        // The editor is open, then the functions screen comes in front of it.
        File file = textFile("bar.txt", "hello world");
        // Opened first so the functions screen comes in front of a live editor.
        ActivityController<TextEditorActivity> editor = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        // Paused and stopped, as when another activity covers the editor.
        editor.pause().stop();
        ActivityController<CustomFunctionActivity> screen = Robolectric.buildActivity(CustomFunctionActivity.class).setup();
        CustomFunctionActivity functions = screen.get();
        // Counted first, so the add can be checked as exactly one more item.
        int before = functions.adapter.items.size();
        // The screen's toolbar: its title and its Add item.
        androidx.appcompat.widget.Toolbar toolbar = functions.findViewById(R.id.toolbar);
        assertEquals("Custom functions", toolbar.getTitle().toString());
        // The toolbar's Add item opens the function dialog.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.add_function, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is taken as the screen's first fragment.
        app.settings.ListDialogFragment dialog = (app.settings.ListDialogFragment) functions.getSupportFragmentManager().getFragments().get(0);
        dialog.selectedItem.mSearchField.setText("Shout");
        dialog.selectedItem.mEditor.setText("nmm.replace(0, 5, string.upper(nmm.substr(0, 5)))");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, functions.adapter.items.size());
        RecyclerView list = functions.recyclerView;
        // Up to 20000 pixels tall, so every row is laid out, not only those fitting in 200 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertNotNull(find(functions.recyclerView, "Shout"));
        // Leaving the screen saves the bar, and the editor comes back.
        screen.pause().stop().destroy();
        // restart, start and resume bring the stopped editor back, where the test looks for the
        // new bar cell.
        TextEditorActivity activity = editor.restart().start().resume().get();
        RecyclerView bar = activity.binding.tabList;
        // The new cell is last. Scrolling there first brings it inside the 200-pixel layout.
        bar.scrollToPosition(bar.getAdapter().getItemCount() - 1);
        layout(bar);
        find(bar, "Shout").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("HELLO world", activity.binding.editor.getText().toString());
        // The screen wrote nmm/bottombar.lua, and deleting it keeps later tests on the default
        // bar.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "nmm/bottombar.lua").delete();
    }

    @Test
    public void shortcutKeyOfAFunctionRunsItsScript() throws Exception {
        File file = textFile("keys.txt", "hello world");
        TextEditorActivity activity = open(file);
        // The editor's settings, then their "Custom functions" entry.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.settings)));
        TextEditorSettingsActivity settings = Robolectric.buildActivity(TextEditorSettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((app.settings.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.preference_fragment))
                .findPreference("custom_functions").performClick();
        // The custom_functions preference starts CustomFunctionActivity, which is then built from
        // that intent.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(CustomFunctionActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CustomFunctionActivity> screen = Robolectric.buildActivity(CustomFunctionActivity.class, started).setup();
        CustomFunctionActivity functions = screen.get();
        assertTrue(functions.onOptionsItemSelected(new RoboMenuItem(R.id.add_function)));
        shadowOf(Looper.getMainLooper()).idle();
        app.settings.ListDialogFragment dialog = (app.settings.ListDialogFragment) functions.getSupportFragmentManager().getFragments().get(0);
        dialog.selectedItem.mSearchField.setText("Shout");
        dialog.selectedItem.mEditor.setText("nmm.replace(0, 5, string.upper(nmm.substr(0, 5)))");
        // Its shortcut: Ctrl+U, the key shown in its field.
        EditText key = ((app.ui.binding.EditorLabelBinding) dialog.selectedItem).shortcutKeyBinding.editText;
        key.setText("U");
        // Ctrl is turned on as the modifier, and the key text must stay "U".
        find(dialog.selectedItem.getRoot(), "Ctrl").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("U", key.getText().toString());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the screen stores the functions, shortcut included, before the key is pressed
        // in the editor.
        screen.pause().stop().destroy();

        // META_CTRL_ON on both the down and up events of U makes the Ctrl+U chord.
        activity.dispatchKeyEvent(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_U, 0, android.view.KeyEvent.META_CTRL_ON));
        activity.dispatchKeyEvent(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_U, 0, android.view.KeyEvent.META_CTRL_ON));
        shadowOf(Looper.getMainLooper()).idle();

        // The shortcut ran the same script as the menu would, changing "hello" to upper case.
        assertEquals("HELLO world", activity.binding.editor.getText().toString());
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "nmm/bottombar.lua").delete();
    }

    @Test
    public void fileOpensReadOnlyUntilUnlockedFromTheMenu() throws Exception {
        // As the settings screen stores "Open files read-only".
        TextEditorPrefs.getPreferences().edit().putBoolean("readonly_open", true).commit();
        File file = textFile("locked.txt", "fixed");
        TextEditorActivity activity = open(file);

        // Locked: the keyboard gets no connection to type through.
        assertEquals(null, activity.binding.editor.onCreateInputConnection(new EditorInfo()));

        // The readonly item turns the lock off.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.readonly)));
        activity.binding.editor.onCreateInputConnection(new EditorInfo()).commitText("x", 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The caret starts at 0, so "x" goes in before "fixed".
        assertEquals("xfixed", activity.binding.editor.getText().toString());
    }

    @Test
    public void compareWithOpenTabFileAndClipboardShowTheChanges() throws Exception {
        File theirs = textFile("theirs.txt", "x\nz\n");
        File mine = textFile("mine.txt", "x\ny\nz\n");
        // mine.txt, opened second, is the shown tab.
        TextEditorActivity activity = open(theirs, mine);

        // The list offers the other open tab; the tapped one is the left side, this tab the right.
        menu(activity, R.id.compare_with_buffer);
        ListSelectionDialog list = (ListSelectionDialog) activity.getSupportFragmentManager().getFragments().get(0);
        // Only the other tab is offered, not the shown one.
        assertEquals(1, list.items.size());
        ((View) find(list.getDialog().getWindow().getDecorView(), "theirs.txt").getParent().getParent()).performClick();
        // The format is inserted-deleted : line0-line1, as shownChanges builds it.
        assertEquals("[1-1 : 1-2]", shownChanges(activity));

        // A file picked in the chooser.
        menu(activity, R.id.compare_with_file);
        // The chooser is taken as the first fragment once the menu item has shown it.
        FileChooserFragment chooser = (FileChooserFragment) activity.getSupportFragmentManager().getFragments().get(0);
        tapChooserRow(chooser, "texts");
        tapChooserRow(chooser, "theirs.txt");
        // The same file picked through the chooser gives the same block.
        assertEquals("[1-1 : 1-2]", shownChanges(activity));

        // The clipboard's text: one line more than the file.
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(null, "x\ny\nz\nw\n"));
        menu(activity, R.id.compare_with_clipboard);
        // The comparison shows a single block for the extra line.
        assertEquals("[3-4 : 3-3]", shownChanges(activity));
    }

    @Test
    public void compareListStaysWhenTheActivityIsRecreated() throws Exception {
        ActivityController<TextEditorActivity> controller = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(textFile("theirs.txt", "x\nz\n"))));
        controller.get().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(textFile("mine.txt", "x\ny\nz\n"))));
        // The second tab loads later, so the wait keeps the list from being built with one tab.
        idleWhile(() -> controller.get().bufferManager.items.size() < 2);
        menu(controller.get(), R.id.compare_with_buffer);

        controller.recreate();
        // recreate rebuilds the activity and its fragments.
        shadowOf(Looper.getMainLooper()).idle();

        ListSelectionDialog list = (ListSelectionDialog) controller.get().getSupportFragmentManager().getFragments().get(0);
        // The restored list still offers theirs.txt.
        assertEquals(1, list.items.size());
        ((View) find(list.getDialog().getWindow().getDecorView(), "theirs.txt").getParent().getParent()).performClick();
        assertEquals("[1-1 : 1-2]", shownChanges(controller.get()));

        // As after a process restart: the list comes back, without the editor's callbacks or tabs.
        menu(controller.get(), R.id.compare_with_buffer);
        android.os.Bundle state = new android.os.Bundle();
        // Saves the state into the Bundle, then destroys the activity. A new one is built from
        // that Bundle.
        controller.saveInstanceState(state).pause().stop().destroy();
        TextEditorActivity restored = Robolectric.buildActivity(TextEditorActivity.class).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list comes back from the state but has no tabs to offer, so it is empty.
        assertEquals(0, ((ListSelectionDialog) restored.getSupportFragmentManager().getFragments().get(0)).items.size());
    }

    /** The changed blocks of the comparison the editor shows, once computed; then the comparison is closed. */
    static String shownChanges(TextEditorActivity activity) throws Exception {
        // The comparison dialog is found by its tag once it shows.
        idleWhile(() -> activity.getSupportFragmentManager().findFragmentByTag("diff_dialog_fragment") == null);
        DiffFragment dialog = (DiffFragment) activity.getSupportFragmentManager().findFragmentByTag("diff_dialog_fragment");
        // The blocks are ready only after the view is bound, so the wait covers both.
        idleWhile(() -> dialog.binding == null || dialog.binding.diffView.diffBlocks == null);
        ArrayList<String> blocks = new ArrayList<>();
        for (DiffChange block : dialog.binding.diffView.diffBlocks) {
            blocks.add(block.inserted + "-" + block.deleted + " : " + block.line0 + "-" + block.line1);
        }
        // Dismissed so the next comparison opens a new dialog under the same tag.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return blocks.toString();
    }

    /** Waits for the chooser's listing to show the named row, then taps it. */
    public static void tapChooserRow(FileChooserFragment chooser, String name) throws Exception {
        RecyclerView list = chooser.binding.recyclerView;
        // Up to 100 rounds of 20 ms sleep and 100 ms looper time, each laying out the list and
        // checking its entries.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            layout(list);
            for (int row = 0; row < chooser.viewModel.entries.size(); row++) {
                // Entries are matched by StorageEntry name, and the row is tapped only once its
                // view is laid out.
                if (name.equals(((app.storage.StorageEntry) chooser.viewModel.entries.get(row)).name)) {
                    View view = list.getLayoutManager().findViewByPosition(row);
                    if (view != null) {
                        view.performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
            }
        }
        // No row of that name appeared within the rounds.
        throw new AssertionError("no row " + name);
    }

    public static void layout(View view) {
        // Idles first so pending adapter changes are in before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // 1080 pixels wide exactly and at most 200 tall, so only rows fitting in 200 pixels get
        // views.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    static void save(TextEditorActivity activity) throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save_file));
        // The tab is read before the wait so the check follows the tab that was saved.
        DocumentTab tab = (DocumentTab) activity.bufferManager.text.get();
        // The wait lasts until the save has finished and cleared the modified flag.
        idleWhile(() -> tab.busy || tab.document.isModified());
    }

    static TextEditorActivity open(File file) throws Exception {
        // An ACTION_VIEW intent with a file Uri.
        return open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
    }

    /** The editor with first open, then second in a second tab, which it shows. */
    static TextEditorActivity open(File first, File second) throws Exception {
        TextEditorActivity activity = open(first);
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(second)));
        // The second file's text is read back to know when its tab shows.
        String text = new String(Files.readAllBytes(second.toPath()), StandardCharsets.UTF_8);
        // The wait needs both a second tab and that tab's text on screen.
        idleWhile(() -> activity.bufferManager.items.size() < 2 || !text.equals(activity.binding.editor.getText().toString()));
        return activity;
    }

    static TextEditorActivity open(Intent intent) throws Exception {
        return launch(intent).get();
    }

    /** The editor started on the intent, once its file has loaded. */
    static ActivityController<TextEditorActivity> launch(Intent intent) throws Exception {
        ActivityController<TextEditorActivity> controller = Robolectric.buildActivity(TextEditorActivity.class, intent).setup();
        TextEditorActivity activity = controller.get();
        // The file loads on the app's I/O executor; its result comes back through the main looper.
        idleWhile(() -> activity.bufferManager.text.get() == null);
        assertNotNull(activity.bufferManager.text.get());
        // Another 500 ms of looper time for work queued after the first tab appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller;
    }
}
