package com.dratenex.files.ui;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.ftpserver.FtpServer;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.archive.FileBrowserViewModel;
import app.dialog5.FtpDialog;
import app.filemanager.bridge.FileManagerListener;
import app.storagetype.StorageType;
import app.ui.binding.ConnectionFormBinding;
import app.vfs.FilePath;
import in.mfile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P23: network devices added in their dialogs, mounted from the drawer and used as file systems. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RemoteFileSystemsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FtpServer ftp;

    @After
    public void stopServers() throws Exception {
        if (ftp != null) {
            ftp.stop();
        }
    }

    @Test
    public void anFtpDeviceIsSavedMountedAndItsFilesReadWrittenRenamedAndDeleted() throws Exception {
        File served = folder.newFolder("ftp");
        write(new File(served, "hello.txt"), "hi there");
        assertTrue(new File(served, "Docs").mkdir());
        int port = startFtp("alice", "secret", served);

        FileManagerActivity activity = FileOperationsTest.start();
        FtpDialog dialog = (FtpDialog) com.bumptech.glide.d_2.p(StorageType.FTP, new FileManagerListener(activity, 7));
        dialog.show(activity.getSupportFragmentManager(), null);
        settle();
        ConnectionFormBinding form = (ConnectionFormBinding) dialog.binding;
        form.sizeInput.setText("127.0.0.1");
        form.startInput.setText(String.valueOf(port));
        form.endInput.setText("alice");
        form.extensionInput.setText("secret");
        form.pathInput.setText("Office FTP");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // Saved with the remote devices.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("file_pages.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor row = db.rawQuery("select uri from remote_devices where display_name = ?", new String[]{"Office FTP"})) {
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(0), row.getString(0).startsWith("ftp://127.0.0.1:" + port));
        } finally {
            db.close();
        }

        // The drawer lists it; a tap mounts it and the tab shows the served folder.
        activity.navDrawerBinding.drawer.openDrawer(GravityCompat.START);
        settle();
        RecyclerView drawer = activity.findViewById(R.id.expand_menu);
        View storage = child(drawer, "Storage");
        if (child(drawer, "Office FTP") == null) {
            storage.performClick();
            settle();
        }
        child(drawer, "Office FTP").performClick();
        settle();
        String rows = FileOperationsTest.rows(activity);
        assertTrue(rows, rows.contains("hello.txt"));
        assertTrue(rows, rows.contains("Docs"));

        FilePath dir = ((FileBrowserViewModel) activity.navigator.title.get()).currentDirectory();
        try (InputStream in = dir.resolve("hello.txt").openInputStream()) {
            assertEquals("hi there", new String(in.readAllBytes(), "UTF-8"));
        }
        try (OutputStream out = dir.resolve("new.txt").openOutputStream()) {
            out.write("written".getBytes("UTF-8"));
        }
        assertEquals("written", new String(Files.readAllBytes(new File(served, "new.txt").toPath()), "UTF-8"));
        assertTrue(dir.resolve("new.txt").moveTo(dir.resolve("renamed.txt")));
        assertTrue(new File(served, "renamed.txt").isFile());
        assertFalse(new File(served, "new.txt").exists());
        assertTrue(dir.resolve("Made").mkdirs());
        assertTrue(new File(served, "Made").isDirectory());
        assertTrue(dir.resolve("renamed.txt").delete());
        assertFalse(new File(served, "renamed.txt").exists());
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

    static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** Lets the network threads and the main looper take turns. */
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static View child(RecyclerView list, String firstText) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            if (!texts.isEmpty() && texts.get(0).equals(firstText)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
