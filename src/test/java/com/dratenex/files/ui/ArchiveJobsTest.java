package com.dratenex.files.ui;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.mount.MountManager;

import static com.dratenex.files.ui.FileManagerBrowsingTest.idle;
import static com.dratenex.files.ui.FileManagerBrowsingTest.row;
import static com.dratenex.files.ui.FileManagerBrowsingTest.rows;
import static com.dratenex.files.ui.FileManagerBrowsingTest.start;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** P11: archive jobs from the file manager. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest {

    static File zip(File file, String... namesAndTexts) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    @Test
    public void tappingAZipMountsItAsAFolder() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        zip(new File(root, "docs.zip"), "notes/a.txt", "hello", "b.txt", "bee");
        FileManagerActivity activity = start();

        View zip = row(activity, "docs.zip");
        assertNotNull(rows(activity).toString(), zip);
        zip.performClick();
        for (int i = 0; i < 50 && !rows(activity).contains("notes"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(rows(activity).toString(), rows(activity).contains("notes"));
        assertTrue(rows(activity).toString(), rows(activity).contains("b.txt"));
    }
}
