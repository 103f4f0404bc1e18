/*
 * Drives the file manager activity under Robolectric to check folder search, batch renaming with a
 * pattern, and charset conversion. Each test builds a "Tree" folder under the external root,
 * starts the activity, and selects or opens entries. It then fills a dialog's binding, which it
 * finds by fragment tag, and passes that tag with BUTTON_POSITIVE to press. Results are read back
 * from the files on disk and from the rows the activity shows. The Tree folder is the only state
 * the tests share, and the @After method deletes it after each test.
 */
package com.dratenex.files.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import app.dialogs.BatchRenameDialog;
import app.dialogs.CharsetConvertDialog;
import app.ui.binding.CharsetSettingsBinding;
import app.ui.binding.SearchOptionsBinding;
import app.dialogs.SearchOptionsDialog;
import app.mount.MountManager;
import in.mfile.R;

import static com.dratenex.files.ui.FileOperationsTest.bottomAction;
import static com.dratenex.files.ui.FileOperationsTest.click;
import static com.dratenex.files.ui.FileOperationsTest.longPress;
import static com.dratenex.files.ui.FileOperationsTest.press;
import static com.dratenex.files.ui.FileOperationsTest.remove;
import static com.dratenex.files.ui.FileOperationsTest.rows;
import static com.dratenex.files.ui.FileOperationsTest.settle;
import static com.dratenex.files.ui.FileOperationsTest.start;
import static com.dratenex.files.ui.FileOperationsTest.texts;
import static com.dratenex.files.ui.FileOperationsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Search a folder tree, batch rename with a pattern, convert a charset, from the file manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchRenameTest {

    @After
    public void removeWhatTheTestsMade() {
        // The folder must go after each test, because the next makeTree asserts mkdirs, and mkdirs
        // returns false when Tree/sub already exists.
        remove(new File(MountManager.externalRoot.getPath(), "Tree"));
    }

    /** Makes Tree with two reports (one a level down) and a note. */
    static void makeTree() throws Exception {
        File tree = new File(MountManager.externalRoot.getPath(), "Tree");
        // One mkdirs call creates both Tree and sub.
        assertTrue(new File(tree, "sub").mkdirs());
        // The layout is report-1.txt at the top, report-2.txt one level down in sub, and notes.md
        // at the top, so a name query for "report" should hit two files at different depths.
        write(new File(tree, "report-1.txt"), "a");
        write(new File(tree, "sub/report-2.txt"), "b");
        write(new File(tree, "notes.md"), "c");
    }

    static FileManagerActivity openTree() throws Exception {
        // The files are written before start, so the Tree entry is there to click.
        makeTree();
        FileManagerActivity activity = start();
        click(activity, "Tree");
        return activity;
    }

    /** Opens the search dialog with the query, the filters shown and a depth of 3. */
    static SearchOptionsBinding openSearch(FileManagerActivity activity, String query, boolean regex) throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        settle();
        // The dialog is looked up after settle, once the menu action has had its chance to add the
        // fragment.
        SearchOptionsDialog search = (SearchOptionsDialog) activity.getSupportFragmentManager().findFragmentByTag("search_options");
        SearchOptionsBinding binding = (SearchOptionsBinding) search.binding;
        binding.editText.setText(query);
        // The regex argument goes into hiddenCheck, and the regex tests rely on that mapping.
        binding.hiddenCheck.setChecked(regex);
        binding.checkBox.setChecked(true);
        // A depth of 3 reaches sub/report-2.txt, which lies one level below Tree.
        binding.maxDepthText.setText("3");
        return binding;
    }

    static SearchOptionsDialog searchFor(FileManagerActivity activity, String query, boolean regex) throws Exception {
        openSearch(activity, query, regex);
        // The fragment is taken before the press, so callers still hold it afterwards and can
        // check whether it stayed added.
        SearchOptionsDialog search = (SearchOptionsDialog) activity.getSupportFragmentManager().findFragmentByTag("search_options");
        press(activity, "search_options", DialogInterface.BUTTON_POSITIVE);
        return search;
    }

    @Test
    public void searchWithinASizeRangeAndAnAge() throws Exception {
        makeTree();
        File tree = new File(MountManager.externalRoot.getPath(), "Tree");
        // A 3000-char array is all '\0', and replacing those with 'x' gives 3000 bytes of text.
        write(new File(tree, "big.txt"), new String(new char[3000]).replace('\0', 'x'));
        File old = new File(tree, "sub/old.txt");
        write(old, new String(new char[2000]).replace('\0', 'y'));
        // This is three days back: 3 × 24 × 3600 × 1000 = 259,200,000 ms, which is older than the
        // 2-day limit set below.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L));
        FileManagerActivity activity = start();
        click(activity, "Tree");

        // At least 1 KB, and older than 2 days.
        SearchOptionsBinding binding = openSearch(activity, "", false);
        // With a 1 KB floor and a 2-day age, old.txt (2000 bytes, 3 days old) passes. big.txt
        // (3000 bytes but new) fails on age, and report-1.txt (1 byte) fails on size.
        binding.sizeCheck.setChecked(true);
        binding.sizeText.setText("1");
        binding.includeRecursiveCheck.setChecked(true);
        binding.includeRecursiveText.setText("2");
        press(activity, "search_options", DialogInterface.BUTTON_POSITIVE);

        // Found files are listed by path from Tree, so a nested hit shows up as Tree/sub/old.txt.
        String shown = rows(activity);
        assertTrue(shown, shown.contains("Tree/sub/old.txt"));
        assertFalse(shown, shown.contains("big.txt"));
        assertFalse(shown, shown.contains("report-1.txt"));
    }

    @Test
    public void searchByNameOpensTheFilesFoundAsAFolder() throws Exception {
        FileManagerActivity activity = openTree();
        // The query is upper case and the names are lower case, so the assertions below require
        // name matching to ignore case.
        searchFor(activity, "REPORT", false);

        String shown = rows(activity);
        assertTrue(shown, shown.contains("Tree/report-1.txt"));
        assertTrue(shown, shown.contains("Tree/sub/report-2.txt"));
        assertFalse(shown, shown.contains("notes.md"));
    }

    @Test
    public void searchByRegularExpression() throws Exception {
        FileManagerActivity activity = openTree();
        searchFor(activity, "^(report-2|notes)\\.", true);

        String shown = rows(activity);
        assertTrue(shown, shown.contains("report-2.txt"));
        assertTrue(shown, shown.contains("notes.md"));
        assertFalse(shown, shown.contains("report-1.txt"));
    }

    @Test
    public void aBadRegularExpressionIsShownOnTheQuery() throws Exception {
        FileManagerActivity activity = openTree();
        // "report(" has no closing parenthesis, and java.util.regex rejects it with a message
        // starting "Unclosed group".
        SearchOptionsDialog search = searchFor(activity, "report(", true);

        assertTrue(search.isAdded());
        String error = String.valueOf(search.binding.inputLayout.getError());
        assertTrue(error, error.startsWith("Unclosed group"));
        // No search result replaced the listing, so the plain Tree folder with notes.md is still
        // shown.
        assertTrue(rows(activity), rows(activity).contains("notes.md\n"));
    }

    @Test
    public void theQueryAndDepthAreRememberedForTheNextSearch() throws Exception {
        FileManagerActivity activity = openTree();
        searchFor(activity, "notes", false);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        settle();

        // Opening the search again gives a fresh lookup of the dialog by the same tag.
        SearchOptionsDialog again = (SearchOptionsDialog) activity.getSupportFragmentManager().findFragmentByTag("search_options");
        // So is the maximum depth (a preference).
        assertEquals("3", ((SearchOptionsBinding) again.binding).maxDepthText.getText().toString());
        again.binding.editText.clickListener.dismiss();
        settle();
        // The history popup is reached through pendingWork.handle after the dismiss call has been
        // made and the looper has been settled.
        android.view.View popup = ((android.widget.PopupWindow) again.pendingWork.handle).getContentView();
        // The newest query first (the history lives as long as the process).
        assertTrue(texts(popup), texts(popup).startsWith("notes\n"));
        androidx.recyclerview.widget.RecyclerView list = popup.findViewById(R.id.rv_list);
        // Clicking the first row, which is the newest entry, puts that query back into the query
        // field.
        list.getChildAt(0).performClick();
        settle();
        assertEquals("notes", again.binding.editText.getText().toString());
    }

    static BatchRenameDialog openRename(FileManagerActivity activity) throws Exception {
        // Long-pressing report-1.txt starts the selection and the click adds notes.md. The two
        // files are selected in that order, which sets the order in which rename numbers are
        // handed out.
        longPress(activity, "report-1.txt");
        click(activity, "notes.md");
        bottomAction(activity, R.id.bottom_action_rename);
        return (BatchRenameDialog) activity.getSupportFragmentManager().findFragmentByTag("batch_rename");
    }

    static BatchRenameDialog renameSelected(FileManagerActivity activity, String template, String find, boolean regex, String replacement) throws Exception {
        BatchRenameDialog rename = openRename(activity);
        rename.binding.firstInput.setText(template);
        // The counter starts at 7. In the batch test, "##" pads it to two digits, so report-1.txt
        // gets 07 and notes.md gets 08.
        rename.binding.secondInput.setText("7");
        rename.binding.thirdInput.setText(find);
        rename.binding.mCheckBox.setChecked(regex);
        rename.binding.fourthInput.setText(replacement);
        press(activity, "batch_rename", DialogInterface.BUTTON_POSITIVE);
        return rename;
    }

    @Test
    public void batchRenameWithAPatternAndARegularExpression() throws Exception {
        FileManagerActivity activity = openTree();
        // "doc-##%E" first yields doc-07.txt and doc-08.md. The find pattern doc-(\d+) captures
        // the digits and page\1 puts them back, which gives page07.txt and page08.md.
        renameSelected(activity, "doc-##%E", "doc-(\\d+)", true, "page\\1");
        // Pressing positive on the rename dialog only shows this preview of "old -> new" lines.
        // The files change only after the preview's own positive button is pressed.
        AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = texts(preview.getWindow().getDecorView());
        assertTrue(shown, shown.contains("notes.md -> "));
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        File tree = new File(MountManager.externalRoot.getPath(), "Tree");
        String[] names = tree.list();
        // The listing order from File.list is not fixed, so the names are sorted before comparing.
        Arrays.sort(names);
        assertEquals("[page07.txt, page08.md, sub]", Arrays.toString(names));
        assertTrue(rows(activity), rows(activity).contains("page08.md"));
    }

    @Test
    public void aTappedFormatHelperGoesIntoTheNameFormatAtTheCursor() throws Exception {
        BatchRenameDialog rename = openRename(openTree());
        rename.binding.firstInput.setText("x_");
        // The cursor sits at index 2, the end of "x_", so the helper text is inserted after the
        // existing prefix.
        rename.binding.firstInput.setSelection(2);
        android.view.ViewGroup helpers = rename.binding.mGridLayout;
        for (int i = 0; i < helpers.getChildCount(); i++) {
            // Only the helpers whose labels start with "%n:" or "#:" are clicked, in grid order.
            // The expected text fixes the combined result of both insertions.
            if (texts(helpers.getChildAt(i)).startsWith("%n:") || texts(helpers.getChildAt(i)).startsWith("#:")) {
                helpers.getChildAt(i).performClick();
            }
        }

        assertEquals("x_#%n", rename.binding.firstInput.getText().toString());
    }

    @Test
    public void aBadRenameExpressionIsShownOnTheFindFieldTillItIsMended() throws Exception {
        FileManagerActivity activity = openTree();
        // A lone "[" fails to compile with "Unclosed character class", so no file is renamed and
        // notes.md must still exist.
        BatchRenameDialog rename = renameSelected(activity, "%N", "[", true, "x");

        String error = String.valueOf(rename.binding.mLengthLayout.getError());
        assertTrue(error, error.startsWith("Unclosed character class"));
        assertTrue(new File(MountManager.externalRoot.getPath(), "Tree/notes.md").exists());
        // Mending the expression takes the error away.
        rename.binding.thirdInput.setText("notes");
        assertNull(rename.binding.mLengthLayout.getError());
    }

    @Test
    public void convertTheTextFilesOfAFolderToAnotherCharset() throws Exception {
        File tree = new File(MountManager.externalRoot.getPath(), "Tree");
        assertTrue(new File(tree, "sub").mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(tree, "sub/menu.txt"))) {
            // The bytes are written as ISO-8859-1, so é and è each take a single byte that is not
            // valid UTF-8 on its own.
            out.write("caf\u00e9 cr\u00e8me".getBytes("ISO-8859-1"));
        }
        // skip.md does not match the filter "\.txt$", so it has to come through the conversion
        // unchanged.
        write(new File(tree, "skip.md"), "na\u00efve");
        FileManagerActivity activity = start();
        longPress(activity, "Tree");
        bottomAction(activity, R.id.action_charset_conversion);

        CharsetConvertDialog convert = (CharsetConvertDialog) activity.getSupportFragmentManager().findFragmentByTag("charset_convert");
        CharsetSettingsBinding binding = (CharsetSettingsBinding) convert.binding;
        // Before any edit this field shows "UTF-8". The final assertion reads menu.txt as UTF-8,
        // which shows that this field holds the target charset and hintView the source.
        assertEquals("UTF-8", binding.errorView.getText().toString());
        binding.hintView.setText("ISO-8859-1");
        binding.editText.setText("\\.txt$");
        binding.mboundView2.setChecked(true);
        binding.mboundView5.setText("3");
        press(activity, "charset_convert", DialogInterface.BUTTON_POSITIVE);

        // A conversion that succeeds removes the dialog fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("charset_convert"));
        assertEquals("caf\u00e9 cr\u00e8me", new String(Files.readAllBytes(new File(tree, "sub/menu.txt").toPath()), "UTF-8"));
        assertEquals("na\u00efve", new String(Files.readAllBytes(new File(tree, "skip.md").toPath()), "UTF-8"));
    }

    static CharsetSettingsBinding convertSelected(FileManagerActivity activity, String name) throws Exception {
        longPress(activity, name);
        bottomAction(activity, R.id.action_charset_conversion);
        return (CharsetSettingsBinding) ((CharsetConvertDialog) activity.getSupportFragmentManager().findFragmentByTag("charset_convert")).binding;
    }

    @Test
    public void aSelectedFileIsConvertedFromTheCharsetDetected() throws Exception {
        FileManagerActivity activity = openTree();
        File notes = new File(MountManager.externalRoot.getPath(), "Tree/notes.md");
        write(notes, "na\u00efve");
        CharsetSettingsBinding binding = convertSelected(activity, "notes.md");
        // For a single selected file, the source field starts out showing the auto-detect string
        // instead of a fixed charset.
        assertEquals(activity.getString(R.string.charset_auto_detect), binding.hintView.getText().toString());
        binding.errorView.setText("UTF-16LE");
        press(activity, "charset_convert", DialogInterface.BUTTON_POSITIVE);

        // The accented text decodes correctly as UTF-16LE only if the detected source charset was
        // right and the file was re-encoded.
        assertEquals("na\u00efve", new String(Files.readAllBytes(notes.toPath()), "UTF-16LE"));
    }

    @Test
    public void aBadFileNameFilterIsShownOnTheFilter() throws Exception {
        makeTree();
        FileManagerActivity activity = start();
        CharsetSettingsBinding binding = convertSelected(activity, "Tree");
        // "*.txt" is a glob, not a regex. Its leading '*' has nothing to repeat, so
        // java.util.regex reports "Dangling meta character '*'" and the dialog stays open.
        binding.editText.setText("*.txt");
        press(activity, "charset_convert", DialogInterface.BUTTON_POSITIVE);

        String error = String.valueOf(binding.inputLayout.getError());
        assertTrue(error, error.startsWith("Dangling meta character '*'"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("charset_convert").isAdded());
    }

    @Test
    public void aBadReplacementIsShownOnTheReplaceField() throws Exception {
        FileManagerActivity activity = openTree();
        // "(report)" has only one group, so the replacement \2 refers to a group that is not
        // there. The error lands on mOffsetLayout and report-1.txt is left in place.
        BatchRenameDialog rename = renameSelected(activity, "%N", "(report)", true, "\\2");

        String error = String.valueOf(rename.binding.mOffsetLayout.getError());
        assertTrue(error, error.startsWith("No group 2"));
        assertTrue(new File(MountManager.externalRoot.getPath(), "Tree/report-1.txt").exists());
    }

    @Test
    public void aPlainReplaceWithAnEmptySearchLeavesTheNameAsItIs() throws Exception {
        makeTree();
        // This test skips the UI and feeds RenameTask one path directly.
        app.vfs.FilePath notes = app.vfs.FileSystemRegistry.fromPath(
                new File(MountManager.externalRoot.getPath(), "Tree/notes.md").getPath());
        app.dialogs.RenameOptions options = new app.dialogs.RenameOptions();
        options.search = "";
        options.replacement = "";
        androidx.lifecycle.MutableLiveData<java.util.Map> result = new androidx.lifecycle.MutableLiveData<>();
        // The arguments are the paths, the "%N" template, a start number of 1, the options and the
        // LiveData that receives the result.
        Thread worker = new Thread(new app.archive.RenameTask(new java.util.ArrayList<>(Arrays.asList(notes)),
                "%N", 1, options, result));
        // A daemon thread cannot keep the JVM alive if the task hangs. join waits at most 10 s,
        // and the isAlive check turns a hang into a failure.
        worker.setDaemon(true);
        worker.start();
        worker.join(10000);
        assertFalse("the rename worker still runs", worker.isAlive());
        settle();

        // The result map is keyed by the original path. With an empty search and replacement, "%N"
        // maps notes.md to its own path.
        assertEquals(notes.getPath(), ((app.vfs.FilePath) result.getValue().get(notes)).getPath());
    }
}
