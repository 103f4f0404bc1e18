package com.dratenex.files.ui;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.mount.MountManager;
import in.mfile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P04: the launcher activity starts under the app's Application and lists the storage root. */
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        RecyclerView list = activity.findViewById(R.id.rv_file_page);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts(list.getChildAt(i), rows);
        }
        assertTrue(rows.toString(), rows.contains("Music"));
        assertTrue(rows.toString(), rows.contains("notes.txt"));
        assertEquals(root.getPath(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
