/*
 * Robolectric tests drive the file manager's Root drawer row against a temporary folder made
 * outside the app storage, and check both the rows shown and the real files on disk after each
 * action. Every test but the last starts through openAsRoot, which taps Root, confirms that "/"
 * lists the first folder of the temporary path, then jumps to that folder with the go-to-path
 * dialog. FileSystem's static cachedInstance and rootAllowed carry over between tests, so the
 * @After method closes the cached file system and sets root back on.
 */
package com.dratenex.files.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import app.dialogs.BatchRenameDialog;
import app.rootfs.FileSystem;
import app.rootfs.RootFileSystem;
import in.mfile.R;

import static com.dratenex.files.ui.FileManagerBrowsingTest.child;
import static com.dratenex.files.ui.FileOperationsTest.bottomAction;
import static com.dratenex.files.ui.FileOperationsTest.buttons;
import static com.dratenex.files.ui.FileOperationsTest.dialog;
import static com.dratenex.files.ui.FileOperationsTest.longPress;
import static com.dratenex.files.ui.FileOperationsTest.pasteInto;
import static com.dratenex.files.ui.FileOperationsTest.press;
import static com.dratenex.files.ui.FileOperationsTest.read;
import static com.dratenex.files.ui.FileOperationsTest.remove;
import static com.dratenex.files.ui.FileOperationsTest.rows;
import static com.dratenex.files.ui.FileOperationsTest.settle;
import static com.dratenex.files.ui.FileOperationsTest.start;
import static com.dratenex.files.ui.FileOperationsTest.texts;
import static com.dratenex.files.ui.FileOperationsTest.write;
import static com.dratenex.files.ui.StorageAccessTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's Root row browses "/" as root through RootFileSystem: su starts the root helper
 * the app names (the stand-in libtoold.so, which runs app.rootfs.toold.RootHelper) and every
 * listing, new folder, copy, rename, mode change and delete goes through the helper's protocol.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RootFileSystemTest {
    /**
     * Made fresh for each test with a subfolder "inside" and old.txt holding "root data"; the
     * assertions compare the disk against this content.
     */
    File folder;

    @Before
    public void makeAFolderOutsideTheStorage() throws Exception {
        // The folder lies in the JVM's temporary directory, not under the app's storage, so the
        // tests reach it from the Root row's listing of "/".
        folder = Files.createTempDirectory("rootfs").toFile();
        assertTrue(new File(folder, "inside").mkdir());
        write(new File(folder, "old.txt"), "root data");
    }

    /**
     * The helper is told to quit, so no other test finds it cached; root is allowed again, as in
     * a new process of the app.
     */
    @After
    public void closeTheHelper() throws Exception {
        // getAndSet(null) empties the cache and hands back what it held, so the instance is closed
        // once; null means no step of the test made one.
        FileSystem root = FileSystem.cachedInstance.getAndSet(null);
        if (root != null) {
            root.close();
        }
        // withoutTheHelperTheRootRowListsTheFileSystemRootLocally leaves rootAllowed false, and
        // later tests would otherwise never take the root path.
        FileSystem.rootAllowed = true;
        remove(folder);
    }

    @Test(timeout = 120000)
    public void theRootRowListsFoldersThroughTheRootHelper() throws Exception {
        FileManagerActivity activity = openAsRoot();

        assertTrue(rows(activity), rows(activity).contains("inside"));
        assertTrue(rows(activity), rows(activity).contains("old.txt"));
        // The type check shows the rows came through RootFileSystem and not from a local fallback.
        assertTrue(FileSystem.cachedInstance.get() instanceof RootFileSystem);
    }

    @Test(timeout = 120000)
    public void aFileIsRenamedAndDeletedAsRoot() throws Exception {
        FileManagerActivity activity = openAsRoot();

        longPress(activity, "old.txt");
        bottomAction(activity, R.id.bottom_action_rename);
        ((BatchRenameDialog) activity.getSupportFragmentManager().findFragmentByTag("batch_rename")).binding.firstInput.setText("new.txt");
        // The positive button accepts the new name, and the dialog shown after it is confirmed too
        // before the disk is checked.
        press(activity, "batch_rename", DialogInterface.BUTTON_POSITIVE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the row appears, the disk must show the move: old name gone and content carried
        // over.
        waitFor(activity, "new.txt");
        assertFalse(new File(folder, "old.txt").exists());
        assertEquals("root data", read(new File(folder, "new.txt")));

        longPress(activity, "new.txt");
        bottomAction(activity, R.id.bottom_action_delete);
        // Deletion is checked on disk and in the rows, and RootFileSystem must still be the cached
        // instance afterwards.
        press(activity, "delete_confirm", DialogInterface.BUTTON_POSITIVE);
        settle();
        assertFalse(new File(folder, "new.txt").exists());
        assertFalse(rows(activity), rows(activity).contains("new.txt"));
        assertTrue(FileSystem.cachedInstance.get() instanceof RootFileSystem);
    }

    @Test(timeout = 120000)
    public void aNewFolderAndAPastedCopyAreMadeAsRoot() throws Exception {
        FileManagerActivity activity = openAsRoot();

        activity.findViewById(R.id.fab_new_folder).performClick();
        settle();
        AlertDialog dialog = FileManagerBrowsingTest.lastDialog(activity);
        ((EditText) dialog.findViewById(R.id.et_input)).setText("Made");
        // Confirming the name dialog makes the folder through the root file system; isDirectory
        // then checks it on disk.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity, "Made");
        assertTrue(new File(folder, "Made").isDirectory());

        // A copy must leave the source in place, both on disk and in the listing.
        pasteInto(activity, "old.txt", R.id.bottom_action_copy, "inside");
        assertEquals("root data", read(new File(folder, "inside/old.txt")));
        assertTrue(new File(folder, "old.txt").exists());
        assertTrue(rows(activity), rows(activity).contains("old.txt"));
    }

    /** The helper copies the pasted file over the one of the same name; the pasted file stays as it was. */
    @Test(timeout = 120000)
    public void aCopyPastedOverAnExistingFileAsRootOverwritesItAndKeepsTheSource() throws Exception {
        // A file of the same name already in "inside" is what brings up the file_overwrite dialog
        // after the paste.
        write(new File(folder, "inside/old.txt"), "old copy");
        FileManagerActivity activity = openAsRoot();

        pasteInto(activity, "old.txt", R.id.bottom_action_copy, "inside");
        ((app.dialogs.OverwriteConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("file_overwrite")).overwriteOption.setChecked(true);
        // With the overwrite option checked, the content of "inside/old.txt" goes from "old copy"
        // to "root data".
        press(activity, "file_overwrite", DialogInterface.BUTTON_POSITIVE);

        assertEquals("root data", read(new File(folder, "old.txt")));
        assertEquals("root data", read(new File(folder, "inside/old.txt")));
    }

    @Test(timeout = 120000)
    public void thePermissionsPageChangesAModeAsRoot() throws Exception {
        // Starting from a known mode lets the page be checked for "0644" before anything changes.
        Files.setPosixFilePermissions(new File(folder, "old.txt").toPath(), PosixFilePermissions.fromString("rw-r--r--"));
        FileManagerActivity activity = openAsRoot();

        longPress(activity, "old.txt");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.toolbar_properties));
        settle();
        // Page 2 of the properties dialog's ViewPager2 is the one whose texts hold the octal mode.
        View decor = dialog(activity, "properties").getWindow().getDecorView();
        ((ViewPager2) decor.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        settle();
        assertTrue(texts(decor), texts(decor).contains("0644\n"));
        // The owner-execute box is found by its label among the touchable views, not by id.
        for (View box : decor.getTouchables()) {
            if (box instanceof CheckBox && ((TextView) box).getText().toString().equals(activity.getString(R.string.label_owner_execute))) {
                box.performClick();
            }
        }
        settle();
        List<View> buttons = buttons(decor, new ArrayList<>());
        // The last button that buttons() gathers from the decor view is clicked to apply the
        // change.
        buttons.get(buttons.size() - 1).performClick();
        settle();

        // Adding owner execute to 0644 gives 0744, which is "rwxr--r--".
        assertEquals("rwxr--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(folder, "old.txt").toPath())));
        assertTrue(FileSystem.cachedInstance.get() instanceof RootFileSystem);
    }

    /**
     * Where the helper the app names is missing, su ends on the failed command: the handshake is
     * refused, root is off for the rest of the process and the Root row lists "/" locally.
     */
    @Test(timeout = 120000)
    public void withoutTheHelperTheRootRowListsTheFileSystemRootLocally() throws Exception {
        // FileSystem.rootCommand is used as the path of the helper file, so moving that file aside
        // makes the helper missing.
        File helper = new File(FileSystem.rootCommand);
        File aside = new File(helper.getPath() + ".aside");
        // If the rename failed, the helper would still be present and the test would prove
        // nothing.
        assertTrue(helper.renameTo(aside));
        try {
            FileManagerActivity activity = start();
            child(FileManagerBrowsingTest.drawerGroup(activity, "Storage"), "Root").performClick();
            // "bin" and "etc" come from the machine's real "/", which shows the listing fell back
            // to local.
            assertNotNull(rows(activity), StorageAccessTest.scrollTo(activity, "bin"));
            assertNotNull(rows(activity), StorageAccessTest.scrollTo(activity, "etc"));
            assertFalse(FileSystem.rootAllowed);
        } finally {
            // Restored in finally so the other root tests find the helper even when an assertion
            // here fails.
            assertTrue(aside.renameTo(helper));
        }
    }

    /**
     * Taps the Root row, sees the first folder of the test's path listed there (scrolled into
     * view, as "/" may hold more rows than fit), then goes to the test's folder.
     */
    FileManagerActivity openAsRoot() throws Exception {
        FileManagerActivity activity = start();
        RecyclerView drawer = FileManagerBrowsingTest.drawerGroup(activity, "Storage");
        child(drawer, "Root").performClick();
        // For an absolute path such as "/tmp/rootfs123", split("/") gives ["", "tmp",
        // "rootfs123"], so index 1 is the top folder, "tmp".
        String top = folder.getPath().split("/")[1];
        View topRow = StorageAccessTest.scrollTo(activity, top);
        // The message holds the title, the root flag and the rows, so a failure shows what the
        // Root row listed instead.
        assertNotNull(((TextView) activity.findViewById(R.id.tv_title)).getText() + ", root allowed " + FileSystem.rootAllowed + ": " + rows(activity), topRow);

        shadowOf(activity).clickMenuItem(R.id.menu_goto);
        settle();
        AlertDialog dialog = dialog(activity, "goto_path");
        ((EditText) dialog.findViewById(R.id.et_input)).setText(folder.getPath());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for "inside" makes sure the folder's listing is loaded before the title is
        // compared with the path.
        waitFor(activity, "inside");
        assertEquals(folder.getPath(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        return activity;
    }
}
