/*
 * Checks, with Robolectric's native graphics, that file list rows draw real bitmaps: a PNG's row
 * shows pixels decoded from the file, and a folder named after an installed package has that app's
 * icon drawn in its corner. Each test writes into the shared storage root, starts the screen
 * through FileManagerBrowsingTest.start, takes the row's first ImageView with firstImage and polls
 * until its drawable is a BitmapDrawable, because the picture is set after the row is bound. The
 * @After deletes both names so that later tests see the root as it was.
 */
package com.dratenex.files.ui;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.files.AppUtils;
import app.mount.MountManager;

import static com.dratenex.files.ui.FileOperationsTest.remove;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** File list rows show a picture's thumbnail read from the picture, and an app's folder badged with the app's icon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileListThumbnailTest {

    /** What a test made under the shared root goes, so the other tests see the root as it was. */
    @After
    public void removeWhatTheTestsMade() {
        File root = new File(MountManager.externalRoot.getPath());
        // Both names are removed after every test, including the one that test did not create.
        for (String name : new String[]{"blue.png", "in.mfile"}) {
            remove(new File(root, name));
        }
    }

    @Test
    public void anImageRowShowsItsThumbnail() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        // A solid 64x64 picture in one opaque colour, so any pixel of the scaled thumbnail should
        // keep exactly that value.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(new File(root, "blue.png"))) {
            // PNG is lossless and ignores the quality argument, so the decoded colour matches
            // exactly.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        FileManagerActivity activity = FileManagerBrowsingTest.start();
        View row = FileManagerBrowsingTest.row(activity, "blue.png");
        assertNotNull(FileManagerBrowsingTest.rows(activity).toString(), row);
        ImageView icon = firstImage(row);
        Drawable drawable = icon.getDrawable();
        // Up to 50 rounds of a 20 ms sleep plus idle, stopping at the first BitmapDrawable. If
        // none appears, the cast below throws a ClassCastException.
        for (int i = 0; i < 50 && !(drawable instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            FileManagerBrowsingTest.idle();
            drawable = icon.getDrawable();
        }

        Bitmap thumbnail = ((BitmapDrawable) drawable).getBitmap();
        // The centre pixel is read, away from the edges that scaling can blend.
        assertEquals(0xFF3366CC, thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
    }

    @Test
    public void anAppsFolderIsBadgedWithTheAppsIcon() throws Exception {
        // A folder named after an installed app, as under Android/data.
        File root = new File(MountManager.externalRoot.getPath());
        // The app's own package is used as the folder name, so the package manager has an app
        // installed under that name.
        assertTrue(new File(root, "in.mfile").mkdirs());

        FileManagerActivity activity = FileManagerBrowsingTest.start();
        ImageView icon = firstImage(FileManagerBrowsingTest.row(activity, "in.mfile"));
        Drawable drawable = icon.getDrawable();
        for (int i = 0; i < 50 && !(drawable instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            FileManagerBrowsingTest.idle();
            drawable = icon.getDrawable();
        }

        Bitmap folder = ((BitmapDrawable) drawable).getBitmap();
        // the app's icon fills the bottom-right quarter
        PackageManager pm = activity.getPackageManager();
        // The expected icon goes through the same AppUtils.drawableToBitmap, so both pixels come
        // from the same kind of rendering.
        Bitmap appIcon = AppUtils.drawableToBitmap(pm.getApplicationInfo("in.mfile", 0).loadIcon(pm));
        int expected = appIcon.getPixel(appIcon.getWidth() / 10, appIcon.getHeight() / 10);
        // The folder pixel sits at 55% across and 55% down. If the icon fills the bottom-right
        // quarter, that point lies (0.55 - 0.5) / 0.5 = 10% into the icon, which matches the
        // sample taken from the icon.
        int shown = folder.getPixel(folder.getWidth() * 11 / 20, folder.getHeight() * 11 / 20);
        // Shifts 0, 8, 16 and 24 select the blue, green, red and alpha bytes. Each channel may
        // differ by less than 24 to allow for scaling and blending.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(shown), Math.abs((expected >> shift & 0xFF) - (shown >> shift & 0xFF)) < 24);
        }
    }

    /**
     * A depth-first search that returns the first ImageView in child order, or null when the tree
     * has none.
     */
    private static ImageView firstImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
