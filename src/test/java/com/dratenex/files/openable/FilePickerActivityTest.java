/*
 * Drives FilePickerActivity under Robolectric the way another app would. Each test starts it with
 * a GET_CONTENT or OPEN_DOCUMENT intent, browses the external root by tapping list rows found with
 * the shared row helper, and checks the result the activity finishes with. The pick helpers write
 * Docs/letter.txt under MountManager.externalRoot, tap through to it and return the finished
 * activity, so every test that calls them shares that folder and its 'dear reader' bytes. Listing
 * runs asynchronously, so each step idles or polls with FileManagerBrowsingTest's helpers before
 * it looks for the next row.
 */
package com.dratenex.files.openable;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.mount.MountManager;
import in.mfile.R;

import com.dratenex.files.ui.FileManagerBrowsingTest;

import static com.dratenex.files.ui.FileManagerBrowsingTest.row;
import static com.dratenex.files.ui.FileManagerBrowsingTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another app asks for a file; the picker returns its content uri, which serves its bytes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FilePickerActivityTest {

    /**
     * Only the scheme and authority are checked here; the goto test below checks the whole uri,
     * the authority followed directly by the absolute file path.
     */
    @Test
    public void pickingAFileReturnsItsContentUri() throws Exception {
        FilePickerActivity activity = pick();

        // The single tap on letter.txt must both finish the activity and set RESULT_OK, with no
        // further confirmation step.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri uri = shadowOf(activity).getResultIntent().getData();
        assertEquals("content", uri.getScheme());
        assertEquals("in.mfile.files", uri.getAuthority());
    }

    /**
     * The uri is read back through the activity's own ContentResolver, so whatever serves that
     * authority must return the exact bytes pick() wrote into Docs/letter.txt.
     */
    @Test
    public void readingThePickedUriGivesTheFileBytes() throws Exception {
        FilePickerActivity activity = pick();

        Uri uri = shadowOf(activity).getResultIntent().getData();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            in.transferTo(bytes);
        }
        assertEquals("dear reader", bytes.toString("UTF-8"));
    }

    /**
     * With OPEN_DOCUMENT and a text/plain filter, letter.txt must still be offered, and the result
     * must let the caller open the uri.
     */
    @Test
    public void openDocumentReturnsAUriReadingTheFileBytes() throws Exception {
        FilePickerActivity activity = pick(new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("text/plain").addCategory(Intent.CATEGORY_OPENABLE));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Masking with FLAG_GRANT_READ_URI_PERMISSION checks only that bit, so other flags set on
        // the result do not fail the test.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = activity.getContentResolver().openInputStream(result.getData())) {
            in.transferTo(bytes);
        }
        assertEquals("dear reader", bytes.toString("UTF-8"));
    }

    /**
     * The goto dialog jumps straight to a typed absolute path, here externalRoot/Archive/2019,
     * without tapping through the folders in between.
     */
    @Test
    public void theGotoEntryOfTheMenuOpensATypedFolderToPickFrom() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File deep = new File(root, "Archive/2019");
        deep.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(deep, "report.txt"))) {
            out.write("old".getBytes("UTF-8"));
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
        idle();

        // The goto dialog is a DialogFragment tagged goto_path; its AlertDialog is pulled out to
        // type the path into et_input and press the positive button.
        shadowOf(activity).clickMenuItem(R.id.menu_goto);
        idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("goto_path")).getDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(deep.getPath());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View report = null;
        // The new folder's listing arrives asynchronously, so the loop polls up to 50 times with
        // 100 ms sleeps, about five seconds, idling the looper each time before looking for the
        // row.
        for (int i = 0; i < 50 && report == null; i++) {
            Thread.sleep(100);
            idle();
            report = row(activity, "report.txt");
        }
        assertNotNull(report);
        report.performClick();
        idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.parse("content://in.mfile.files" + new File(deep, "report.txt").getPath()), shadowOf(activity).getResultIntent().getData());
        // Deletes bottom-up (the file, then 2019, then Archive) because File.delete fails on a
        // folder that is not empty.
        new File(deep, "report.txt").delete();
        deep.delete();
        deep.getParentFile().delete();
    }

    /**
     * needle.txt sits in Hunt/inner and hay.txt in Hunt, so a search for 'needle' with a maximum
     * depth of 3 must reach the subfolder and still leave out the name that does not match.
     */
    @Test
    public void searchInThePickerListsTheMatchingFiles() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File deep = new File(root, "Hunt/inner");
        deep.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(deep, "needle.txt"))) {
            out.write("found".getBytes("UTF-8"));
        }
        new FileOutputStream(new File(root, "Hunt/hay.txt")).close();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
        idle();

        shadowOf(activity).clickMenuItem(R.id.menu_search);
        idle();
        // The search options dialog is found by its tag and filled through its binding; the
        // binding is cast to SearchOptionsBinding to reach maxDepthText.
        app.dialogs.SearchOptionsDialog search = (app.dialogs.SearchOptionsDialog) activity.getSupportFragmentManager().findFragmentByTag("search_options");
        search.binding.editText.setText("needle");
        ((app.ui.binding.SearchOptionsBinding) search.binding).maxDepthText.setText("3");
        ((AlertDialog) search.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View needle = null;
        for (int i = 0; i < 50 && needle == null; i++) {
            Thread.sleep(100);
            idle();
            needle = row(activity, "needle.txt");
        }
        // The visible rows are collected first so that a missing needle.txt fails with the shown
        // list as its message. The finally block removes the files bottom-up whether or not the
        // asserts pass.
        try {
            List<String> shown = new ArrayList<>();
            texts(activity.findViewById(R.id.rv_file_page), shown);
            assertNotNull(shown.toString(), needle);
            assertEquals(null, row(activity, "hay.txt"));
        } finally {
            new File(deep, "needle.txt").delete();
            deep.delete();
            new File(root, "Hunt/hay.txt").delete();
            new File(root, "Hunt").delete();
        }
    }

    /**
     * The picker is taken two levels down, to Docs/Inner, before the path bar is used.
     */
    @Test
    public void tappingTheFirstSegmentOfThePathBarGoesBackToTheRoot() throws Exception {
        new File(MountManager.externalRoot.getPath(), "Docs/Inner").mkdirs();
        FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class, new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")).setup().get();
        FileManagerBrowsingTest.idleUntil(() -> row(activity, "Docs") != null);
        row(activity, "Docs").performClick();
        FileManagerBrowsingTest.idleUntil(() -> row(activity, "Inner") != null);

        // Child 0 of the tab container is the first segment of the path bar; tapping it must bring
        // back the root listing, where Docs is a row.
        activity.dialogHelper.scrollTabs.tabContainer.getChildAt(0).performClick();
        FileManagerBrowsingTest.idleUntil(() -> row(activity, "Docs") != null);

        assertNotNull(row(activity, "Docs"));
    }

    /**
     * The first pick() leaves a picker that finished inside Docs. A new picker must open in that
     * folder, showing letter.txt, and its first path segment must still lead up to the root.
     */
    @Test
    public void aSecondPickerStartsInTheLastFolderAndItsPathBarReachesTheRoot() throws Exception {
        pick();
        FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class, new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")).setup().get();
        FileManagerBrowsingTest.idleUntil(() -> row(activity, "letter.txt") != null);
        assertNotNull(row(activity, "letter.txt"));

        activity.dialogHelper.scrollTabs.tabContainer.getChildAt(0).performClick();
        FileManagerBrowsingTest.idleUntil(() -> row(activity, "Docs") != null);

        assertNotNull(row(activity, "Docs"));
    }

    /**
     * Default request: any type, GET_CONTENT, openable only.
     */
    private static FilePickerActivity pick() throws Exception {
        return pick(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE));
    }

    /**
     * Overwrites Docs/letter.txt on each call, so repeated calls see the same content. It then
     * starts the picker with the given intent, taps Docs and then letter.txt, and returns the
     * activity after that tap. The asserts fail early if either row never shows.
     */
    private static FilePickerActivity pick(Intent intent) throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        new File(root, "Docs").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(root, "Docs/letter.txt"))) {
            out.write("dear reader".getBytes("UTF-8"));
        }
        FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
        FileManagerBrowsingTest.idleUntil(() -> row(activity, "Docs") != null);

        View docs = row(activity, "Docs");
        assertNotNull(docs);
        docs.performClick();
        FileManagerBrowsingTest.idleUntil(() -> row(activity, "letter.txt") != null);
        View letter = row(activity, "letter.txt");
        assertNotNull(letter);
        letter.performClick();
        idle();
        return activity;
    }

    /**
     * Delegates so these tests idle the main looper exactly as FileManagerBrowsingTest does.
     */
    private static void idle() {
        FileManagerBrowsingTest.idle();
    }
}
