package com.dratenex.nmm;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.editor.ui.DocumentTab;
import app.mount.MountManager;
import app.rootfs.FileSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** P14: the text editor opens a file from a VIEW intent and shows its text. */
@RunWith(RobolectricTestRunner.class)
public class TextEditorActivityTest {

    @Test
    public void viewIntentShowsTheFileText() throws Exception {
        File file = new File(MountManager.externalRoot.getPath(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello editor\nline 2\n".getBytes(StandardCharsets.UTF_8));
        }
        TextEditorActivity activity = open(file);

        assertEquals("hello editor\nline 2\n", activity.binding.editor.getText().toString());
    }

    static TextEditorActivity open(File file) throws Exception {
        // No su here: the editorconfig lookup up the parent folders stays on local access.
        FileSystem.rootAllowed = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        TextEditorActivity activity = Robolectric.buildActivity(TextEditorActivity.class, intent).setup().get();
        // The file loads on the app's I/O executor; its result comes back through the main looper.
        for (int i = 0; i < 100 && activity.bufferManager.text.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(activity.bufferManager.text.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }
}
