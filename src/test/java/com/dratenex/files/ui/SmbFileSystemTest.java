/*
 * Runs a private smbd on a loopback port and drives the file manager against it through
 * Robolectric. Each test fills the SMB dialog's form, saves the device, mounts it from the drawer
 * or the folder chooser, and checks listings, transfers or login errors against the served folder
 * on disk. startSmbd writes a configuration whose state lives under the JUnit temporary folder,
 * registers the test's user with smbpasswd, and polls the port until smbd accepts connections. It
 * records the process and the configuration file in fields that stopSmbd reads after each test.
 * One test checks only the profile's parcel round trip.
 */
package com.dratenex.files.ui;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.archive.FileBrowserViewModel;
import app.dialog5.SmbDialog;
import app.mount.MountManager;
import app.storagetype.StorageType;
import app.ui.binding.Smb3SettingsBinding;
import app.vfs.DataSource;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import in.mfile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An SMB device added in its dialog, mounted from the drawer and used, on a private Samba. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SmbFileSystemTest {

    /**
     * Holds the served folders and the server's home; since newFolder throws when the name already
     * exists, each test can create "files" and "samba" only once, so startSmbd runs at most once
     * per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The running server, or null when a test started none, as the parcel test does, so stopSmbd
     * then skips the shutdown.
     */
    private Process smbd;
    /**
     * The smb.conf startSmbd wrote; its path is the mark stopSmbd looks for in other processes'
     * command lines.
     */
    private File config;

    /**
     * Runs after every test, whether or not a server was started.
     */
    @After
    public void stopSmbd() throws Exception {
        // upload.txt lives in the app's external root rather than the temporary folder, so it is
        // removed here; delete simply returns false when a test never wrote it.
        new File(MountManager.externalRoot.getPath(), "upload.txt").delete();
        if (smbd != null) {
            smbd.destroy();
            // Blocks until smbd has exited, so the server and its port are gone before the next
            // test starts its own.
            smbd.waitFor();
            // smbd starts samba-dcerpcd for the share list in a session of its own, named by our
            // configuration file.
            ProcessHandle.allProcesses()
                    .filter(process -> process.info().commandLine().orElse("").contains(config.getPath()))
                    .forEach(ProcessHandle::destroy);
        }
    }

    /**
     * The local upload.txt is copied to the clipboard before the device exists, then pasted once
     * the share is open, so the paste crosses from local storage into SMB.
     */
    @Test
    public void anSmbDeviceIsSavedMountedAndItsFilesReadWrittenRenamedAndDeleted() throws Exception {
        File served = folder.newFolder("files");
        FileOperationsTest.write(new File(served, "hello.txt"), "hi there");
        assertTrue(new File(served, "Docs").mkdir());
        // Uses the same password that fill types below, so the login succeeds.
        int port = startSmbd(served, "secret");
        // Written into the external root so the activity opens on a folder that lists it.
        FileOperationsTest.write(new File(MountManager.externalRoot.getPath(), "upload.txt"), "sent up");

        FileManagerActivity activity = FileOperationsTest.start();
        // A local file waits on the clipboard to be pasted into the share.
        FileOperationsTest.longPress(activity, "upload.txt");
        // upload.txt is the selected row after the long press, so copy places it on the clipboard.
        activity.onMenuItemClick(activity.mainBinding.bottomToolbar.getMenu().findItem(R.id.bottom_action_copy));
        RemoteFileSystemsTest.settle();
        SmbDialog dialog = RemoteFileSystemsTest.show(activity, StorageType.SMB);
        fill((Smb3SettingsBinding) dialog.binding, port, "secret", "Office SMB");
        RemoteFileSystemsTest.save(dialog);
        String saved = RemoteFileSystemsTest.savedUri("Office SMB");
        // The saved uri carries the host and the port typed into the form; the free port changes
        // every run, so only the prefix is checked.
        assertTrue(saved, saved.startsWith("smb://127.0.0.1:" + port));

        // Mounted from the drawer, the device lists the server's shares; the share lists its files.
        RemoteFileSystemsTest.drawerRow(activity, "Office SMB").performClick();
        // The device's root lists share names, and "files" is the [files] section of the generated
        // configuration.
        String shares = RemoteFileSystemsTest.rowsOnceListed(activity);
        assertTrue(shares, shares.contains("files"));
        FileOperationsTest.click(activity, "files");
        String rows = RemoteFileSystemsTest.rowsOnceListed(activity);
        assertTrue(rows, rows.contains("hello.txt"));
        assertTrue(rows, rows.contains("Docs"));

        // Pastes the clipboard's upload.txt into the open share; the check then reads the bytes
        // smbd wrote into the served folder on disk.
        activity.onMenuItemClick(activity.mainBinding.bottomToolbar.getMenu().findItem(R.id.bottom_action_paste));
        RemoteFileSystemsTest.settle();
        assertEquals("sent up", new String(Files.readAllBytes(new File(served, "upload.txt").toPath()), "UTF-8"));

        // The share folder the browser currently shows, taken from its view model, is used for the
        // direct file system checks that follow.
        FilePath dir = ((FileBrowserViewModel) activity.navigator.title.get()).currentDirectory();
        RemoteFileSystemsTest.readWriteRenameMakeAndDelete(dir, served);
        // The local copy the app opens a remote file from.
        DataSource source = FileSystemRegistry.resolve(dir);
        // getLocalFile is given the mount point and the remote path; the result must hold the same
        // bytes that were uploaded.
        File local = source.fileSystem.getLocalFile(source.mountPoint, dir.resolve("upload.txt"), null);
        assertEquals("sent up", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
    }

    /**
     * Same server setup as the first test, but the device is created from the move-to chooser, and
     * the file must leave local storage.
     */
    @Test
    public void anSmbDeviceAddedInTheFolderChooserIsSavedMountedAndTakesTheMovedFile() throws Exception {
        File served = folder.newFolder("files");
        int port = startSmbd(served, "secret");
        FileOperationsTest.write(new File(MountManager.externalRoot.getPath(), "parcel.txt"), "moved");

        FileManagerActivity activity = FileOperationsTest.start();
        SmbDialog dialog = RemoteFileSystemsTest.addFromTheChooser(activity, "parcel.txt", StorageType.SMB, SmbDialog.class);
        fill((Smb3SettingsBinding) dialog.binding, port, "secret", "Chosen SMB");
        RemoteFileSystemsTest.save(dialog);
        String saved = RemoteFileSystemsTest.savedUri("Chosen SMB");
        assertTrue(saved, saved.startsWith("smb://127.0.0.1:" + port));

        // The device lists the server's shares; the file moves into the share.
        RemoteFileSystemsTest.moveIntoTheDevice(activity, "Chosen SMB", "files");
        assertEquals("moved", new String(Files.readAllBytes(new File(served, "parcel.txt").toPath()), "UTF-8"));
        // A move and not a copy, so the source in the external root must be gone.
        assertFalse(new File(MountManager.externalRoot.getPath(), "parcel.txt").exists());
    }

    @Test
    public void anEncryptedSmbDeviceWithAStartPathOpensInItsShare() throws Exception {
        // serve creates "files" with one file and starts smbd; the password is again "secret".
        int port = serve("sealed.txt", "s");

        FileManagerActivity activity = FileOperationsTest.start();
        SmbDialog dialog = RemoteFileSystemsTest.show(activity, StorageType.SMB);
        Smb3SettingsBinding form = (Smb3SettingsBinding) dialog.binding;
        fill(form, port, "secret", "Sealed SMB");
        // The encryption switch (enabled while SMB 3 is ticked) and the remote path.
        form.smb3Switch.setChecked(true);
        // firstInput is the remote start path; it becomes the uri's path, so the device opens in
        // the share rather than the share list.
        form.firstInput.setText("/files");
        RemoteFileSystemsTest.save(dialog);
        String saved = RemoteFileSystemsTest.savedUri("Sealed SMB");
        // The path is followed directly by a query, and the encryption switch shows up as
        // encryption=1 in it.
        assertTrue(saved, saved.startsWith("smb://127.0.0.1:" + port + "/files?") && saved.contains("encryption=1"));

        RemoteFileSystemsTest.drawerRow(activity, "Sealed SMB").performClick();
        assertTrue(RemoteFileSystemsTest.rowsOnceListed(activity).contains("sealed.txt"));
    }

    /** The dialog's profile comes back from its saved arguments with the switches it was given. */
    @Test
    public void anSmbProfileKeepsItsSmb3AndEncryptionSwitchesThroughAParcel() {
        app.connection.SmbProfile profile = new app.connection.SmbProfile();
        // The two flags get opposite values, so reading them back in swapped order would fail one
        // of the assertions.
        profile.smb3 = false;
        profile.encryption = true;
        android.os.Parcel parcel = android.os.Parcel.obtain();
        profile.writeToParcel(parcel, 0);
        // Rewinds to the start; without it createFromParcel would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        app.connection.SmbProfile back = app.connection.SmbProfile.CREATOR.createFromParcel(parcel);
        // The restored profile is already built, so the parcel can go back to the pool before the
        // checks.
        parcel.recycle();

        assertFalse(back.smb3);
        assertTrue(back.encryption);
    }

    @Test
    public void aWrongSmbPasswordShowsTheLoginErrorAndMountsNothing() throws Exception {
        int port = serve("secret.txt", "x");

        FileManagerActivity activity = FileOperationsTest.start();
        SmbDialog dialog = RemoteFileSystemsTest.show(activity, StorageType.SMB);
        // "wrong" differs from the password smbpasswd stored for the user, so the server refuses
        // the session.
        fill((Smb3SettingsBinding) dialog.binding, port, "wrong", "Locked SMB");
        RemoteFileSystemsTest.save(dialog);
        RemoteFileSystemsTest.drawerRow(activity, "Locked SMB").performClick();
        RemoteFileSystemsTest.settle();

        // The error is expected to be the most recent dialog; its window's texts are collected to
        // find the status name.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        FileManagerBrowsingTest.texts(error.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("STATUS_LOGON_FAILURE"));
        // Neither the share listing nor a mount point under remote/smb may be left behind by the
        // failed login.
        assertFalse(FileOperationsTest.rows(activity).contains("files"));
        assertFalse(MountManager.remoteRoot.child("smb").child("Locked SMB").isMountPoint());
    }

    /** Host, port, the test's user and the password, and the display name, typed into the form. */
    private static void fill(Smb3SettingsBinding form, int port, String password, String name) {
        // fourthInput is the host field, sixthInput the port, seventhInput the username,
        // fifthInput the password and secondInput the display name.
        form.fourthInput.setText("127.0.0.1");
        form.sixthInput.setText(String.valueOf(port));
        // The same account startSmbd registered with smbpasswd, so the server knows the user.
        form.seventhInput.setText(System.getProperty("user.name"));
        form.fifthInput.setText(password);
        form.secondInput.setText(name);
    }

    /** A served folder "files" holding the one file with the text, shared by smbd with the password "secret"; its port. */
    private int serve(String name, String text) throws Exception {
        // Can only be called once per test, since the folder name "files" is fixed.
        File served = folder.newFolder("files");
        FileOperationsTest.write(new File(served, name), text);
        return startSmbd(served, "secret");
    }

    /**
     * Debian's smbd on 127.0.0.1 and a free port, with its own configuration, state folders and
     * password database in the temporary folder, sharing the folder as "files" to the test's user
     * (a system account smbd needs) with the password; its port once it listens.
     */
    private int startSmbd(File share, String password) throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the try closes the socket at once so
        // smbd can bind the same number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Throws if called twice in one test, which keeps one server home per test.
        File home = folder.newFolder("samba");
        // A standalone server on the chosen port, bound to loopback only, with printing turned
        // off.
        StringBuilder conf = new StringBuilder("[global]\n")
                .append("server role = standalone server\n")
                .append("smb ports = ").append(port).append('\n')
                .append("interfaces = 127.0.0.1\nbind interfaces only = yes\n")
                .append("load printers = no\nprintcap name = /dev/null\ndisable spoolss = yes\n");
        // Each directory setting gets its own folder named by its first word, for example "private
        // dir" becomes home/private, which the passdb path below depends on.
        for (String dir : new String[]{"lock directory", "state directory", "cache directory", "private dir", "pid directory", "ncalrpc dir"}) {
            File made = new File(home, dir.split(" ")[0]);
            // The folder must be newly made, so two servers can never share state in one home.
            assertTrue(made.mkdir());
            conf.append(dir).append(" = ").append(made).append('\n');
        }
        // The password database sits in the private folder made by the loop; the share exports the
        // given folder writable as "files".
        conf.append("log file = ").append(new File(home, "log")).append('\n')
                .append("passdb backend = tdbsam:").append(new File(home, "private/passdb.tdb")).append('\n')
                .append("[files]\npath = ").append(share).append("\nread only = no\n");
        config = new File(home, "smb.conf");
        Files.write(config.toPath(), conf.toString().getBytes("UTF-8"));

        // -c points smbpasswd at this configuration and its database, -a adds the user, and -s
        // makes it read the password from standard input.
        Process add = new ProcessBuilder("/usr/bin/smbpasswd", "-c", config.getPath(), "-a", "-s", System.getProperty("user.name"))
                .redirectErrorStream(true).start();
        // The password is sent twice, as the new password and its confirmation, one per line.
        add.getOutputStream().write((password + "\n" + password + "\n").getBytes("UTF-8"));
        // Closing the input ends smbpasswd's reading, so it can finish.
        add.getOutputStream().close();
        // All output is read before waitFor, so a full pipe cannot stall the child; the text
        // becomes the failure message.
        String said = new String(add.getInputStream().readAllBytes(), "UTF-8");
        assertTrue(said, add.waitFor() == 0);

        // -F keeps smbd in the foreground, so this Process is the server that stopSmbd destroys;
        // its output goes to smbd.out for failure messages.
        smbd = new ProcessBuilder("/usr/sbin/smbd", "-F", "-s", config.getPath())
                .redirectErrorStream(true).redirectOutput(new File(home, "smbd.out")).start();
        // Up to 100 tries with 100 ms between them, about ten seconds in all.
        for (int i = 0; i < 100; i++) {
            // A successful connect means smbd listens; the try closes the probe connection
            // straight away.
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return port;
            } catch (java.io.IOException notYet) {
                // If smbd has already exited, waiting longer is pointless, so the test fails with
                // its log.
                assertTrue("smbd ended: " + new String(Files.readAllBytes(new File(home, "smbd.out").toPath()), "UTF-8"), smbd.isAlive());
                Thread.sleep(100);
            }
        }
        // Reached only when every probe failed while smbd stayed alive.
        throw new AssertionError("smbd does not listen on " + port);
    }
}
