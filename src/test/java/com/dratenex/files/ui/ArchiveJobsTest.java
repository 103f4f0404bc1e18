/*
 * Drives the file manager activity under Robolectric through archive jobs: mounting an archive
 * when it is tapped, extracting, creating, testing, and reading or writing encrypted 7z and zip
 * files. Each test first writes its archives into the external storage root with java.util.zip,
 * Commons Compress or its own helpers. It then starts the activity, works the dialogs by their
 * fragment tags, and waits with settleUntil until the background job and the listing have caught
 * up. Results are read back from disk with the same libraries or from the row texts. The @After
 * method detaches mounts under the fake root's archives path and deletes every name the tests use,
 * because both the mounts and the storage root outlive a single test.
 */
package com.dratenex.files.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.compress.PasswordRequiredException;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.apache.commons.compress.compressors.xz.XZCompressorOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import androidx.fragment.app.Fragment;

import app.dialogs.ArchiveOptionsDialog;
import app.dialogs.BatchRenameDialog;
import app.dialogs.CreateArchiveDialog;
import app.dialogs.OverwriteConfirmDialog;

import app.mount.MountManager;
import app.mount.MountNode;
import com.dratenex.files.operations.OperationRunner;
import in.mfile.R;

import static com.dratenex.files.ui.FileOperationsTest.bottomAction;
import static com.dratenex.files.ui.FileOperationsTest.chooseFolder;
import static com.dratenex.files.ui.FileOperationsTest.click;
import static com.dratenex.files.ui.FileOperationsTest.dialog;
import static com.dratenex.files.ui.FileOperationsTest.longPress;
import static com.dratenex.files.ui.FileOperationsTest.press;
import static com.dratenex.files.ui.FileOperationsTest.read;
import static com.dratenex.files.ui.FileOperationsTest.remove;
import static com.dratenex.files.ui.FileOperationsTest.rows;
import static com.dratenex.files.ui.FileOperationsTest.settle;
import static com.dratenex.files.ui.FileOperationsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Archive jobs from the file manager, on archives made under the storage root. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ArchiveJobsTest {

    /**
     * Mounts are detached and closed before the files are deleted, so the next test starts with
     * neither a mount node nor a leftover archive from this one.
     */
    @After
    public void removeWhatTheTestsMade() throws Exception {
        // The mounts live as long as the process, and the storage root is the same for every test.
        MountManager mounts = MountManager.getInstance();
        // Only mounts whose path lies under the fake root's archives folder are taken down; any
        // other mount in the process-wide manager is left as it is.
        for (MountNode node : mounts.listMounts()) {
            if (node.path.isUnder(MountManager.fakeRoot.resolve("archives"))) {
                // The node is first unhooked from the root node's tree by its mount point and then
                // closed, so the tree never holds a closed node.
                MountManager.removeNode(mounts.rootNode, node.mountPoint);
                node.close();
            }
        }
        File root = new File(MountManager.externalRoot.getPath());
        // These are the nine formats the create dialog is checked for, so each archive made from
        // tune.txt is named "tune.txt." plus the format, for example tune.txt.tar.gz.
        for (String format : new String[]{"7z", "zip", "tar", "tar.gz", "tar.bz2", "tar.xz", "gz", "bz2", "xz"}) {
            remove(new File(root, "tune.txt." + format));
        }
        // These are the remaining names, folders included; "tune.txt" covers both the source file
        // and the folder that bz2 extraction makes under the same name.
        for (String name : new String[]{"docs.zip", "docs", "Pack", "Pack.zip", "Pack.tar.gz", "Pack.7z", "song.txt.gz", "bundle.tar.xz", "Out", "secret.7z", "secret", "cyr.zip", "tune.txt"}) {
            remove(new File(root, name));
        }
    }

    /**
     * Builds a zip from alternating name and text pairs, with i stepping by two, so
     * ("notes/a.txt", "hello", "b.txt", "bee") gives two entries, and a name with a slash shows up
     * as a folder once mounted. An odd count of arguments makes i + 1 run past the array and
     * throw.
     */
    static File zip(File file, String... namesAndTexts) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                // putNextEntry closes the entry before it, and closing the stream at the end of
                // the try finishes the last entry and writes the central directory.
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        // The file is returned so that a caller can keep it, as the rewrite test does to reopen
        // the zip after unmounting.
        return file;
    }

    static void secret7z(File file) throws Exception {
        // The archive is encrypted with this password, and the extract and copy tests answer the
        // prompt with the same text. It holds the single entry vault.txt with the text "gold".
        try (SevenZOutputFile out = new SevenZOutputFile(file, "opensesame".toCharArray())) {
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            entry.setName("vault.txt");
            out.putArchiveEntry(entry);
            out.write("gold".getBytes(StandardCharsets.UTF_8));
            out.closeArchiveEntry();
        }
    }

    static String read7z(File file, String name, String password) throws Exception {
        // A null password is passed through as no password, so opening an encrypted archive this
        // way throws PasswordRequiredException, which the 7z password test expects.
        try (SevenZFile sevenZ = SevenZFile.builder().setFile(file).setPassword(password == null ? null : password.toCharArray()).get()) {
            // Entries are walked in archive order, and the text of the first entry whose name
            // matches is returned. If no entry matches, the method returns null.
            for (SevenZArchiveEntry entry = sevenZ.getNextEntry(); entry != null; entry = sevenZ.getNextEntry()) {
                if (entry.getName().equals(name)) {
                    // The buffer is sized from the entry's recorded size, and its int cast limits
                    // this helper to small test entries.
                    byte[] data = new byte[(int) entry.getSize()];
                    sevenZ.read(data);
                    return new String(data, StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /** Lets the operations run until they ended and done holds, a busy machine taking longer. */
    static void settleUntil(BooleanSupplier done) throws Exception {
        // The loop runs up to ten settle rounds and stops early only when the condition holds and
        // the runner has no operation left. A condition such as a file existing can already be
        // true while the job that writes it is still running. After ten rounds it returns without
        // failing, which leaves the next assertion to report what is missing.
        for (int i = 0; i < 10 && !(done.getAsBoolean() && OperationRunner.executor.runningOperations.isEmpty()); i++) {
            settle();
        }
    }

    static boolean exists(File file) {
        // A zero-length file does not count, so a file that a failed copy leaves empty is not
        // taken as the result.
        return file.exists() && file.length() > 0;
    }

    /** The menu of the mounted archive's row under the drawer's mount points. */
    static ListView mountMenu(FileManagerActivity activity, String name) throws Exception {
        // Opens the drawer's "Mount points" group; the settle calls let the drawer and then the
        // popup lay out before they are looked up.
        RecyclerView drawer = FileManagerBrowsingTest.drawerGroup(activity, "Mount points");
        settle();
        // The row is found by the archive's name, and its overflow button opens the popup. Tests
        // then click items by position: 0 for archive options and the last item for the action the
        // rewrite test confirms.
        FileManagerBrowsingTest.child(drawer, name).findViewById(R.id.action_overflow).performClick();
        settle();
        return FileManagerBrowsingTest.popupMenu();
    }

    /** Waits for the password prompt and answers it. */
    static void answerPassword(String password) throws Exception {
        // The prompt comes only when the background job reaches encrypted data, so the wait must
        // outlast it. Checking for the password field keeps an earlier dialog, such as an error or
        // overwrite dialog, from being taken for the prompt.
        settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_password) != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.et_password)).setText(password);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Copies the entry of the mounted archive, goes back and pastes it into Out (not yet settled). */
    static void copyOutToOut(FileManagerActivity activity, String name) throws Exception {
        // Selects the entry and marks it for copying, then goes back out of the archive to the
        // listing that holds it and opens Out.
        longPress(activity, name);
        bottomAction(activity, R.id.bottom_action_copy);
        FileManagerBrowsingTest.back(activity);
        settle();
        click(activity, "Out");
        // Paste is invoked straight through the activity's menu handler. No settle follows, so the
        // caller can answer a password or overwrite prompt while the job waits on it.
        activity.onMenuItemClick(activity.mainBinding.bottomToolbar.getMenu().findItem(R.id.bottom_action_paste));
    }

    /** Makes the folder Pack, which holds c.txt ("sea"). */
    static void pack(File root) throws Exception {
        File pack = new File(root, "Pack");
        // mkdirs returns false if Pack already exists, so the test fails at once if a previous
        // test's folder survived cleanup.
        assertTrue(pack.mkdirs());
        FileOperationsTest.write(new File(pack, "c.txt"), "sea");
    }

    /** Opens the create archive dialog for the row name. */
    static CreateArchiveDialog createDialog(FileManagerActivity activity, String name) throws Exception {
        longPress(activity, name);
        bottomAction(activity, R.id.bottom_action_archive);
        // The dialog fragment is returned so that tests can set fields through its binding and
        // view model. Its OK button is still reached through dialog(activity, "create_archive").
        return (CreateArchiveDialog) activity.getSupportFragmentManager().findFragmentByTag("create_archive");
    }

    @Test
    public void tappingAZipMountsItAsAFolder() throws Exception {
        // The zip holds a file under notes/ and one at the top, so the mounted view must show a
        // folder row built from the entry path as well as the plain file.
        File root = new File(MountManager.externalRoot.getPath());
        zip(new File(root, "docs.zip"), "notes/a.txt", "hello", "b.txt", "bee");
        FileManagerActivity activity = start();

        click(activity, "docs.zip");
        settleUntil(() -> rows(activity).contains("b.txt\n"));

        assertTrue(rows(activity), rows(activity).contains("notes\n"));
        assertTrue(rows(activity), rows(activity).contains("b.txt\n"));
        // The toolbar's Archive options, shown inside the archive, opens its dialog.
        assertTrue(activity.mainBinding.toolbar.getMenu().performIdentifierAction(R.id.toolbar_archive_options, 0));
        settle();
        // The dialog must be both present and added, so a fragment that was created and removed
        // does not pass.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ArchiveOptionsDialog && f.isAdded()));
    }

    @Test
    public void archiveOptionsOfAWritableZipSayItIsNotReadOnly() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        zip(new File(root, "docs.zip"), "b.txt", "bee");
        FileManagerActivity activity = start();
        click(activity, "docs.zip");
        settleUntil(() -> rows(activity).contains("b.txt\n"));

        assertTrue(activity.mainBinding.toolbar.getMenu().performIdentifierAction(R.id.toolbar_archive_options, 0));
        settle();
        ArchiveOptionsDialog options = null;
        // The loop keeps the last options dialog among the fragments, and the test expects one to
        // exist.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArchiveOptionsDialog) {
                options = (ArchiveOptionsDialog) fragment;
            }
        }
        // The view's texts come back line by line, so a label and its value show as consecutive
        // lines, for example "Format\nzip\n".
        String shown = FileOperationsTest.texts(options.getDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("Format\nzip\n"));
        assertTrue(shown, shown.contains("Read-only\nNo\n"));
    }

    @Test
    public void extractToAFolderNamedAfterTheArchive() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        zip(new File(root, "docs.zip"), "notes/a.txt", "hello", "b.txt", "bee");
        FileManagerActivity activity = start();

        longPress(activity, "docs.zip");
        bottomAction(activity, R.id.bottom_action_unarchive);
        // the folder's name shows in plain text under its label
        com.google.android.material.textfield.TextInputLayout name = dialog(activity, "unarchive").findViewById(R.id.til_name);
        // The field is checked as a visible text field with its hint, and its default value is the
        // archive's name without ".zip".
        assertEquals("Folder name", name.getHint().toString());
        assertFalse(name.getEditText().getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        assertEquals("docs", name.getEditText().getText().toString());
        dialog(activity, "unarchive").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for both the extracted file on disk and the refreshed listing row, since
        // the two can lag each other.
        settleUntil(() -> exists(new File(root, "docs/b.txt")) && rows(activity).contains("docs\n"));

        assertEquals("hello", read(new File(root, "docs/notes/a.txt")));
        assertEquals("bee", read(new File(root, "docs/b.txt")));
        assertTrue(rows(activity), rows(activity).contains("docs\n"));
    }

    @Test
    public void extractToTheFolderChosenWithBrowse() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        zip(new File(root, "docs.zip"), "notes/a.txt", "hello", "b.txt", "bee");
        assertTrue(new File(root, "Out").mkdirs());
        FileManagerActivity activity = start();

        longPress(activity, "docs.zip");
        bottomAction(activity, R.id.bottom_action_unarchive);
        AlertDialog unarchive = dialog(activity, "unarchive");
        // Browse opens the "select_path" chooser, and choosing Out writes its full path into the
        // unarchive dialog, as the next assertion reads from the dialog's texts.
        unarchive.findViewById(R.id.btn_select_path).performClick();
        settle();
        chooseFolder(activity, "select_path", "Out");
        String shown = FileOperationsTest.texts(unarchive.getWindow().getDecorView());
        assertTrue(shown, shown.contains(new File(root, "Out").getPath() + "\n"));
        unarchive.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Extracting into a chosen folder still makes a docs subfolder named after the archive, so
        // the files end up in Out/docs.
        settleUntil(() -> exists(new File(root, "Out/docs/b.txt")));

        assertEquals("hello", read(new File(root, "Out/docs/notes/a.txt")));
        assertEquals("bee", read(new File(root, "Out/docs/b.txt")));
    }

    @Test
    public void createInTheFolderChosenWithBrowse() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        pack(root);
        assertTrue(new File(root, "Out").mkdirs());
        FileManagerActivity activity = start();

        CreateArchiveDialog create = createDialog(activity, "Pack");
        // The spinner is set by the format's index in the view model's list, so the test does not
        // depend on the order the formats are offered in. The settle lets the dialog apply the
        // change before the next step.
        create.binding.fourthSpinner.setSelection(create.viewModel.options.formats.indexOf("zip"));
        settle();
        // The add button opens the same folder chooser, and the chosen path then shows in the
        // status view.
        create.binding.btnAdd.performClick();
        settle();
        chooseFolder(activity, "select_path", "Out");
        assertEquals(new File(root, "Out").getPath(), create.binding.status.getText().toString());
        dialog(activity, "create_archive").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleUntil(() -> exists(new File(root, "Out/Pack.zip")));

        try (ZipFile zip = new ZipFile(new File(root, "Out/Pack.zip"))) {
            // The entry path starts with "Pack/", so the archive holds the selected folder itself
            // and not only its contents.
            assertEquals("sea", new String(zip.getInputStream(zip.getEntry("Pack/c.txt")).readAllBytes(), StandardCharsets.UTF_8));
        }
        // Because a target folder was chosen, nothing is written next to the source.
        assertFalse(new File(root, "Pack.zip").exists());
    }

    @Test
    public void createAZipOfTheSelectedFolder() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File pack = new File(root, "Pack");
        assertTrue(new File(pack, "sub").mkdirs());
        FileOperationsTest.write(new File(pack, "sub/c.txt"), "sea");
        FileManagerActivity activity = start();

        CreateArchiveDialog create = createDialog(activity, "Pack");
        create.binding.fourthSpinner.setSelection(create.viewModel.options.formats.indexOf("zip"));
        settle();
        // After zip is picked, the default name ends in .zip; before any change it is Pack.7z, as
        // the 7z password test shows.
        assertEquals("Pack.zip", create.binding.firstInput.getText().toString());
        dialog(activity, "create_archive").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleUntil(() -> rows(activity).contains("Pack.zip\n"));

        try (ZipFile zip = new ZipFile(new File(root, "Pack.zip"))) {
            // The nested file keeps its full path under the folder, so subfolders are archived
            // recursively.
            assertEquals("sea", new String(zip.getInputStream(zip.getEntry("Pack/sub/c.txt")).readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(rows(activity), rows(activity).contains("Pack.zip\n"));
    }

    @Test
    public void deletingRenamingAndAddingInAMountedZipRewriteItWhenUnmounted() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        // The zip is kept so it can be reopened after unmounting, because the changes made in the
        // mount reach the file only then.
        File archive = zip(new File(root, "docs.zip"), "notes/a.txt", "hello", "b.txt", "bee");
        FileManagerActivity activity = start();
        click(activity, "docs.zip");
        settleUntil(() -> rows(activity).contains("b.txt\n"));

        longPress(activity, "b.txt");
        bottomAction(activity, R.id.bottom_action_delete);
        press(activity, "delete_confirm", DialogInterface.BUTTON_POSITIVE);
        // The row is gone right after the confirm, before any settle, so the mounted listing
        // updates without waiting for a job.
        assertFalse(rows(activity), rows(activity).contains("b.txt\n"));
        longPress(activity, "notes");
        bottomAction(activity, R.id.bottom_action_rename);
        BatchRenameDialog rename = (BatchRenameDialog) activity.getSupportFragmentManager().findFragmentByTag("batch_rename");
        rename.binding.firstInput.setText("memo");
        // The rename is confirmed twice: once in the batch rename dialog and once in the dialog
        // that follows it, which the next line presses.
        press(activity, "batch_rename", DialogInterface.BUTTON_POSITIVE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        activity.findViewById(R.id.fab_new_folder).performClick();
        settle();
        AlertDialog folder = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) folder.findViewById(R.id.et_input)).setText("Extra");
        // A new folder is made inside the mounted zip through the new-folder button and its name
        // prompt.
        folder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(rows(activity), rows(activity).contains("memo\n") && rows(activity).contains("Extra\n"));

        ListView menu = mountMenu(activity, "docs.zip");
        // The last item of the mount's menu is chosen and then confirmed. Afterwards the listing
        // shows docs.zip again, with the archive unmounted and rewritten.
        menu.performItemClick(null, menu.getCount() - 1, 0);
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleUntil(() -> rows(activity).contains("docs.zip\n"));

        try (ZipFile zip = new ZipFile(archive)) {
            // Each of the three edits is checked on disk: the deleted entry and the old path are
            // missing, and the renamed folder still holds a.txt's text.
            assertNull(zip.getEntry("b.txt"));
            assertNull(zip.getEntry("notes/a.txt"));
            assertEquals("hello", new String(zip.getInputStream(zip.getEntry("memo/a.txt")).readAllBytes(), StandardCharsets.UTF_8));
            // An empty folder is stored as its own entry with a trailing slash, which is how it
            // survives the rewrite.
            assertTrue(zip.getEntry("Extra/").isDirectory());
        }
        assertTrue(rows(activity), rows(activity).contains("docs.zip\n"));
    }

    @Test
    public void tappingAGzipShowsTheFileItHolds() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        // A bare gzip has no entry names, so the listing shows the one file named after the
        // archive minus ".gz".
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(new File(root, "song.txt.gz")))) {
            out.write("la la".getBytes(StandardCharsets.UTF_8));
        }
        FileManagerActivity activity = start();

        click(activity, "song.txt.gz");
        settleUntil(() -> rows(activity).contains("song.txt\n"));

        assertTrue(rows(activity), rows(activity).contains("song.txt\n"));
    }

    /** Writes a tar holding one entry, "xyz", into the compressed stream. */
    private static void tarOfXyz(java.io.OutputStream compressed, String name) throws Exception {
        // Closing the tar stream also closes the compressed stream under it, which finishes the xz
        // or gzip data.
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(compressed)) {
            TarArchiveEntry entry = new TarArchiveEntry(name);
            // A tar header records the size before the data, so the size must be set to the three
            // bytes of "xyz" before the entry is put.
            entry.setSize(3);
            out.putArchiveEntry(entry);
            out.write("xyz".getBytes(StandardCharsets.UTF_8));
            out.closeArchiveEntry();
        }
    }

    @Test
    public void tappingATarXzShowsTheTarsContent() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        // The entry is nested, so the mount first shows the folder inner and x.txt only after it
        // is opened.
        tarOfXyz(new XZCompressorOutputStream(new FileOutputStream(new File(root, "bundle.tar.xz"))), "inner/x.txt");
        FileManagerActivity activity = start();

        click(activity, "bundle.tar.xz");
        settleUntil(() -> rows(activity).contains("inner\n"));

        assertTrue(rows(activity), rows(activity).contains("inner\n"));
        click(activity, "inner");
        assertTrue(rows(activity), rows(activity).contains("x.txt\n"));
    }

    @Test
    public void aNewFileMadeInAMountedTarGzIsAFile() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        tarOfXyz(new GZIPOutputStream(new FileOutputStream(new File(root, "bundle.tar.gz"))), "x.txt");
        FileManagerActivity activity = start();
        click(activity, "bundle.tar.gz");
        settleUntil(() -> rows(activity).contains("x.txt\n"));

        // The file is made with the new-file button inside the mounted tar.gz, and the listing is
        // expected to show it afterwards.
        RemoteFileSystemsTest.makeFromTheFab(activity, R.id.fab_new_file, "memo.txt");
        settleUntil(() -> rows(activity).contains("memo.txt\n"));

        // The new path is resolved in the directory the browser currently shows, and it must
        // report as a file and not as a directory.
        app.vfs.FilePath memo = ((app.archive.FileBrowserViewModel) activity.navigator.title.get()).currentDirectory().child("memo.txt");
        assertTrue(rows(activity), memo.isFile());
        assertFalse(memo.isDirectory());
    }

    @Test
    public void copyAnEntryOutOfAMountedZip() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        zip(new File(root, "docs.zip"), "notes/a.txt", "hello", "b.txt", "bee");
        assertTrue(new File(root, "Out").mkdirs());
        FileManagerActivity activity = start();
        click(activity, "docs.zip");
        settleUntil(() -> rows(activity).contains("b.txt\n"));

        copyOutToOut(activity, "b.txt");
        // The wait uses exists, so an empty file made when the copy starts does not end the wait
        // early.
        settleUntil(() -> exists(new File(root, "Out/b.txt")));

        assertEquals("bee", read(new File(root, "Out/b.txt")));
    }

    @Test
    public void tappingAnEntryOpensItForTheAppsThatViewIt() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        zip(new File(root, "docs.zip"), "notes/a.txt", "hello", "b.txt", "bee");
        FileManagerActivity activity = start();
        click(activity, "docs.zip");
        settleUntil(() -> rows(activity).contains("b.txt\n"));

        click(activity, "b.txt");
        settle();
        // The open-with sheet: the text editor, just once.
        app.picker.PickerDialogFragment sheet = (app.picker.PickerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("file_open_bottom_sheet");
        FileOpeningTest.appRow(sheet, com.dratenex.nmm.TextEditorActivity.class.getName()).performClick();
        settle();
        ((app.ui3.FileOpenDialog) sheet.getDialog()).negativeButton.performClick();
        settle();

        // The activity that was started is the view intent, and reading its data URI through the
        // content resolver must give the entry's text from inside the zip.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (BufferedReader in = new BufferedReader(new InputStreamReader(activity.getContentResolver().openInputStream(view.getData()), StandardCharsets.UTF_8))) {
            assertEquals("bee", in.readLine());
        }
    }

    @Test
    public void extractingAnEncrypted7zAsksForThePassword() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        secret7z(new File(root, "secret.7z"));
        FileManagerActivity activity = start();

        longPress(activity, "secret.7z");
        bottomAction(activity, R.id.bottom_action_unarchive);
        // No password is entered in the unarchive dialog; the prompt shows up only once extraction
        // starts, and answerPassword waits for it.
        dialog(activity, "unarchive").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answerPassword("opensesame");
        // As with zips, the extracted file lands in a folder named after the archive, here secret.
        settleUntil(() -> exists(new File(root, "secret/vault.txt")));

        assertEquals("gold", read(new File(root, "secret/vault.txt")));
    }

    @Test
    public void aPasswordEncryptsTheNew7z() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        pack(root);
        FileManagerActivity activity = start();

        CreateArchiveDialog create = createDialog(activity, "Pack");
        // With no format chosen, the dialog offers 7z, so the default name is the folder's name
        // plus ".7z".
        assertEquals("Pack.7z", create.binding.firstInput.getText().toString());
        // Both inputs are filled with the same text, and that text is the password that read7z
        // must use to read the archive back.
        create.binding.secondInput.setText("tide");
        create.binding.thirdInput.setText("tide");
        dialog(activity, "create_archive").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleUntil(() -> rows(activity).contains("Pack.7z\n"));

        assertEquals("sea", read7z(new File(root, "Pack.7z"), "Pack/c.txt", "tide"));
        try {
            // Reading without a password must throw PasswordRequiredException; if read7z returns
            // at all, the test fails here.
            read7z(new File(root, "Pack.7z"), "Pack/c.txt", null);
            fail("read without the password");
        } catch (PasswordRequiredException expected) {
        }
    }

    @Test
    public void copyingOutOfAMountedEncrypted7zAsksForThePasswordAgainAfterAWrongOne() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        secret7z(new File(root, "secret.7z"));
        assertTrue(new File(root, "Out").mkdirs());
        FileManagerActivity activity = start();
        click(activity, "secret.7z");
        settleUntil(() -> rows(activity).contains("vault.txt\n"));

        copyOutToOut(activity, "vault.txt");
        // A wrong password fails the copy, and the wait below looks for the next dialog without a
        // password field, which is the error dialog.
        answerPassword("guess");
        settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_password) == null);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = FileOperationsTest.texts(error.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Wrong Password"));
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The test leaves the archive and opens it again, so the second copy is a fresh try and
        // must ask for the password anew.
        FileManagerBrowsingTest.back(activity);
        settle();
        click(activity, "secret.7z");
        copyOutToOut(activity, "vault.txt");
        // the failed copy left its empty file, which the copy may overwrite
        settle();
        ((OverwriteConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("file_overwrite")).overwriteOption.setChecked(true);
        press(activity, "file_overwrite", DialogInterface.BUTTON_POSITIVE);
        answerPassword("opensesame");
        // exists needs a non-empty file, so the empty file left by the first try does not end this
        // wait.
        settleUntil(() -> exists(new File(root, "Out/vault.txt")));

        assertEquals("gold", read(new File(root, "Out/vault.txt")));
    }

    @Test
    public void aZipMadeWithAPasswordIsAesEncryptedAndCopiedOutWithIt() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        FileOperationsTest.write(new File(root, "tune.txt"), "do re mi");
        assertTrue(new File(root, "Out").mkdirs());
        FileManagerActivity activity = start();

        CreateArchiveDialog create = createDialog(activity, "tune.txt");
        create.binding.fourthSpinner.setSelection(create.viewModel.options.formats.indexOf("zip"));
        settle();
        create.binding.secondInput.setText("tide");
        create.binding.thirdInput.setText("tide");
        dialog(activity, "create_archive").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleUntil(() -> rows(activity).contains("tune.txt.zip\n"));
        try (net.lingala.zip4j.ZipFile zip = new net.lingala.zip4j.ZipFile(new File(root, "tune.txt.zip"))) {
            // zip4j reads the entry's header, and the method it reports must be AES and not the
            // older zip encryption.
            assertEquals(net.lingala.zip4j.model.enums.EncryptionMethod.AES, zip.getFileHeader("tune.txt").getEncryptionMethod());
        }

        click(activity, "tune.txt.zip");
        // Inside the encrypted zip, the entry's row is matched with the " *" that follows its name
        // in the encrypted archives here.
        settleUntil(() -> rows(activity).contains("tune.txt *\n"));
        copyOutToOut(activity, "tune.txt");
        answerPassword("tide");
        settleUntil(() -> exists(new File(root, "Out/tune.txt")));

        assertEquals("do re mi", read(new File(root, "Out/tune.txt")));
    }

    @Test
    public void theArchiveOptionsCharsetReadsTheNamesAgain() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        // The names are written in windows-1251, so java.util.zip does not set the UTF-8 flag, and
        // a reader that decodes with another charset shows them garbled.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(root, "cyr.zip")), Charset.forName("windows-1251"))) {
            out.putNextEntry(new ZipEntry("\u043f\u0440\u0438\u0432\u0435\u0442.txt"));
            out.write("hi".getBytes(StandardCharsets.UTF_8));
        }
        FileManagerActivity activity = start();
        click(activity, "cyr.zip");
        // The wait matches any row ending in ".txt", since the name it shows before the charset is
        // changed is not known in advance. The next line then checks that the proper name is not
        // yet shown.
        settleUntil(() -> rows(activity).contains(".txt\n"));
        assertFalse(rows(activity), rows(activity).contains("\u043f\u0440\u0438\u0432\u0435\u0442.txt\n"));

        ListView menu = mountMenu(activity, "cyr.zip");
        // The first item of the mount's menu opens the archive options dialog.
        menu.performItemClick(null, 0, 0);
        settle();
        ArchiveOptionsDialog options = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArchiveOptionsDialog) {
                options = (ArchiveOptionsDialog) fragment;
            }
        }
        // The charset name typed into this field is applied on OK, and the listing then reads the
        // names again with it.
        options.binding.mStatusView.setText("windows-1251");
        ((AlertDialog) options.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleUntil(() -> rows(activity).contains("\u043f\u0440\u0438\u0432\u0435\u0442.txt\n"));

        assertTrue(rows(activity), rows(activity).contains("\u043f\u0440\u0438\u0432\u0435\u0442.txt\n"));
    }
    @Test
    public void testingAGoodArchiveFindsNoErrors() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        // Only two entries are written; notes is a folder only by its path, so the result counts
        // two files.
        zip(new File(root, "docs.zip"), "notes/a.txt", "hello", "b.txt", "bee");
        FileManagerActivity activity = start();

        longPress(activity, "docs.zip");
        activity.onMenuItemClick(activity.mainBinding.bottomToolbar.getMenu().findItem(R.id.bottom_action_test_archive));
        // The result dialog is shown after the test job ends, so the wait is on its tag and not on
        // the listing.
        settleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("test_archive_result") != null);

        AlertDialog result = dialog(activity, "test_archive_result");
        String shown = FileOperationsTest.texts(result.getWindow().getDecorView());
        assertTrue(shown, shown.contains("No errors found\n"));
        assertTrue(shown, shown.contains("Files: 2\n"));
    }

    @Test
    public void testingADamagedArchiveListsTheBadEntry() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File pack = new File(root, "Pack.zip");
        byte[] data = "bee bee bee".getBytes(StandardCharsets.UTF_8);
        // a.txt is deflated, while b.txt is stored, so b.txt's bytes appear unchanged in the file
        // where a text replace can hit them.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pack))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("fine".getBytes(StandardCharsets.UTF_8));
            ZipEntry stored = new ZipEntry("b.txt");
            // A stored entry must have its size and CRC set before putNextEntry, because they are
            // written in the local header.
            stored.setMethod(ZipEntry.STORED);
            stored.setSize(data.length);
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(data);
            stored.setCrc(crc.getValue());
            out.putNextEntry(stored);
            out.write(data);
        }
        String bytes = new String(Files.readAllBytes(pack.toPath()), StandardCharsets.ISO_8859_1);
        // ISO-8859-1 maps each byte to one char and back unchanged, so only the three-byte change
        // is made. The stored CRC no longer matches b.txt's data, while a.txt's deflated bytes are
        // left as they were.
        Files.write(pack.toPath(), bytes.replace("bee bee bee", "bee bez bee").getBytes(StandardCharsets.ISO_8859_1));
        FileManagerActivity activity = start();

        longPress(activity, "Pack.zip");
        activity.onMenuItemClick(activity.mainBinding.bottomToolbar.getMenu().findItem(R.id.bottom_action_test_archive));
        settleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("test_archive_errors") != null);

        AlertDialog errors = dialog(activity, "test_archive_errors");
        String shown = FileOperationsTest.texts(errors.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Errors\n"));
        assertTrue(shown, shown.contains("b.txt"));
        // Only the damaged entry is listed; the good one must not appear in the errors.
        assertFalse(shown, shown.contains("a.txt"));

        // Leaving the app: the screen's state, the dialog's entries with it, is written to a
        // Parcel as the system keeps it.
        android.os.Bundle state = new android.os.Bundle();
        // The activity's state saving is run through reflection, as on leaving the app, and the
        // bundle is then written to a Parcel. The marshalled bytes must contain the bad entry's
        // name, so the dialog's list survives being saved.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "performSaveInstanceState",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.os.Bundle.class, state));
        android.os.Parcel parcel = android.os.Parcel.obtain();
        state.writeToParcel(parcel, 0);
        assertTrue(new String(parcel.marshall(), StandardCharsets.ISO_8859_1).contains("b.txt"));
        parcel.recycle();
    }

    @Test
    public void testingAnArchiveWhoseFirstEntryCannotBeReadListsIt() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File pack = new File(root, "Broken.zip");
        zip(pack, "a.txt", "hello hello hello");
        byte[] bytes = Files.readAllBytes(pack.toPath());
        // The first byte of a.txt's deflate data made an invalid block type: the read fails before
        // any progress is reported.
        int data = 30 + (bytes[26] & 0xFF) + (bytes[28] & 0xFF);
        bytes[data] = (byte) 0xFF;
        Files.write(pack.toPath(), bytes);
        FileManagerActivity activity = start();

        longPress(activity, "Broken.zip");
        activity.onMenuItemClick(activity.mainBinding.bottomToolbar.getMenu().findItem(R.id.bottom_action_test_archive));
        // The wait ends on either dialog, so a job that wrongly reports success ends the wait too,
        // and the next assertion fails it.
        settleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("test_archive_errors") != null
                || activity.getSupportFragmentManager().findFragmentByTag("test_archive_result") != null);

        // The broken first entry must lead to the errors dialog and never to the no-errors result.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("test_archive_result"));
        String shown = FileOperationsTest.texts(dialog(activity, "test_archive_errors").getWindow().getDecorView());
        assertTrue(shown, shown.contains("a.txt"));
    }

    @Test
    public void aTarPickedAfterAZipIsMade() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        FileOperationsTest.write(new File(root, "tune.txt"), "do re mi");
        FileManagerActivity activity = start();

        CreateArchiveDialog create = createDialog(activity, "tune.txt");
        create.binding.fourthSpinner.setSelection(create.viewModel.options.formats.indexOf("zip"));
        // The settle lets the dialog apply zip's options before the format changes again, which is
        // the order that leaves the encryption choice empty.
        settle();
        // a tar has no encryption methods, so the encryption spinner is left with no selection
        create.binding.fourthSpinner.setSelection(create.viewModel.options.formats.indexOf("tar"));
        settle();
        dialog(activity, "create_archive").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleUntil(() -> rows(activity).contains("tune.txt.tar\n"));

        assertTrue(rows(activity), rows(activity).contains("tune.txt.tar\n"));
    }

    @Test
    public void eachFormatTheCreateDialogOffersIsMadeAndReadBack() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        FileOperationsTest.write(new File(root, "tune.txt"), "do re mi");
        FileManagerActivity activity = start();

        // These are the same nine formats the cleanup removes. Each one is made from tune.txt,
        // opened, and checked, and each round returns to the root so the next long press finds
        // tune.txt.
        for (String format : new String[]{"7z", "zip", "tar", "tar.gz", "tar.bz2", "tar.xz", "gz", "bz2", "xz"}) {
            CreateArchiveDialog create = createDialog(activity, "tune.txt");
            // The format must be in the dialog's list; otherwise indexOf would return -1 and the
            // spinner would not select it.
            assertTrue(format, create.viewModel.options.formats.contains(format));
            create.binding.fourthSpinner.setSelection(create.viewModel.options.formats.indexOf(format));
            settle();
            dialog(activity, "create_archive").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String name = "tune.txt." + format;
            // name is a fresh local in each round, so the lambda captures that round's archive
            // name.
            settleUntil(() -> rows(activity).contains(name + "\n"));

            click(activity, name);
            settleUntil(() -> rows(activity).contains("tune.txt\n"));
            String title = ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
            // The title must end in the archive's path, so tapping it opened the archive itself
            // and not the listing that holds it.
            assertTrue(title, title.endsWith("/" + name));
            // "do re mi" is 8 bytes, so the first row must be tune.txt with size 8 B. For gz, bz2
            // and xz this is the one file named after the archive minus its extension; for the tar
            // formats it is the archived file.
            assertTrue(format + ": " + rows(activity), rows(activity).startsWith("tune.txt\n") && rows(activity).contains("8 B\n"));
            FileManagerBrowsingTest.back(activity);
            settle();
        }
    }

    @Test
    public void aMountedEncrypted7zKeepsWhatIsDeletedInIt() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        secret7z(new File(root, "secret.7z"));
        FileManagerActivity activity = start();
        click(activity, "secret.7z");
        settleUntil(() -> rows(activity).contains("vault.txt *\n"));

        longPress(activity, "vault.txt");
        bottomAction(activity, R.id.bottom_action_delete);
        // The delete is confirmed like any other, but the entry's row stays with its " *"
        // afterwards.
        press(activity, "delete_confirm", DialogInterface.BUTTON_POSITIVE);
        settle();

        // an encrypted archive is mounted read-only
        assertTrue(rows(activity), rows(activity).contains("vault.txt *\n"));
    }

    @Test
    public void extractingABz2NamesItsFileAfterTheArchive() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        // A bare bz2 holds no name, so what is extracted is named after the archive minus ".bz2".
        try (OutputStream out = new BZip2CompressorOutputStream(new FileOutputStream(new File(root, "tune.txt.bz2")))) {
            out.write("fa so la".getBytes(StandardCharsets.UTF_8));
        }
        FileManagerActivity activity = start();

        longPress(activity, "tune.txt.bz2");
        bottomAction(activity, R.id.bottom_action_unarchive);
        dialog(activity, "unarchive").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Extraction still makes a folder named after the archive, here tune.txt, and puts the
        // file of the same name inside it.
        settleUntil(() -> exists(new File(root, "tune.txt/tune.txt")));

        assertEquals("fa so la", read(new File(root, "tune.txt/tune.txt")));
    }
}
