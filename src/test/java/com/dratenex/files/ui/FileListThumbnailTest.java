package com.dratenex.files.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.mount.MountManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** P25: a picture's row in the file list shows a thumbnail read from the picture itself. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileListThumbnailTest {

    @Test
    public void anImageRowShowsItsThumbnail() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(new File(root, "blue.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        FileManagerActivity activity = FileManagerBrowsingTest.start();
        View row = FileManagerBrowsingTest.row(activity, "blue.png");
        assertNotNull(FileManagerBrowsingTest.rows(activity).toString(), row);
        ImageView icon = firstImage(row);
        Drawable drawable = icon.getDrawable();
        for (int i = 0; i < 50 && !(drawable instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            FileManagerBrowsingTest.idle();
            drawable = icon.getDrawable();
        }

        Bitmap thumbnail = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(0xFF3366CC, thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
    }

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
