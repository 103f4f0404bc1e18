package com.dratenex.files.ui;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.Authenticator;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpPrincipal;
import com.sun.net.httpserver.HttpServer;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.ftpserver.FtpServer;
import net.schmizz.sshj.common.KeyType;
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.archive.FileBrowserViewModel;
import com.dratenex.base.BaseApp;
import com.dratenex.files.db.AppDatabase;
import app.dialog5.FtpDialog;
import app.filechooser.FileChooserFragment;
import app.dialog5.HttpDialog;
import app.ui.binding.AccountFormBinding;
import app.dialog5.SftpDialog;
import app.filemanager.bridge.FileManagerListener;
import app.storagetype.StorageType;
import app.ui.binding.ConnectionFormBinding;
import app.ui.binding.ServerEditorBinding;
import app.mount.MountManager;
import app.storage.StorageEntry;
import app.vfs.DataSource;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import in.mfile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Network devices added in their dialogs, mounted from the drawer and used as file systems. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RemoteFileSystemsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FtpServer ftp;
    private SshServer ssh;
    private HttpServer dav;

    @After
    public void stopServers() throws Exception {
        if (ftp != null) {
            ftp.stop();
        }
        if (ssh != null) {
            ssh.stop(true);
        }
        if (dav != null) {
            dav.stop(0);
        }
    }

    @Test
    public void anFtpDeviceIsSavedMountedAndItsFilesReadWrittenRenamedAndDeleted() throws Exception {
        File served = folder.newFolder("ftp");
        FileOperationsTest.write(new File(served, "hello.txt"), "hi there");
        assertTrue(new File(served, "Docs").mkdir());
        int port = startFtp("alice", "secret", served);

        FileManagerActivity activity = FileOperationsTest.start();
        FtpDialog dialog = show(activity, StorageType.FTP);
        saveFtp(dialog, port, "alice", "secret", "Office FTP");

        // Saved with the remote devices.
        assertTrue(savedUri("Office FTP"), savedUri("Office FTP").startsWith("ftp://127.0.0.1:" + port));

        // The drawer lists it; a tap mounts it and the tab shows the served folder.
        drawerRow(activity, "Office FTP").performClick();
        String rows = rowsOnceListed(activity);
        assertTrue(rows, rows.contains("hello.txt"));
        assertTrue(rows, rows.contains("Docs"));

        FilePath dir = ((FileBrowserViewModel) activity.navigator.title.get()).currentDirectory();
        readWriteRenameMakeAndDelete(dir, served);
    }

    @Test
    public void anFtpDeviceEditedFromTheDrawerKeepsItsPlaceAndIsSavedAgain() throws Exception {
        FileManagerActivity activity = FileOperationsTest.start();
        FtpDialog dialog = show(activity, StorageType.FTP);
        ConnectionFormBinding form = (ConnectionFormBinding) dialog.binding;
        form.sizeInput.setText("127.0.0.1");
        form.startInput.setText("2121");
        form.pathInput.setText("Old FTP");
        save(dialog);
        int devices = activity.navigator.progress.size();

        pressButton(drawerRow(activity, "Old FTP"));
        android.widget.ListView menu = FileManagerBrowsingTest.popupMenu();
        menu.performItemClick(null, 0, 0);
        settle();
        FtpDialog edit = null;
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FtpDialog && fragment != dialog) {
                edit = (FtpDialog) fragment;
            }
        }
        ConnectionFormBinding editForm = (ConnectionFormBinding) edit.binding;
        assertEquals("127.0.0.1", editForm.sizeInput.getText().toString());
        assertEquals("2121", editForm.startInput.getText().toString());
        editForm.pathInput.setText("New FTP");
        editForm.startInput.setText("2222");
        save(edit);

        assertEquals(devices, activity.navigator.progress.size());
        assertEquals("", savedUri("Old FTP"));
        assertTrue(savedUri("New FTP"), savedUri("New FTP").startsWith("ftp://127.0.0.1:2222"));

        // Another new device is saved beside it, not in its place.
        FtpDialog other = show(activity, StorageType.FTP);
        ConnectionFormBinding otherForm = (ConnectionFormBinding) other.binding;
        otherForm.sizeInput.setText("127.0.0.1");
        otherForm.pathInput.setText("Other FTP");
        save(other);
        assertEquals(devices + 1, activity.navigator.progress.size());
        assertTrue(savedUri("New FTP"), savedUri("New FTP").startsWith("ftp://127.0.0.1:2222"));
        assertTrue(savedUri("Other FTP"), savedUri("Other FTP").startsWith("ftp://127.0.0.1"));
    }

    @Test
    public void aSavedDeviceRemovedAmongTheChoosersPlacesOrInTheDrawerIsGoneFromThemAndTheDatabase() throws Exception {
        FileOperationsTest.write(new File(MountManager.externalRoot.getPath(), "parcel.txt"), "p");
        FileManagerActivity activity = FileOperationsTest.start();
        saveFtp(show(activity, StorageType.FTP), 2121, "ann", "secret", "Drawer FTP");
        saveFtp(show(activity, StorageType.FTP), 2121, "ann", "secret", "Spare FTP");

        // Among the places of the Move to chooser, the device's button removes it, once confirmed.
        FileOperationsTest.longPress(activity, "parcel.txt");
        FileOperationsTest.bottomAction(activity, R.id.bottom_action_move_to);
        FileChooserFragment chooser = (FileChooserFragment) activity.getSupportFragmentManager().findFragmentByTag("move_to");
        pressButton(place(chooser, "Spare FTP"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        for (Object place : chooser.viewModel.mountPoints) {
            assertFalse("Spare FTP".equals(((app.storage.StorageItem) place).getLabel()));
        }
        assertEquals("", savedUri("Spare FTP"));
        chooser.dismiss();

        // The drawer's Remove, in the device's menu, does the same there.
        pressButton(drawerRow(activity, "Drawer FTP"));
        FileManagerBrowsingTest.popupMenu().performItemClick(null, 1, 1);
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(null, drawerRow(activity, "Drawer FTP"));
        assertEquals("", savedUri("Drawer FTP"));
    }

    /** Clicks the row's image button (its menu, or its remove button). */
    static void pressButton(View row) throws Exception {
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            if (((ViewGroup) row).getChildAt(i) instanceof android.widget.ImageButton) {
                ((ViewGroup) row).getChildAt(i).performClick();
            }
        }
        settle();
    }

    @Test
    public void aSavedFtpDeviceMountsWithItsKeptPasswordOnAFreshScreen() throws Exception {
        File served = folder.newFolder("kept");
        FileOperationsTest.write(new File(served, "kept.txt"), "k");
        int port = startFtp("dora", "secret", served);
        org.robolectric.android.controller.ActivityController<FileManagerActivity> controller = Robolectric.buildActivity(FileManagerActivity.class).setup();
        settle();
        FtpDialog dialog = show(controller.get(), StorageType.FTP);
        saveFtp(dialog, port, "dora", "secret", "Kept FTP");
        // The password is kept in the saved address, as the dialog builds it.
        assertTrue(savedUri("Kept FTP"), savedUri("Kept FTP").contains("password=secret"));

        // A new screen with its own models lists the devices from the database again.
        controller.pause().stop().destroy();
        FileManagerActivity again = FileOperationsTest.start();
        drawerRow(again, "Kept FTP").performClick();

        assertTrue(rowsOnceListed(again).contains("kept.txt"));
    }

    @Test
    public void anFtpFileGetsTheTimeSetOnItOutsideUtc() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        try {
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+02:00"));
            FileManagerActivity activity = ftpServing("dated", "plan.txt", "secret", "Dated FTP");
            assertTrue(rowsOnceListed(activity).contains("plan.txt"));

            FilePath dir = ((FileBrowserViewModel) activity.navigator.title.get()).currentDirectory();
            DataSource source = FileSystemRegistry.resolve(dir);
            // 2001-09-09 01:46:40 UTC, which MFMT carries as UTC whatever the device's zone.
            assertTrue(source.fileSystem.setLastModified(source.mountPoint, dir.resolve("plan.txt"), 1000000000000L));
            assertEquals(1000000000000L, new File(folder.getRoot(), "dated/plan.txt").lastModified());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anFtpDeviceAddedAndMountedInTheMoveToChooserShowsInTheOpenDrawer() throws Exception {
        File served = folder.newFolder("chosen");
        FileOperationsTest.write(new File(served, "inbox.txt"), "in");
        int port = startFtp("gail", "secret", served);
        File parcel = new File(MountManager.externalRoot.getPath(), "parcel.txt");
        FileOperationsTest.write(parcel, "p");

        // "Move to" opens the folder chooser over the file manager; its add button lists the
        // kinds of storage.
        FileManagerActivity activity = FileOperationsTest.start();
        saveFtp(addFromTheChooser(activity, "parcel.txt", StorageType.FTP, FtpDialog.class), port, "gail", "secret", "Chosen FTP");

        // The open file manager's drawer lists the device at once.
        assertNotNull(drawerRow(activity, "Chosen FTP"));
        activity.navDrawerBinding.drawer.closeDrawer(GravityCompat.START);

        // Picked among the chooser's places, it is mounted and listed there, and the drawer shows
        // the mount among its mount points.
        FileChooserFragment chooser = (FileChooserFragment) activity.getSupportFragmentManager().findFragmentByTag("move_to");
        place(chooser, "Chosen FTP").performClick();
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < 10 && !listed.contains("inbox.txt"); i++) {
            settle();
            listed.clear();
            for (Object entry : chooser.viewModel.entries) {
                listed.add(((StorageEntry) entry).name);
            }
        }
        assertEquals(Collections.singletonList("inbox.txt"), listed);
        RecyclerView mounts = FileManagerBrowsingTest.drawerGroup(activity, "Mount points");
        List<String> shown = new ArrayList<>();
        FileManagerBrowsingTest.texts(mounts, shown);
        assertTrue(shown.toString(), FileManagerBrowsingTest.child(mounts, "Chosen FTP") != null);
    }

    @Test
    public void aFileAndAFolderMadeOnAnFtpDeviceAreListedAndTheFolderIsDeletedWithItsFile() throws Exception {
        FileManagerActivity activity = ftpServing("made", "hello.txt", "secret", "Made FTP");
        assertTrue(rowsOnceListed(activity).contains("hello.txt"));

        makeFromTheFab(activity, R.id.fab_new_file, "notes.txt");
        makeFromTheFab(activity, R.id.fab_new_folder, "Old");
        File made = new File(folder.getRoot(), "made");
        assertTrue(new File(made, "notes.txt").isFile());
        assertTrue(FileOperationsTest.rows(activity), FileOperationsTest.rows(activity).contains("notes.txt"));

        // The delete lists the folder, which leaves the connection in it, then removes it.
        FileOperationsTest.write(new File(made, "Old/inner.txt"), "i");
        FileOperationsTest.longPress(activity, "Old");
        FileOperationsTest.bottomAction(activity, R.id.bottom_action_delete);
        FileOperationsTest.press(activity, "delete_confirm", DialogInterface.BUTTON_POSITIVE);
        settle();
        assertFalse(new File(made, "Old").exists());
        assertFalse(FileOperationsTest.rows(activity), FileOperationsTest.rows(activity).contains("Old"));
    }

    /** Names a new file or folder (the button) in the name dialog of the action menu's button. */
    static void makeFromTheFab(FileManagerActivity activity, int button, String name) throws Exception {
        activity.findViewById(button).performClick();
        settle();
        AlertDialog dialog = FileManagerBrowsingTest.lastDialog(activity);
        ((android.widget.EditText) dialog.findViewById(R.id.et_input)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void aWrongFtpPasswordShowsTheLoginErrorAndMountsNothing() throws Exception {
        FileManagerActivity activity = ftpServing("locked", "secret.txt", "wrong", "Locked FTP");
        settle();

        String shown = errorShown();
        assertTrue(shown, shown.contains("login failed"));
        assertFalse(FileOperationsTest.rows(activity).contains("secret.txt"));
        assertFalse(MountManager.remoteRoot.child("ftp").child("Locked FTP").isMountPoint());
    }

    @Test
    public void anSftpDeviceIsSavedMountedAndItsFilesReadWrittenRenamedAndDeleted() throws Exception {
        File served = folder.newFolder("sftp");
        FileOperationsTest.write(new File(served, "hello.txt"), "hi there");
        assertTrue(new File(served, "Docs").mkdir());
        int port = startSsh("bob", "secret", served);

        File upload = new File(MountManager.externalRoot.getPath(), "upload.txt");
        FileOperationsTest.write(upload, "sent up");

        FileManagerActivity activity = FileOperationsTest.start();
        // A local file waits on the clipboard to be pasted into the remote folder.
        FileOperationsTest.longPress(activity, "upload.txt");
        activity.onMenuItemClick(activity.mainBinding.bottomToolbar.getMenu().findItem(R.id.bottom_action_copy));
        settle();
        saveSftp(show(activity, StorageType.SFTP), port, "bob", "Lab SFTP");

        assertTrue(savedUri("Lab SFTP"), savedUri("Lab SFTP").startsWith("sftp://127.0.0.1:" + port));

        drawerRow(activity, "Lab SFTP").performClick();
        String rows = rowsOnceListed(activity);
        assertTrue(rows, rows.contains("hello.txt"));
        assertTrue(rows, rows.contains("Docs"));

        activity.onMenuItemClick(activity.mainBinding.bottomToolbar.getMenu().findItem(R.id.bottom_action_paste));
        settle();
        assertEquals("sent up", new String(Files.readAllBytes(new File(served, "upload.txt").toPath()), "UTF-8"));
        upload.delete();

        // A remote file is read through the local copy the app opens it from.
        FilePath dir = ((FileBrowserViewModel) activity.navigator.title.get()).currentDirectory();
        DataSource source = FileSystemRegistry.resolve(dir);
        File local = source.fileSystem.getLocalFile(source.mountPoint, dir.resolve("hello.txt"), null);
        assertEquals("hi there", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
        renameMakeAndDelete(dir, served, "upload.txt");
    }

    @Test
    public void anSftpServerWhoseKeyDiffersFromTheKnownHostsOneIsRefusedAndMountsNothing() throws Exception {
        File served = folder.newFolder("sftp");
        FileOperationsTest.write(new File(served, "hello.txt"), "hi there");
        int port = startSsh("bob", "secret", served);
        FileManagerActivity activity = FileOperationsTest.start();
        // known_hosts holds another key of the server's type (EC P-521), as after a man in the middle.
        KeyPairGenerator keys = KeyPairGenerator.getInstance("EC");
        keys.initialize(521);
        PublicKey other = keys.generateKeyPair().getPublic();
        File knownHosts = new File(BaseApp.getHomeDir(), ".ssh/known_hosts");
        knownHosts.getParentFile().mkdirs();
        FileOperationsTest.write(knownHosts, new OpenSSHKnownHosts.HostEntry(null, "[127.0.0.1]:" + port, KeyType.fromKey(other), other).getLine() + "\n");
        saveSftp(show(activity, StorageType.SFTP), port, "bob", "Spoofed SFTP");
        drawerRow(activity, "Spoofed SFTP").performClick();
        settle();

        String shown = errorShown();
        assertTrue(shown, shown.contains("HOST_KEY_NOT_VERIFIABLE"));
        assertFalse(FileOperationsTest.rows(activity).contains("hello.txt"));
        assertFalse(MountManager.remoteRoot.child("sftp").child("Spoofed SFTP").isMountPoint());
        // The saved devices outlast the case; this one leaves the drawer's rows to the later cases.
        AppDatabase.instance.getOpenHelper().getWritableDatabase().execSQL("delete from remote_devices where display_name = ?", new Object[]{"Spoofed SFTP"});
    }

    @Test
    public void anSftpDeviceAddedInTheFolderChooserIsSavedMountedAndTakesTheMovedFile() throws Exception {
        File served = folder.newFolder("chosen");
        assertTrue(new File(served, "Docs").mkdir());
        int port = startSsh("carol", "secret", served);
        FileOperationsTest.write(new File(MountManager.externalRoot.getPath(), "parcel.txt"), "moved");

        FileManagerActivity activity = FileOperationsTest.start();
        saveSftp(addFromTheChooser(activity, "parcel.txt", StorageType.SFTP, SftpDialog.class), port, "carol", "Chosen SFTP");
        assertTrue(savedUri("Chosen SFTP"), savedUri("Chosen SFTP").startsWith("sftp://127.0.0.1:" + port));

        moveIntoTheDevice(activity, "Chosen SFTP", "Docs");
        assertEquals("moved", new String(Files.readAllBytes(new File(served, "Docs/parcel.txt").toPath()), "UTF-8"));
        assertFalse(new File(MountManager.externalRoot.getPath(), "parcel.txt").exists());
    }

    /**
     * The device dialog of the type, as a user reaches it: Move to on the selected file, the
     * folder chooser's add-storage button, the type's row in the list it shows.
     */
    static <T extends androidx.fragment.app.DialogFragment> T addFromTheChooser(FileManagerActivity activity, String file, StorageType type, Class<T> kind) throws Exception {
        // A device saved with no id, as the chooser's edit test saves one, would be taken for
        // the device being edited.
        AppDatabase.instance.getOpenHelper().getWritableDatabase().execSQL("delete from remote_devices where entry_id = ''");
        return chooserDialog(activity, file, type, kind);
    }

    /** As addFromTheChooser, with the saved devices as they are. */
    static <T extends androidx.fragment.app.DialogFragment> T chooserDialog(FileManagerActivity activity, String file, StorageType type, Class<T> kind) throws Exception {
        addStorage(activity, file, type);
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return kind.cast(fragment);
            }
        }
        throw new AssertionError(kind + " not shown");
    }

    /** Move to on the selected file, the folder chooser's add-storage button, the type's row. */
    static void addStorage(FileManagerActivity activity, String file, StorageType type) throws Exception {
        FileOperationsTest.longPress(activity, file);
        FileOperationsTest.bottomAction(activity, R.id.bottom_action_move_to);
        FileOperationsTest.dialog(activity, "move_to").findViewById(R.id.btn_action_add_storage).performClick();
        settle();
        android.widget.ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (type.label.equals(types.getAdapter().getItem(i))) {
                types.performItemClick(null, i, i);
            }
        }
        settle();
    }

    @Test
    public void aDeviceTakingTheChoosersPlaceOfASavedOneTakesTheBookmarksUnderIt() throws Exception {
        // A device saved with no id (as the drawer saved new ones before) is the one the chooser's
        // new device takes the place of; a bookmark lies in its folder Docs.
        app.repository.RepositoryHolder devices = (app.repository.RepositoryHolder) com.dratenex.base.BaseApp.instance.getBookmarkRepository().target;
        AppDatabase.instance.getOpenHelper().getWritableDatabase().execSQL("delete from remote_devices where entry_id = ''");
        FilePath old = MountManager.remoteRoot.child("ftp").child("Old Lab FTP");
        ((app.files.AppExecutors) devices.executors).ioExecutor.execute(new app.archive.FileTask(devices, new app.model.SharedFile("", "Old Lab FTP", android.net.Uri.parse("ftp://127.0.0.1:2121/")), new androidx.lifecycle.MutableLiveData(), 15));
        app.model.Record bookmark = new app.model.Record(0, "docs-bookmark", "Docs", old.resolve("Docs").getPath());
        com.dratenex.base.BaseApp.instance.getSessionRepository().query(bookmark);
        FileOperationsTest.write(new File(MountManager.externalRoot.getPath(), "parcel.txt"), "p");

        FileManagerActivity activity = FileOperationsTest.start();
        FtpDialog dialog = chooserDialog(activity, "parcel.txt", StorageType.FTP, FtpDialog.class);
        ConnectionFormBinding form = (ConnectionFormBinding) dialog.binding;
        form.sizeInput.setText("127.0.0.1");
        form.startInput.setText("2222");
        form.pathInput.setText("New Lab FTP");
        save(dialog);

        assertEquals("", savedUri("Old Lab FTP"));
        assertTrue(savedUri("New Lab FTP"), savedUri("New Lab FTP").startsWith("ftp://127.0.0.1:2222"));
        try (Cursor row = AppDatabase.instance.getOpenHelper().getReadableDatabase().query("select path from bookmarks where entry_id = ?", new Object[]{"docs-bookmark"})) {
            assertTrue(row.moveToFirst());
            assertEquals(MountManager.remoteRoot.child("ftp").child("New Lab FTP").resolve("Docs").getPath(), row.getString(0));
        }
        AppDatabase.instance.getOpenHelper().getWritableDatabase().execSQL("delete from bookmarks where entry_id = 'docs-bookmark'");
        AppDatabase.instance.getOpenHelper().getWritableDatabase().execSQL("delete from remote_devices where entry_id = ''");
    }

    /**
     * Picks the device in the chooser's places, which mounts it, opens the folder once the device
     * lists it, and moves the selected file there with the chooser's OK.
     */
    static void moveIntoTheDevice(FileManagerActivity activity, String device, String folder) throws Exception {
        app.filechooser.FileChooserFragment chooser = (app.filechooser.FileChooserFragment) activity.getSupportFragmentManager().findFragmentByTag("move_to");
        place(chooser, device).performClick();
        com.dratenex.nmm.TextEditorActivityTest.tapChooserRow(chooser, folder);
        FileOperationsTest.press(activity, "move_to", DialogInterface.BUTTON_POSITIVE);
        settle();
    }

    /** The device's row among the chooser's places, opened and laid out tall enough for all. */
    static View place(FileChooserFragment chooser, String device) throws Exception {
        chooser.binding.headerRl.performClick();
        settle();
        RecyclerView places = (RecyclerView) chooser.scanner.owner;
        places.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        places.layout(0, 0, 1080, places.getMeasuredHeight());
        return FileManagerBrowsingTest.child(places, device);
    }

    @Test
    public void aWebDavDeviceIsSavedMountedAndItsFilesReadWrittenRenamedAndDeleted() throws Exception {
        File served = folder.newFolder("dav");
        FileOperationsTest.write(new File(served, "hello.txt"), "hi there");
        assertTrue(new File(served, "Docs").mkdir());
        int port = startDav("carol", "secret", served, false);

        FileManagerActivity activity = FileOperationsTest.start();
        openDav(activity, port, "carol", "secret", "Team DAV");
        assertTrue(savedUri("Team DAV"), savedUri("Team DAV").startsWith("http://127.0.0.1:" + port + "/dav/"));
        String rows = rowsOnceListed(activity);
        assertTrue(rows, rows.contains("hello.txt"));
        assertTrue(rows, rows.contains("Docs"));

        FilePath dir = ((FileBrowserViewModel) activity.navigator.title.get()).currentDirectory();
        readWriteRenameMakeAndDelete(dir, served);
    }

    @Test
    public void aWebDavDeviceWithDigestLoginIsListed() throws Exception {
        FileManagerActivity activity = davServing("report.txt", true, "hidden", "Digest DAV");
        String rows = rowsOnceListed(activity);
        assertTrue(rows, rows.contains("report.txt"));
    }

    @Test
    public void aWrongWebDavPasswordShowsTheServersRefusalAndMountsNothing() throws Exception {
        FileManagerActivity activity = davServing("secret.txt", false, "wrong", "Closed DAV");
        settle();

        String shown = errorShown();
        assertTrue(shown, shown.contains("401 Unauthorized"));
        assertFalse(FileOperationsTest.rows(activity).contains("secret.txt"));
    }

    /**
     * A WebDAV server on 127.0.0.1 serving the folder under /dav/ to one basic login: PROPFIND
     * (depth 0 and 1), GET, PUT, MKCOL, MOVE and DELETE.
     */
    private int startDav(String user, String password, File home, boolean digest) throws Exception {
        dav = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        dav.createContext("/dav/", exchange -> {
            try {
                serveDav(exchange, home);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        }).setAuthenticator(digest ? new DigestLogin(user, password) : new BasicAuthenticator("dav") {
            @Override
            public boolean checkCredentials(String name, String secret) {
                return user.equals(name) && password.equals(secret);
            }
        });
        dav.start();
        return dav.getAddress().getPort();
    }

    /** HTTP digest login (MD5, qop auth) for one account. */
    static final class DigestLogin extends Authenticator {
        final String user;
        final String password;
        final String nonce = Long.toHexString(System.nanoTime());

        DigestLogin(String user, String password) {
            this.user = user;
            this.password = password;
        }

        @Override
        public Result authenticate(HttpExchange exchange) {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            if (header != null && header.startsWith("Digest ")) {
                Map<String, String> fields = new HashMap<>();
                Matcher field = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))").matcher(header.substring(7));
                while (field.find()) {
                    fields.put(field.group(1), field.group(2) != null ? field.group(2) : field.group(3));
                }
                String ha1 = md5(user + ":dav:" + password);
                String ha2 = md5(exchange.getRequestMethod() + ":" + fields.get("uri"));
                String expected = md5(ha1 + ":" + nonce + ":" + fields.get("nc") + ":" + fields.get("cnonce") + ":auth:" + ha2);
                if (user.equals(fields.get("username")) && nonce.equals(fields.get("nonce")) && expected.equals(fields.get("response"))) {
                    return new Success(new HttpPrincipal(user, "dav"));
                }
            }
            exchange.getResponseHeaders().set("WWW-Authenticate", "Digest realm=\"dav\", qop=\"auth\", nonce=\"" + nonce + "\", algorithm=MD5");
            return new Retry(401);
        }

        static String md5(String text) {
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void serveDav(HttpExchange exchange, File home) throws Exception {
        String path = exchange.getRequestURI().getPath().substring("/dav".length());
        File file = new File(home, path);
        byte[] sent = exchange.getRequestBody().readAllBytes();
        switch (exchange.getRequestMethod()) {
            case "PROPFIND": {
                if (!file.exists()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><D:multistatus xmlns:D=\"DAV:\">");
                davEntry(xml, "/dav" + path, file);
                File[] children = file.listFiles();
                if (!"0".equals(exchange.getRequestHeaders().getFirst("Depth")) && children != null) {
                    for (File child : children) {
                        davEntry(xml, "/dav" + (path.endsWith("/") ? path : path + "/") + child.getName() + (child.isDirectory() ? "/" : ""), child);
                    }
                }
                byte[] body = xml.append("</D:multistatus>").toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
                exchange.sendResponseHeaders(207, body.length);
                exchange.getResponseBody().write(body);
                return;
            }
            case "GET": {
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                return;
            }
            case "PUT":
                Files.write(file.toPath(), sent);
                exchange.sendResponseHeaders(201, -1);
                return;
            case "MKCOL":
                exchange.sendResponseHeaders(file.mkdir() ? 201 : 405, -1);
                return;
            case "DELETE":
                exchange.sendResponseHeaders(file.delete() ? 204 : 404, -1);
                return;
            case "MOVE": {
                String to = URI.create(exchange.getRequestHeaders().getFirst("Destination")).getPath().substring("/dav".length());
                exchange.sendResponseHeaders(file.renameTo(new File(home, to)) ? 201 : 409, -1);
                return;
            }
            default:
                exchange.sendResponseHeaders(405, -1);
        }
    }

    private static void davEntry(StringBuilder xml, String href, File file) {
        SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        xml.append("<D:response><D:href>").append(href).append("</D:href><D:propstat><D:prop>")
                .append("<D:displayname>").append(file.getName()).append("</D:displayname>")
                .append("<D:getlastmodified>").append(date.format(new Date(file.lastModified()))).append("</D:getlastmodified>");
        if (file.isDirectory()) {
            xml.append("<D:resourcetype><D:collection/></D:resourcetype>");
        } else {
            xml.append("<D:resourcetype/><D:getcontentlength>").append(file.length()).append("</D:getcontentlength>")
                    .append("<D:getcontenttype>text/plain</D:getcontenttype>");
        }
        xml.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>");
    }

    @Test
    public void anSftpDeviceLogsInWithAPrivateKey() throws Exception {
        File served = folder.newFolder("keyed");
        FileOperationsTest.write(new File(served, "keyed.txt"), "k");
        java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        java.security.KeyPair pair = generator.generateKeyPair();
        String pem = "-----BEGIN PRIVATE KEY-----\n"
                + java.util.Base64.getMimeEncoder(64, "\n".getBytes("UTF-8")).encodeToString(pair.getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n";
        int port = startSsh("hank", "not used", served);
        ssh.setPasswordAuthenticator(null);
        ssh.setPublickeyAuthenticator((name, key, session) -> "hank".equals(name) && key.equals(pair.getPublic()));

        FileManagerActivity activity = FileOperationsTest.start();
        SftpDialog dialog = show(activity, StorageType.SFTP);
        ServerEditorBinding form = (ServerEditorBinding) dialog.binding;
        form.portInput.setText("127.0.0.1");
        form.keyInput.setText(String.valueOf(port));
        form.pathInput.setText("hank");
        // The key switch shows the key field (noteInput) in place of the password.
        form.enableSwitch.setChecked(true);
        settle();
        form.noteInput.setText(pem);
        form.hostInput.setText("Key SFTP");
        save(dialog);
        assertTrue(savedUri("Key SFTP"), savedUri("Key SFTP").contains("privateKey="));

        drawerRow(activity, "Key SFTP").performClick();
        assertTrue(rowsOnceListed(activity).contains("keyed.txt"));
    }

    @Test
    public void anSftpFileGetsItsModeTimeAndALink() throws Exception {
        File served = folder.newFolder("attrs");
        File plan = new File(served, "plan.txt");
        FileOperationsTest.write(plan, "plan");
        int port = startSsh("erin", "secret", served);

        FileManagerActivity activity = FileOperationsTest.start();
        SftpDialog dialog = show(activity, StorageType.SFTP);
        ServerEditorBinding form = (ServerEditorBinding) dialog.binding;
        form.portInput.setText("127.0.0.1");
        form.keyInput.setText(String.valueOf(port));
        form.pathInput.setText("erin");
        form.passwordInput.setText("secret");
        form.hostInput.setText("Attr SFTP");
        save(dialog);
        drawerRow(activity, "Attr SFTP").performClick();
        assertTrue(rowsOnceListed(activity).contains("plan.txt"));

        FilePath dir = ((FileBrowserViewModel) activity.navigator.title.get()).currentDirectory();
        DataSource source = FileSystemRegistry.resolve(dir);
        // 0640 and 2001-09-09 01:46:40 UTC.
        assertTrue(dir.resolve("plan.txt").setMode(0640));
        assertEquals("rw-r-----", java.nio.file.attribute.PosixFilePermissions.toString(Files.getPosixFilePermissions(plan.toPath())));
        assertTrue(source.fileSystem.setLastModified(source.mountPoint, dir.resolve("plan.txt"), 1000000000000L));
        assertEquals(1000000000000L, plan.lastModified());
        assertTrue(source.fileSystem.createSymlink(source.mountPoint, dir.resolve("link.txt"), "plan.txt"));
        assertTrue(Files.isSymbolicLink(new File(served, "link.txt").toPath()));
        assertEquals("plan.txt", Files.readSymbolicLink(new File(served, "link.txt").toPath()).toString());
    }

    @Test
    public void aFolderCopiedWithinAnSftpDeviceIsCopiedByScpOnTheServer() throws Exception {
        File served = folder.newFolder("tree");
        assertTrue(new File(served, "Src/sub").mkdirs());
        FileOperationsTest.write(new File(served, "Src/sub/deep.txt"), "deep");
        assertTrue(new File(served, "Target").mkdir());
        // The server's own files, so that the copy command it runs sees the same paths.
        int port = startSsh("frank", "secret", null);

        FileManagerActivity activity = FileOperationsTest.start();
        SftpDialog dialog = show(activity, StorageType.SFTP);
        ServerEditorBinding form = (ServerEditorBinding) dialog.binding;
        form.portInput.setText("127.0.0.1");
        form.keyInput.setText(String.valueOf(port));
        form.pathInput.setText("frank");
        form.passwordInput.setText("secret");
        form.nameInput.setText(served.getAbsolutePath());
        form.hostInput.setText("Tree SFTP");
        save(dialog);
        drawerRow(activity, "Tree SFTP").performClick();
        assertTrue(rowsOnceListed(activity).contains("Src"));

        FileOperationsTest.longPress(activity, "Src");
        activity.onMenuItemClick(activity.mainBinding.bottomToolbar.getMenu().findItem(R.id.bottom_action_copy));
        settle();
        FileOperationsTest.click(activity, "Target");
        activity.onMenuItemClick(activity.mainBinding.bottomToolbar.getMenu().findItem(R.id.bottom_action_paste));
        settle();
        settle();

        assertEquals("deep", new String(Files.readAllBytes(new File(served, "Target/Src/sub/deep.txt").toPath()), "UTF-8"));
    }

    /**
     * An SSH server with SFTP on 127.0.0.1 and one password login whose files are the folder, or
     * the host's files (and commands) when the folder is null.
     */
    private int startSsh(String user, String password, File home) throws Exception {
        ssh = SshServer.setUpDefaultServer();
        ssh.setHost("127.0.0.1");
        ssh.setPort(0);
        ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(folder.newFile("host.ser").toPath()));
        // With MINA's security registrars off (pom.xml) its curve25519 key exchange fails on the
        // JDK's keys: the server offers ECDH on P-256.
        ssh.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false, Collections.singletonList(BuiltinDHFactories.ecdhp256), ServerBuilder.DH2KEX));
        ssh.setPasswordAuthenticator((name, secret, session) -> user.equals(name) && password.equals(secret));
        ssh.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        if (home != null) {
            ssh.setFileSystemFactory(new VirtualFileSystemFactory(home.toPath()));
        } else {
            // The host's files, and commands run by the host's shell.
            ssh.setCommandFactory(new ProcessShellCommandFactory());
        }
        ssh.start();
        return ssh.getPort();
    }

    /** The address of the remote device saved under the name, from the app's database. */
    static String savedUri(String name) {
        try (Cursor row = AppDatabase.instance.getOpenHelper().getReadableDatabase().query("select uri from remote_devices where display_name = ?", new Object[]{name})) {
            return row.moveToFirst() ? row.getString(0) : "";
        }
    }

    /** An FTP server on 127.0.0.1 with one account whose home is the given folder; its port. */
    private int startFtp(String user, String password, File home) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(home.getPath());
        account.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(account);
        ftp = factory.createServer();
        ftp.start();
        return ((DefaultFtpServer) ftp).getListener("default").getPort();
    }

    /**
     * The file manager with an FTP device saved and tapped in its drawer, whose server serves the
     * folder dir holding the file to alice's login (secret), typed with the password.
     */
    private FileManagerActivity ftpServing(String dir, String file, String password, String name) throws Exception {
        File served = folder.newFolder(dir);
        FileOperationsTest.write(new File(served, file), "x");
        int port = startFtp("alice", "secret", served);
        FileManagerActivity activity = FileOperationsTest.start();
        saveFtp(show(activity, StorageType.FTP), port, "alice", password, name);
        drawerRow(activity, name).performClick();
        return activity;
    }

    /** The rows of the current tab once the mounted folder is listed, waiting up to 20 s. */
    static String rowsOnceListed(FileManagerActivity activity) throws Exception {
        FilePath start = ((FileBrowserViewModel) activity.navigator.title.get()).currentDirectory();
        for (int i = 0; i < 20; i++) {
            settle();
            FilePath now = ((FileBrowserViewModel) activity.navigator.title.get()).currentDirectory();
            if (!now.equals(start) && !FileOperationsTest.rows(activity).isEmpty()) {
                break;
            }
        }
        settle();
        return FileOperationsTest.rows(activity);
    }

    /** Lets the network threads and the main looper take turns. */
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The device dialog of the type, shown. */
    static <T extends androidx.fragment.app.DialogFragment> T show(FileManagerActivity activity, StorageType type) throws Exception {
        @SuppressWarnings("unchecked")
        T dialog = (T) com.bumptech.glide.d_2.p(type, new FileManagerListener(activity, 7));
        dialog.show(activity.getSupportFragmentManager(), null);
        settle();
        return dialog;
    }

    /** Presses the dialog's save button. */
    static void save(androidx.fragment.app.DialogFragment dialog) throws Exception {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Types 127.0.0.1, the port, the user, the password "secret" and the display name into the SFTP form and saves it. */
    static void saveSftp(SftpDialog dialog, int port, String user, String name) throws Exception {
        // The form's field names follow the binding's slots, not the views: portInput is the host
        // field, keyInput the port, pathInput the username and hostInput the display name.
        ServerEditorBinding form = (ServerEditorBinding) dialog.binding;
        form.portInput.setText("127.0.0.1");
        form.keyInput.setText(String.valueOf(port));
        form.pathInput.setText(user);
        form.passwordInput.setText("secret");
        form.hostInput.setText(name);
        save(dialog);
    }

    /** Types 127.0.0.1, the port, the user, the password and the display name into the FTP form and saves it. */
    static void saveFtp(FtpDialog dialog, int port, String user, String password, String name) throws Exception {
        ConnectionFormBinding form = (ConnectionFormBinding) dialog.binding;
        form.sizeInput.setText("127.0.0.1");
        form.startInput.setText(String.valueOf(port));
        form.endInput.setText(user);
        form.extensionInput.setText(password);
        form.pathInput.setText(name);
        save(dialog);
    }

    /**
     * The file manager with a WebDAV device saved and tapped in its drawer, whose server serves a
     * folder holding the file to dave's login (hidden), digest or basic, typed with the password.
     */
    private FileManagerActivity davServing(String file, boolean digest, String password, String name) throws Exception {
        File served = folder.newFolder("served");
        FileOperationsTest.write(new File(served, file), "x");
        int port = startDav("dave", "hidden", served, digest);
        FileManagerActivity activity = FileOperationsTest.start();
        openDav(activity, port, "dave", password, name);
        return activity;
    }

    /** Saves a WebDAV device on 127.0.0.1:port/dav/ with the login under the name and taps its drawer row. */
    static void openDav(FileManagerActivity activity, int port, String user, String password, String name) throws Exception {
        HttpDialog dialog = show(activity, StorageType.WEBDAV);
        // valueInput is the address field, searchInput the username, lengthInput the password and
        // addressInput the display name.
        AccountFormBinding form = (AccountFormBinding) dialog.binding;
        form.valueInput.setText("http://127.0.0.1:" + port + "/dav/");
        form.searchInput.setText(user);
        form.lengthInput.setText(password);
        form.addressInput.setText(name);
        save(dialog);
        drawerRow(activity, name).performClick();
    }

    /** The texts of the dialog shown last, the error of a failed mount. */
    static String errorShown() {
        List<String> shown = new ArrayList<>();
        FileManagerBrowsingTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
        return shown.toString();
    }

    /** The device's row in the opened drawer, its storage group expanded. */
    static View drawerRow(FileManagerActivity activity, String name) throws Exception {
        activity.navDrawerBinding.drawer.openDrawer(GravityCompat.START);
        settle();
        RecyclerView drawer = activity.findViewById(R.id.expand_menu);
        if (FileManagerBrowsingTest.child(drawer, name) == null) {
            FileManagerBrowsingTest.child(drawer, "Storage").performClick();
            settle();
        }
        return FileManagerBrowsingTest.child(drawer, name);
    }

    /** Reads hello.txt and writes new.txt on the device, then renames, makes and deletes as below. */
    static void readWriteRenameMakeAndDelete(FilePath dir, File served) throws Exception {
        try (InputStream in = dir.resolve("hello.txt").openInputStream()) {
            assertEquals("hi there", new String(in.readAllBytes(), "UTF-8"));
        }
        try (OutputStream out = dir.resolve("new.txt").openOutputStream()) {
            out.write("written".getBytes("UTF-8"));
        }
        assertEquals("written", new String(Files.readAllBytes(new File(served, "new.txt").toPath()), "UTF-8"));
        renameMakeAndDelete(dir, served, "new.txt");
    }

    /** Renames the file on the device, makes a folder and deletes the renamed file, each seen in served. */
    static void renameMakeAndDelete(FilePath dir, File served, String name) throws Exception {
        assertTrue(dir.resolve(name).moveTo(dir.resolve("renamed.txt")));
        assertTrue(new File(served, "renamed.txt").isFile());
        assertFalse(new File(served, name).exists());
        assertTrue(dir.resolve("Made").mkdirs());
        assertTrue(new File(served, "Made").isDirectory());
        assertTrue(dir.resolve("renamed.txt").delete());
        assertFalse(new File(served, "renamed.txt").exists());
    }
}
