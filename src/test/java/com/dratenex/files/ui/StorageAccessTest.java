package com.dratenex.files.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.mount.MountManager;
import in.mfile.R;

import static com.dratenex.files.ui.FileManagerBrowsingTest.child;
import static com.dratenex.files.ui.FileManagerBrowsingTest.idle;
import static com.dratenex.files.ui.FileManagerBrowsingTest.row;
import static com.dratenex.files.ui.FileManagerBrowsingTest.rows;
import static com.dratenex.files.ui.FileManagerBrowsingTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P27: storage access from the file manager's drawer. */
@RunWith(RobolectricTestRunner.class)
public class StorageAccessTest {

    @Test
    public void applicationsInTheDrawerListTheInstalledApps() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.apk");
        assertTrue(apk.createNewFile());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        FileManagerActivity activity = start();

        View user = openMedia(activity, "Applications", "User apps");
        assertNotNull(rows(activity).toString(), user);
        user.performClick();
        waitFor(activity, "com.example.notes");

        assertTrue(rows(activity).toString(), rows(activity).contains("com.example.notes"));
    }

    static View openMedia(FileManagerActivity activity, String category, String row) throws Exception {
        activity.navDrawerBinding.drawer.openDrawer(GravityCompat.START);
        idle();
        RecyclerView drawer = activity.findViewById(R.id.expand_menu);
        child(drawer, "Media").performClick();
        idle();
        View item = child(drawer, category);
        assertNotNull(category, item);
        item.performClick();
        return waitFor(activity, row);
    }

    static View waitFor(FileManagerActivity activity, String row) throws Exception {
        for (int i = 0; i < 50 && row(activity, row) == null; i++) {
            Thread.sleep(100);
            idle();
        }
        return row(activity, row);
    }
}
