/*
 * Makes a folder and a small text file in the storage root that the app fixed when the process
 * started, builds the launcher activity, runs 500 ms of main-looper time, and checks that both
 * names are among the list's texts and that the title shows the root's path.
 */
package com.dratenex.files.ui;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import app.mount.MountManager;
import in.mfile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher activity starts under the app's Application and lists the storage root. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    @Test
    public void startListsTheStorageRoot() throws Exception {
        // The storage root the app read when it started (a phone's is fixed for the process).
        File root = new File(MountManager.externalRoot.getPath());
        assertTrue(new File(root, "Music").mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(root, "notes.txt"))) {
            out.write("hello".getBytes("UTF-8"));
        }

        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        // idleFor moves the main looper's clock forward 500 ms and runs whatever falls due. Unlike
        // FileManagerBrowsingTest.idle, it does not sleep to give background threads real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        List<String> rows = FileManagerBrowsingTest.rows(activity);
        assertTrue(rows.toString(), rows.contains("Music"));
        assertTrue(rows.toString(), rows.contains("notes.txt"));
        // The title has to read exactly the root's path string.
        assertEquals(root.getPath(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
