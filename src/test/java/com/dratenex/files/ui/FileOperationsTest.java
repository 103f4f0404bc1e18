/*
 * Drives the file manager screen under Robolectric through delete, rename, copy, cut, move,
 * properties, checksum, permissions, archive testing and the overwrite prompt, then checks both
 * the dialogs shown and the files left on disk. Each test makes files under the shared external
 * root, or under the app's cache folder when file modes matter, and starts a FileManagerActivity.
 * It then acts through static helpers that find rows by their text, fire bottom-bar actions and
 * press dialog buttons found by fragment tag. Every UI step is followed by settle(), which lets
 * background operation threads and the main looper take turns. The @After hook and the finally
 * blocks delete what a test made.
 */
package com.dratenex.files.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;

import app.dialogs.BatchRenameDialog;
import app.dialogs.OverwriteConfirmDialog;
import app.mount.MountManager;
import com.dratenex.base.BaseApp;
import in.mfile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * File operations on the rows selected in the file manager. The storage root is the same for
 * every test of the process, so the screen is tall enough to show all the rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FileOperationsTest {

    /** What a test made under the shared root goes, so the other tests see the root as it was. */
    @After
    public void removeWhatTheTestsMade() {
        // The list has to name every top-level entry a test makes under the root; secret.7z and
        // the cache folder are left out because their tests remove them in finally blocks.
        removeFromRoot("victim.txt", "old.txt", "new.txt", "original.txt", "Target", "Box", "sum.bin");
    }

    /** Deletes the files or folders of those names under the shared root. */
    public static void removeFromRoot(String... names) {
        // A name that does not exist is harmless: remove() then sees null children and the delete
        // has nothing to do.
        File root = new File(MountManager.externalRoot.getPath());
        for (String name : names) {
            remove(new File(root, name));
        }
    }

    /** Deletes the file or the folder with all it holds. */
    public static void remove(File file) {
        // listFiles returns null both for a plain file and for a missing path, so the same call
        // serves as the folder test. Children go first because File.delete does not remove a
        // folder that still holds entries.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                remove(child);
            }
        }
        file.delete();
    }

    /**
     * The extra width adds to the class's h2000dp, so a toolbar TextView that still held text
     * would be laid out with a nonzero width by the check at the end.
     */
    @Test
    @Config(qualifiers = "+w1600dp")
    public void deleteAfterConfirming() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File victim = new File(root, "victim.txt");
        write(victim, "bye");

        FileManagerActivity activity = start();
        longPress(activity, "victim.txt");
        bottomAction(activity, R.id.bottom_action_delete);

        // The file must still exist when the prompt is up, which shows that nothing is deleted
        // before the positive button; one selected row gives the count in "Delete 1 items?".
        AlertDialog confirm = dialog(activity, "delete_confirm");
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Delete 1 items?"));
        assertTrue(victim.exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertFalse(victim.exists());
        assertFalse(rows(activity).contains("victim.txt"));
        // The toolbar's own title keeps "1 selected"; beside the folder's path it shows no more.
        ViewGroup bar = activity.mainBinding.toolbar;
        // Only the toolbar's direct children are walked. Every TextView among them must have zero
        // laid-out width, and the failure message names the text that was still shown.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                assertEquals(((TextView) bar.getChildAt(i)).getText() + " shown", 0, bar.getChildAt(i).getWidth());
            }
        }
    }

    /**
     * The rename dialog opens with the selected name in firstInput. Its positive button brings up
     * a preview, and the file is renamed only after the preview's own positive button.
     */
    @Test
    public void renameOneFile() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        write(new File(root, "old.txt"), "x");

        FileManagerActivity activity = start();
        longPress(activity, "old.txt");
        bottomAction(activity, R.id.bottom_action_rename);

        BatchRenameDialog rename = (BatchRenameDialog) activity.getSupportFragmentManager().findFragmentByTag("batch_rename");
        assertEquals("old.txt", rename.binding.firstInput.getText().toString());
        rename.binding.firstInput.setText("new.txt");
        press(activity, "batch_rename", DialogInterface.BUTTON_POSITIVE);
        // The preview is not found through a fragment tag, so it is taken as the dialog shown most
        // recently.
        AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(preview.getWindow().getDecorView()).contains("old.txt -> "));
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertFalse(new File(root, "old.txt").exists());
        assertTrue(new File(root, "new.txt").exists());
        // The visible rows are passed as the message, so a failure prints what the list held.
        assertTrue(rows(activity), rows(activity).contains("new.txt"));
    }

    /**
     * A copy must leave the source in the root and leave no "copy_progress" fragment once it has
     * finished.
     */
    @Test
    public void copyThroughTheClipboardAndPaste() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File target = targetAndOriginal("payload");

        FileManagerActivity activity = start();
        pasteInto(activity, "original.txt", R.id.bottom_action_copy, "Target");

        File copy = new File(target, "original.txt");
        assertEquals("payload", read(copy));
        assertTrue(new File(root, "original.txt").exists());
        assertTrue(rows(activity), rows(activity).contains("original.txt"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("copy_progress"));
    }

    /**
     * Box holds a.txt (5 bytes) and inner/b.txt (3 bytes), so the dialog must show 2 files and 8
     * B. Only inner lies below Box, so the folder count of 2 includes Box itself.
     */
    @Test
    public void propertiesCountTheSelectedFolder() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File box = new File(root, "Box");
        assertTrue(new File(box, "inner").mkdirs());
        write(new File(box, "a.txt"), "12345");
        write(new File(box, "inner/b.txt"), "123");

        FileManagerActivity activity = start();
        longPress(activity, "Box");
        // The properties action is sent straight to onOptionsItemSelected with a RoboMenuItem, not
        // through the toolbar's menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.toolbar_properties));
        settle();

        String shown = texts(dialog(activity, "properties").getWindow().getDecorView());
        // texts() ends every TextView with a newline, so a label followed by its value reads as
        // "Files\n2\n".
        assertTrue(shown, shown.contains("Files\n2\n"));
        assertTrue(shown, shown.contains("Folders\n2\n"));
        assertTrue(shown, shown.contains("8 B"));
        closeProperties(activity);
    }

    /**
     * With Box and sum.bin both selected, the totals are 2 files (a.txt and sum.bin), 1 folder
     * (Box) and 5 + 3 = 8 B.
     */
    @Test
    public void selectionMenuShowsPropertiesOfAFileAndAFolder() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        assertTrue(new File(root, "Box").mkdirs());
        write(new File(root, "Box/a.txt"), "12345");
        write(new File(root, "sum.bin"), "123");

        FileManagerActivity activity = start();
        longPress(activity, "Box");
        // A plain click is expected to add the row to the selection that the long press started;
        // otherwise sum.bin would not be counted.
        click(activity, "sum.bin");
        // Unlike the other properties tests, this one goes through the toolbar's real Menu, so the
        // true result also proves the item is in the selection menu.
        assertTrue(activity.mainBinding.toolbar.getMenu().performIdentifierAction(R.id.toolbar_properties, 0));
        settle();

        String shown = texts(dialog(activity, "properties").getWindow().getDecorView());
        assertTrue(shown, shown.contains("Files\n2\n") && shown.contains("Folders\n1\n") && shown.contains("8 B"));
        closeProperties(activity);
    }

    @Test
    public void checksumPageShowsSha256() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        write(new File(root, "sum.bin"), "checksum me");

        FileManagerActivity activity = start();
        longPress(activity, "sum.bin");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.toolbar_properties));
        settle();
        View decor = dialog(activity, "properties").getWindow().getDecorView();
        ((androidx.viewpager2.widget.ViewPager2) decor.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        settle();
        // buttons() collects CircularProgressButton views in view-tree order. The page must hold
        // exactly two, and the second is clicked to compute the digest.
        java.util.List<View> buttons = buttons(decor, new java.util.ArrayList<>());
        assertEquals(texts(decor), 2, buttons.size());
        buttons.get(1).performClick();
        settle();

        StringBuilder expected = new StringBuilder();
        // The expected digest comes from the same UTF-8 bytes written to the file, as lowercase
        // hex. Masking gives the unsigned value 0–255, so each byte prints as exactly two digits;
        // for example, -1 prints as ff.
        for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest("checksum me".getBytes("UTF-8"))) {
            expected.append(String.format("%02x", b & 0xff));
        }
        String shown = texts(decor);
        // The trailing newline means the digest must be the whole text of one TextView, not just a
        // prefix of it.
        assertTrue(shown, shown.contains(expected + "\n"));
        closeProperties(activity);
    }

    /** Closes the properties dialog; it goes with its model. */
    static void closeProperties(FileManagerActivity activity) throws Exception {
        // The dialog has to be gone from the fragment manager once the button's work has settled.
        press(activity, "properties", DialogInterface.BUTTON_POSITIVE);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("properties"));
    }

    @Test
    public void permissionsPageShowsTheModeAndAppliesAChangedOne() throws Exception {
        // Shared storage reports no modes, so the page is offered for files of the root file
        // system.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Modes");
        // The folder lives in the app's cache directory, which is not covered by the @After list;
        // the finally block below removes it.
        File script = new File(folder, "run.sh");
        try {
            // mkdirs returns false when the folder is already there, so isDirectory also accepts
            // one left over from before.
            assertTrue(folder.mkdirs() || folder.isDirectory());
            write(script, "echo hi");
            // rw-r--r-- is owner 4+2 = 6, group 4 and others 4, which the page must show as
            // "0644".
            Files.setPosixFilePermissions(script.toPath(), PosixFilePermissions.fromString("rw-r--r--"));
            FileManagerActivity activity = start();
            assertTrue(activity.I(app.vfs.FileSystemRegistry.fromPath(folder.getPath())));
            settle();
            longPress(activity, "run.sh");
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.toolbar_properties));
            settle();
            View decor = dialog(activity, "properties").getWindow().getDecorView();
            com.google.android.material.tabs.TabLayout tabs = decor.findViewById(R.id.tab_layout);
            // The permissions page is the third tab, index 2, of a three-tab layout; the pager is
            // moved to the same index.
            assertEquals(3, tabs.getTabCount());
            assertEquals("Permissions", tabs.getTabAt(2).getText().toString());
            ((androidx.viewpager2.widget.ViewPager2) decor.findViewById(R.id.viewpager)).setCurrentItem(2, false);
            settle();
            String shown = texts(decor);
            assertTrue(shown, shown.contains("0644\n"));

            android.widget.CheckBox ownerExecute = null;
            // The owner-execute box is found by comparing each touchable CheckBox's label with the
            // label_owner_execute string; if several match, the last one wins.
            for (View box : decor.getTouchables()) {
                if (box instanceof android.widget.CheckBox && ((TextView) box).getText().toString().equals(activity.getString(R.string.label_owner_execute))) {
                    ownerExecute = (android.widget.CheckBox) box;
                }
            }
            assertNotNull(shown, ownerExecute);
            // Ticking owner execute adds 0100 to the mode, so 0644 becomes 0744. The page shows
            // the new mode before anything is written.
            ownerExecute.performClick();
            settle();
            assertTrue(texts(decor), texts(decor).contains("0744\n"));
            java.util.List<View> buttons = buttons(decor, new java.util.ArrayList<>());
            // The last progress button on the page is taken as the one that writes the mode. The
            // file then reads rwxr--r--, which is 0744.
            buttons.get(buttons.size() - 1).performClick();
            settle();

            assertEquals("rwxr--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(script.toPath())));
        } finally {
            // Runs even when an assertion fails, so the next test that makes Modes starts without
            // it.
            remove(folder);
        }
    }

    @Test
    public void aCopyOnTheRootFileSystemKeepsTheMode() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Modes");
        File script = new File(folder, "run.sh");
        File target = new File(folder, "Target");
        try {
            // assertTrue on mkdirs fails if Modes/Target is left over, which the finally block
            // below prevents.
            assertTrue(target.mkdirs());
            write(script, "echo hi");
            // rwxr-x--- is 0750. The copy must read back with exactly the same mode string.
            Files.setPosixFilePermissions(script.toPath(), PosixFilePermissions.fromString("rwxr-x---"));
            FileManagerActivity activity = start();
            assertTrue(activity.I(app.vfs.FileSystemRegistry.fromPath(folder.getPath())));
            settle();
            pasteInto(activity, "run.sh", R.id.bottom_action_copy, "Target");

            File copy = new File(target, "run.sh");
            assertEquals("echo hi", read(copy));
            assertEquals("rwxr-x---", PosixFilePermissions.toString(Files.getPosixFilePermissions(copy.toPath())));
        } finally {
            remove(folder);
        }
    }

    @Test
    public void abortStopsTheArchiveTestWaitingOnThePassword() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File secret = new File(root, "secret.7z");
        try {
            // secret.7z is not in the @After list, so the finally block removes it.
            ArchiveJobsTest.secret7z(secret);
            FileManagerActivity activity = start();
            longPress(activity, "secret.7z");
            bottomAction(activity, R.id.bottom_action_test_archive);

            // The test waits for the password meanwhile.
            press(activity, "test_archive_progress", DialogInterface.BUTTON_NEGATIVE);
            // Abort was pressed first, so answering the password only lets the waiting job go on
            // far enough to see the abort. settleUntil keeps settling until the progress fragment
            // has gone.
            ArchiveJobsTest.answerPassword("opensesame");
            ArchiveJobsTest.settleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("test_archive_progress") == null);

            assertNull(activity.getSupportFragmentManager().findFragmentByTag("test_archive_progress"));
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("test_archive_result"));
            // The test ends at the next item it reads and says why; no result is shown.
            String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(shown, shown.contains("Operation aborted"));
        } finally {
            remove(secret);
        }
    }

    @Test
    public void cutAndPasteMoves() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        // The file holds "moved", so the check can tell the moved file from any other one.
        File target = targetAndOriginal("moved");

        FileManagerActivity activity = start();
        pasteInto(activity, "original.txt", R.id.bottom_action_cut, "Target");

        assertEquals("moved", read(new File(target, "original.txt")));
        assertFalse(new File(root, "original.txt").exists());
    }

    @Test
    public void pasteOverAnExistingNameOverwritesWhenChosen() throws Exception {
        // The helper returns with the copy waiting on the overwrite prompt. Choosing overwrite
        // must leave Target with one entry holding the new text.
        FileManagerActivity activity = pasteOverAnExistingName();
        File target = new File(new File(MountManager.externalRoot.getPath()), "Target");
        OverwriteConfirmDialog prompt = (OverwriteConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("file_overwrite");
        assertNotNull(prompt);
        prompt.overwriteOption.setChecked(true);
        press(activity, "file_overwrite", DialogInterface.BUTTON_POSITIVE);

        assertEquals("[original.txt]", java.util.Arrays.toString(target.list()));
        assertEquals("new", read(new File(target, "original.txt")));
    }

    @Test
    public void backgroundLeavesTheCopyRunningUnderANotificationUntilItEnds() throws Exception {
        FileManagerActivity activity = pasteOverAnExistingName();
        File target = new File(new File(MountManager.externalRoot.getPath()), "Target");
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        // The copy waits for the overwrite prompt's answer meanwhile.
        press(activity, "copy_progress", DialogInterface.BUTTON_POSITIVE);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("copy_progress"));
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("NMMTaskProgressChannel0", shown.getChannelId());
        // The notification's RemoteViews are inflated with apply() so that their texts can be
        // searched for the operation's name.
        assertTrue(texts(shown.contentView.apply(activity, null)).contains("Copy"));

        ((OverwriteConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("file_overwrite")).overwriteOption.setChecked(true);
        // Answering the prompt lets the copy end, and its notification goes with it, back to zero.
        press(activity, "file_overwrite", DialogInterface.BUTTON_POSITIVE);

        assertEquals("new", read(new File(target, "original.txt")));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theDrawerListsACopyUnderTasksWhileItRuns() throws Exception {
        FileManagerActivity activity = pasteOverAnExistingName();
        // The copy waits for the overwrite prompt's answer meanwhile.
        press(activity, "copy_progress", DialogInterface.BUTTON_POSITIVE);
        // While the copy waits on the prompt, the drawer's Tasks group must list it as "Copy"
        // right under the header.
        RecyclerView drawer = FileManagerBrowsingTest.drawerGroup(activity, "Tasks");
        assertTrue(texts(drawer), texts(drawer).contains("Tasks\nCopy\n"));

        // The drawer is closed without animation, the prompt is cancelled so the copy ends, and
        // the drawer is reopened. The same list is then read again and must have no Tasks group at
        // all.
        activity.navDrawerBinding.drawer.closeDrawer(androidx.core.view.GravityCompat.START, false);
        press(activity, "file_overwrite", DialogInterface.BUTTON_NEGATIVE);
        activity.navDrawerBinding.drawer.openDrawer(androidx.core.view.GravityCompat.START, false);
        settle();
        assertFalse(texts(drawer), texts(drawer).contains("Tasks"));
    }

    @Test
    public void leavingTheAppDuringACopyKeepsItInTheForegroundServiceUntilTheAppReturns() throws Exception {
        File target = targetAndOriginal("new");
        write(new File(target, "original.txt"), "old");
        // The app's list of resumed activities is static: the earlier tests' screens, never
        // paused, would keep the app "visible".
        BaseApp.resumedActivities.clear();
        // The controller is kept so the test can pause, stop and restart the screen itself.
        ActivityController<FileManagerActivity> controller = Robolectric.buildActivity(FileManagerActivity.class).setup();
        FileManagerActivity activity = controller.get();
        settle();
        pasteInto(activity, "original.txt", R.id.bottom_action_copy, "Target");

        // The copy waits for the overwrite prompt's answer while the app leaves the screen.
        controller.pause().stop();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FileOperationService.class.getName(), started.getComponent().getClassName());
        ServiceController<FileOperationService> service = Robolectric.buildService(FileOperationService.class, started).create().startCommand(0, 1);
        assertEquals("NMMForegroundChannel0", shadowOf(service.get()).getLastForegroundNotification().getChannelId());
        // The static instance must point at the built service while it runs.
        assertTrue(FileOperationService.instance == service.get());

        // Coming back to the screen must make the service leave the foreground and stop itself.
        // Only destroying it clears the static instance.
        controller.start();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        service.destroy();
        assertNull(FileOperationService.instance);
        controller.resume();
        // Cancelling the prompt ends the waiting copy, so it does not carry over into later tests.
        press(activity, "file_overwrite", DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void pasteOverAnExistingNameKeepsBothWhenChosen() throws Exception {
        FileManagerActivity activity = pasteOverAnExistingName();
        OverwriteConfirmDialog prompt = (OverwriteConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("file_overwrite");
        prompt.keepBothOption.setChecked(true);
        press(activity, "file_overwrite", DialogInterface.BUTTON_POSITIVE);

        File target = new File(new File(MountManager.externalRoot.getPath()), "Target");
        String[] names = target.list();
        // Keeping both leaves two entries: the old file under its own name and the pasted one
        // under another name. The test reads whatever that name is.
        assertEquals(java.util.Arrays.toString(names), 2, names.length);
        assertEquals("old", read(new File(target, "original.txt")));
        for (String name : names) {
            if (!name.equals("original.txt")) {
                assertEquals("new", read(new File(target, name)));
            }
        }
    }

    @Test
    public void pasteOverAnExistingNameSkipsItWhenChosen() throws Exception {
        FileManagerActivity activity = pasteOverAnExistingName();
        OverwriteConfirmDialog prompt = (OverwriteConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("file_overwrite");
        ((android.widget.RadioButton) prompt.getDialog().findViewById(R.id.skip)).setChecked(true);
        press(activity, "file_overwrite", DialogInterface.BUTTON_POSITIVE);

        File target = new File(new File(MountManager.externalRoot.getPath()), "Target");
        // Skipping the only file leaves Target unchanged and lets the copy finish with its
        // progress dialog gone.
        assertEquals("[original.txt]", java.util.Arrays.toString(target.list()));
        assertEquals("old", read(new File(target, "original.txt")));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("copy_progress"));
    }

    @Test
    public void aCutFileSkippedOverAnExistingNameStaysWhereItWas() throws Exception {
        File target = targetAndOriginal("new");
        write(new File(target, "original.txt"), "old");
        FileManagerActivity activity = start();
        pasteInto(activity, "original.txt", R.id.bottom_action_cut, "Target");
        ((android.widget.RadioButton) dialog(activity, "file_overwrite").findViewById(R.id.skip)).setChecked(true);
        press(activity, "file_overwrite", DialogInterface.BUTTON_POSITIVE);

        // A skipped cut must leave the source in the root with its text and the existing file in
        // Target untouched.
        assertEquals("new", read(new File(new File(MountManager.externalRoot.getPath()), "original.txt")));
        assertEquals("old", read(new File(target, "original.txt")));
    }

    @Test
    public void aCutFolderPastedInItsOwnSubfolderStaysAndTheErrorShows() throws Exception {
        File box = new File(new File(MountManager.externalRoot.getPath()), "Box");
        assertTrue(new File(box, "inner").mkdirs());
        write(new File(box, "a.txt"), "kept");
        FileManagerActivity activity = start();
        longPress(activity, "Box");
        // Box is cut, then opened and its own subfolder inner opened, so the paste targets a
        // folder inside the one being moved.
        bottomAction(activity, R.id.bottom_action_cut);
        click(activity, "Box");
        click(activity, "inner");
        bottomAction(activity, R.id.bottom_action_paste);

        assertEquals("kept", read(new File(box, "a.txt")));
        // Nothing may be moved: a.txt stays in Box, inner stays empty, and the latest dialog shows
        // the error.
        assertEquals("[]", java.util.Arrays.toString(new File(box, "inner").list()));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Can't move a folder into itself"));
    }

    @Test
    public void abortStopsTheCopyWaitingOnTheOverwritePrompt() throws Exception {
        FileManagerActivity activity = pasteOverAnExistingName();
        // The negative button of the progress dialog is Abort. The overwrite prompt stays up and
        // still has to be answered before the copy stops.
        press(activity, "copy_progress", DialogInterface.BUTTON_NEGATIVE);
        // Unlike Background, Abort leaves no notification behind.
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        press(activity, "file_overwrite", DialogInterface.BUTTON_NEGATIVE);

        File target = new File(new File(MountManager.externalRoot.getPath()), "Target");
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("copy_progress"));
        // The abort leaves the existing file's old text in place.
        assertEquals("old", read(new File(target, "original.txt")));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void moveToTheFolderChosenInTheChooser() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File target = targetAndOriginal("parcel");
        FileManagerActivity activity = start();
        longPress(activity, "original.txt");

        // The move-to action opens a folder chooser under tag "move_to", which chooseFolder
        // drives.
        bottomAction(activity, R.id.bottom_action_move_to);
        chooseFolder(activity, "move_to", "Target");

        assertEquals("parcel", read(new File(target, "original.txt")));
        assertFalse(new File(root, "original.txt").exists());
        assertFalse(rows(activity), rows(activity).contains("original.txt"));
    }

    /** Opens the folder name in the folder chooser shown under tag and confirms it. */
    static void chooseFolder(FileManagerActivity activity, String tag, String name) throws Exception {
        // A row matches when its first text is exactly the name, because texts() puts a newline
        // after every TextView; the last matching row wins. The row is clicked, then the chooser's
        // positive button.
        AlertDialog chooser = dialog(activity, tag);
        RecyclerView folders = chooser.findViewById(R.id.rv_file_chooser);
        View row = null;
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (texts(folders.getChildAt(i)).startsWith(name + "\n")) {
                row = folders.getChildAt(i);
            }
        }
        assertNotNull(texts(folders), row);
        row.performClick();
        settle();
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Copies original.txt into Target, which holds a file of that name: the prompt asks. */
    static FileManagerActivity pasteOverAnExistingName() throws Exception {
        File target = targetAndOriginal("new");
        write(new File(target, "original.txt"), "old");
        FileManagerActivity activity = start();
        pasteInto(activity, "original.txt", R.id.bottom_action_copy, "Target");
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("file_overwrite"));
        return activity;
    }

    /**
     * Creates the file or empties an existing one, then writes the text as UTF-8; the parent
     * folder must already exist.
     */
    static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** Makes Target and original.txt (holding the text) under the root; Target. */
    static File targetAndOriginal(String text) throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File target = new File(root, "Target");
        assertTrue(target.mkdirs());
        write(new File(root, "original.txt"), text);
        return target;
    }

    static void bottomAction(FileManagerActivity activity, int id) throws Exception {
        // The item taken from the bottom toolbar's menu is handed straight to the activity's
        // listener, as a tap on it would be.
        activity.onMenuItemClick(activity.mainBinding.bottomToolbar.getMenu().findItem(id));
        settle();
    }

    /** Copies or cuts (action) the row, opens the folder's row and pastes. */
    static void pasteInto(FileManagerActivity activity, String name, int action, String folder) throws Exception {
        longPress(activity, name);
        bottomAction(activity, action);
        click(activity, folder);
        bottomAction(activity, R.id.bottom_action_paste);
    }

    static void press(FileManagerActivity activity, String tag, int button) throws Exception {
        dialog(activity, tag).getButton(button).performClick();
        settle();
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * setup() takes the activity through create, start and resume; the settle lets the first
     * folder listing arrive.
     */
    static FileManagerActivity start() throws Exception {
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Lets the operation threads and the main looper take turns. */
    static void settle() throws Exception {
        // Twenty rounds of 30 ms of real sleep give background threads wall time, about 600 ms per
        // call. Each round also moves the main looper clock 100 ms, 2 s in all, running posted and
        // delayed work that falls due.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void longPress(FileManagerActivity activity, String name) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv_file_page);
        // Matches any row whose text contains the name, so a name that is part of an earlier row's
        // text picks that row instead.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performLongClick();
                settle();
                return;
            }
        }
        // Only laid-out rows are searched, so a row that is off screen fails here. The message
        // lists the visible rows and the title text.
        throw new AssertionError(name + " not in " + rows(activity) + " of " + ((TextView) activity.findViewById(R.id.tv_title)).getText());
    }

    static void click(FileManagerActivity activity, String name) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv_file_page);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Needs the name at the end of one TextView's text, so "Box" does not match a row
            // whose only text is "Boxes".
            if (texts(list.getChildAt(i)).contains(name + "\n")) {
                list.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(name + " not in " + rows(activity) + " of " + ((TextView) activity.findViewById(R.id.tv_title)).getText());
    }

    /**
     * Fails with the tag as message when no fragment has that tag, and casts its dialog to
     * AlertDialog.
     */
    static AlertDialog dialog(FileManagerActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    static String rows(FileManagerActivity activity) {
        // Reads only the rows the RecyclerView has laid out as children, which is why the class
        // asks for a tall screen.
        RecyclerView list = activity.findViewById(R.id.rv_file_page);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(texts(list.getChildAt(i))).append('\n');
        }
        return out.toString();
    }

    static java.util.List<View> buttons(View view, java.util.List<View> found) {
        // Collects CircularProgressButton views depth first, does not look inside one it has
        // matched, and returns the same list it was given.
        if (view instanceof com.dd.CircularProgressButton) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Each TextView, including subclasses such as buttons and check boxes, adds its text and a
        // newline. Groups add their children's texts in order, and any other view adds nothing.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
