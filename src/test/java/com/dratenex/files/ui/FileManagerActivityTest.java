package com.dratenex.files.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import app.mount.MountManager;
import com.dratenex.common.view.DividerRelativeLayout;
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        List<String> rows = FileManagerBrowsingTest.rows(activity);
        assertTrue(rows.toString(), rows.contains("Music"));
        assertTrue(rows.toString(), rows.contains("notes.txt"));
        assertEquals(root.getPath(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowWithItsDividerOnDrawsItWithoutABackground() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.showDivider, "true")
                .addAttribute(R.attr.dividerLineColor, "#ffff0000")
                .build();
        DividerRelativeLayout row = new DividerRelativeLayout(RuntimeEnvironment.getApplication(), attrs);
        FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());
        list.addView(row, new FrameLayout.LayoutParams(40, 20));
        list.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 40, 20);
        Bitmap screen = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(screen));
        // The divider runs along the row's last pixel row, in its colour.
        int pixel = screen.getPixel(20, 19);
        assertTrue(Color.alpha(pixel) > 0);
        assertEquals(Color.RED, pixel | 0xff000000);
    }
}
