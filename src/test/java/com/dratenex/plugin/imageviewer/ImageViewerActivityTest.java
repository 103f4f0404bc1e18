/*
 * Robolectric tests of the image viewer, run with native graphics so that Bitmap encoding,
 * decoding and drawing produce real images. Most tests make a folder under
 * MountManager.externalRoot and write blank PNGs of chosen sizes, then open the viewer with the
 * file manager's intent (open) or another app's VIEW intent. Because every picture is blank, a
 * picture is told apart only by its aspect ratio. waitForBitmap polls until the selected image has
 * the wanted name and its page holds a bitmap, and the tests assert only after that.
 * removeWhatTheTestsMade deletes every folder the tests create. The last two tests check an app
 * bar's insets handling and the freeing of a decoded drawable's frame state.
 */
package com.dratenex.plugin.imageviewer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.mount.MountManager;
import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.files.ui.FileManagerBrowsingTest;
import app.ui.util2.FileDescriptors;
import app.vfs.FileSystemRegistry;
import imageviewer.ImageFileInfo;
import imageviewer.ImageViewerFragment;
import imageviewer.ListUpdateTask;
import in.mfile.R;

import static com.dratenex.files.ui.FileOperationsTest.remove;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image viewer shows the picture the file manager opens, and swiping shows the folder's next one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerActivityTest {

    /** What a test made under the shared root goes, so the other tests see the root as it was. */
    @After
    public void removeWhatTheTestsMade() {
        File root = new File(MountManager.externalRoot.getPath());
        // The list must name every folder passed to folder(), because folder asserts that mkdirs
        // succeeds, and a folder left behind makes the next test using that name fail.
        for (String name : new String[]{"Pictures", "Shots", "Back", "Tap", "Sent", "Last"}) {
            remove(new File(root, name));
        }
    }

    @Test
    public void showsTheOpenedImageAndSwipesToTheNext() throws Exception {
        File folder = folder("Pictures");
        // Aspect ratios 1.5, 4 and about 0.83, so each of the three can be recognised once scaled.
        png(new File(folder, "a.png"), 30, 20);
        png(new File(folder, "b.png"), 40, 10);
        png(new File(folder, "c.png"), 50, 60);

        // The middle picture is opened, so the viewer has a next one to swipe to.
        ImageViewerActivity activity = open(new File(folder, "b.png"));

        Bitmap shown = waitForBitmap(activity, "b.png");
        // Glide fits the picture to the page: its shape tells which one it is (40 x 10).
        assertEquals(4.0, (double) shown.getWidth() / shown.getHeight(), 0.05);
        // Opened from the file manager, the viewer lists the whole folder.
        assertEquals(3, activity.viewModel.images.size());
        // The position is counted from 1, so b.png is second of three.
        assertEquals("2/3", activity.viewModel.currentEvent.get());
        assertEquals("b.png", activity.settings.titleView.getText().toString());
        // the picture fits the page: as wide as the page, centred
        ImageViewerFragment page = shownPage(activity, "b.png");
        RectF fitted = new RectF(0, 0, shown.getWidth(), shown.getHeight());
        // Mapping the bitmap's bounds through the image matrix gives where the picture sits on
        // screen.
        page.imageView.getImageMatrix().mapRect(fitted);
        // At 40 x 10 the picture is limited by width, so it fills the width, within 1 px, and is
        // centred on the height.
        assertEquals(page.imageView.getWidth(), fitted.width(), 1f);
        assertEquals(page.imageView.getHeight() / 2f, fitted.centerY(), 1f);
        assertEquals("2/3", activity.settings.subtitleView.getText().toString());

        // a swipe to the left, as a finger drags the page
        ViewPager2 pager = activity.settings.pager;
        pager.beginFakeDrag();
        // Ten steps of a fifteenth of the width drag two thirds of the page leftwards, with 16 ms
        // of main-looper time per step, as between frames.
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(-pager.getWidth() / 15f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        pager.endFakeDrag();
        shown = waitForBitmap(activity, "c.png");
        // 50 x 60 gives about 0.83, which sets c.png apart from b.png at 4.
        assertEquals(50.0 / 60.0, (double) shown.getWidth() / shown.getHeight(), 0.05);
        assertEquals("3/3", activity.viewModel.currentEvent.get());
        assertEquals("c.png", activity.settings.titleView.getText().toString());
    }

    @Test
    public void anotherAppsPictureIsShownAlone() throws Exception {
        File folder = folder("Sent");
        png(new File(folder, "sent.png"), 40, 20);
        png(new File(folder, "other.png"), 10, 10);

        // Another app's VIEW intent carries only the picture's Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(folder, "sent.png")), "image/png");
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        Bitmap shown = waitForBitmap(activity, "sent.png");

        assertEquals(2.0, (double) shown.getWidth() / shown.getHeight(), 0.05);
        // Although the folder holds two pictures, only the one that was sent is listed.
        assertEquals(1, activity.viewModel.images.size());
        assertEquals("1/1", activity.viewModel.currentEvent.get());
    }

    @Test
    public void shareOffersThePictureShown() throws Exception {
        File folder = folder("Shots");
        png(new File(folder, "one.png"), 10, 10);
        png(new File(folder, "two.png"), 20, 10);
        ImageViewerActivity activity = openShown(folder, "two.png");

        activity.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The share dialog is found by its "share" tag, and the intent it offers is read from its
        // arguments under "key_intent".
        Intent share = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share")).requireArguments().getParcelable("key_intent");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/Shots/two.png"));
    }

    @Test
    public void deleteRemovesThePictureAndShowsTheNext() throws Exception {
        File folder = folder("Shots");
        png(new File(folder, "one.png"), 10, 10);
        png(new File(folder, "two.png"), 20, 10);
        ImageViewerActivity activity = openShown(folder, "one.png");

        activity.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every dialog fragment found gets its positive button pressed; after the delete click,
        // that is the confirmation dialog.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((androidx.appcompat.app.AlertDialog) ((DialogFragment) fragment).getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }

        waitForBitmap(activity, "two.png");
        // Past this point the file is gone from disk and the list has shrunk from two to one.
        assertTrue(!new File(folder, "one.png").exists());
        assertEquals(1, activity.viewModel.images.size());
    }

    @Test
    public void removingAnEarlierPictureKeepsTheShownOne() throws Exception {
        File folder = folder("Shots");
        png(new File(folder, "a.png"), 10, 10);
        png(new File(folder, "b.png"), 20, 10);
        png(new File(folder, "c.png"), 30, 10);
        png(new File(folder, "d.png"), 40, 10);
        ImageViewerActivity activity = openShown(folder, "c.png");

        // what the viewer runs once a picture other than the shown one is deleted
        assertTrue(new File(folder, "a.png").delete());
        new ListUpdateTask(activity.viewModel, (ImageFileInfo) activity.viewModel.images.get(0), 1).run();
        // Idling runs whatever the task posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // The shown picture stays c.png, and its position drops from third of four to second of
        // three.
        assertEquals("c.png", ((ImageFileInfo) activity.viewModel.selectedImage.get()).file.name);
        assertEquals("2/3", activity.viewModel.currentEvent.get());
    }

    @Test
    public void deletingTheLastPictureClosesTheViewerAndTheFolderListsItNoMore() throws Exception {
        File folder = folder("Last");
        png(new File(folder, "last.png"), 10, 10);
        // The file manager is opened and brought into the folder first, so the test can check
        // afterwards that its listing drops the deleted file.
        FileManagerActivity manager = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        FileManagerBrowsingTest.idleUntil(() -> FileManagerBrowsingTest.row(manager, "Last") != null);
        FileManagerBrowsingTest.row(manager, "Last").performClick();
        FileManagerBrowsingTest.idleUntil(() -> FileManagerBrowsingTest.row(manager, "last.png") != null);
        ImageViewerActivity activity = openShown(folder, "last.png");

        activity.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete")).getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // With nothing left to show, the viewer finishes by itself; idleUntil polls for that.
        FileManagerBrowsingTest.idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        FileManagerBrowsingTest.idleUntil(() -> FileManagerBrowsingTest.row(manager, "last.png") == null);
        assertNull(FileManagerBrowsingTest.row(manager, "last.png"));
    }

    @Test
    public void aTapOnThePictureHidesAndShowsTheToolbar() throws Exception {
        File folder = folder("Tap");
        png(new File(folder, "tap.png"), 30, 30);
        ImageViewerActivity activity = openShown(folder, "tap.png");
        // With one picture the pager holds one page, so the first fragment is that page.
        ImageViewerFragment page = (ImageViewerFragment) activity.getSupportFragmentManager().getFragments().get(0);

        // The first tap hides the toolbar and the second shows it again, as the asserts check.
        tap(page.imageView);
        assertFalse(activity.getSupportActionBar().isShowing());
        tap(page.imageView);
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void aDoubleTapZoomsIn() throws Exception {
        File folder = folder("Tap");
        png(new File(folder, "zoom.png"), 30, 30);
        ImageViewerActivity activity = openShown(folder, "zoom.png");
        ImageViewerFragment page = shownPage(activity, "zoom.png");
        // The picture starts at scale 1, so any zoom afterwards is the double tap's doing.
        assertEquals(1f, page.imageView.attacher.getScale(), 0.01f);

        long now = SystemClock.uptimeMillis();
        float x = page.imageView.getWidth() / 2f;
        float y = page.imageView.getHeight() / 2f;
        // Two taps at the centre, 100 ms apart, with each press held for 30 ms.
        page.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y, 0));
        page.imageView.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        page.imageView.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 130, MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time lets the zoom animation finish before the scale is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(page.imageView.attacher.midScale, page.imageView.attacher.getScale(), 0.01f);
    }

    /**
     * The press is held for only 50 ms; 500 ms of idling then passes the wait for a second tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a single tap is told once no second tap follows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void theBackKeyClosesTheViewer() throws Exception {
        File folder = folder("Back");
        png(new File(folder, "only.png"), 10, 10);
        ImageViewerActivity activity = openShown(folder, "only.png");

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Down and up are both sent, as a real key press would produce them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }

    private static ImageViewerActivity open(File file) {
        // The intent the file manager builds for a picture it opens with the app's viewer.
        Intent intent = FileDescriptors.createViewIntent(FileSystemRegistry.fromPath(file.getPath()), false);
        // With the "file" extra the viewer lists the whole folder; the test for another app's
        // picture leaves it out and gets only one picture.
        intent.putExtra("file", file.getPath());
        return Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
    }

    /** A new folder of that name under the storage root. */
    private static File folder(String name) {
        File folder = new File(MountManager.externalRoot.getPath(), name);
        // mkdirs returns false if the folder already exists, so a folder left over from a test
        // fails here.
        assertTrue(folder.mkdirs());
        return folder;
    }

    /** Opens the folder's picture and waits until it is shown. */
    private static ImageViewerActivity openShown(File folder, String name) throws Exception {
        ImageViewerActivity activity = open(new File(folder, name));
        waitForBitmap(activity, name);
        return activity;
    }

    private static ImageViewerFragment shownPage(ImageViewerActivity activity, String name) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            ImageViewerFragment page = (ImageViewerFragment) fragment;
            // The pager keeps neighbouring pages below the resumed state, so isResumed picks the
            // page on screen; null is returned when none matches.
            if (page.isResumed() && page.imageInfo.file.name.equals(name)) {
                return page;
            }
        }
        return null;
    }

    private static Bitmap waitForBitmap(ImageViewerActivity activity, String name) throws Exception {
        // Up to 100 rounds of 100 ms of looper time, about 10 s. The 20 ms of real sleep each
        // round give decoding done off the main thread time to finish, which idling the looper
        // does not do.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ImageFileInfo selected = (ImageFileInfo) activity.viewModel.selectedImage.get();
            if (selected != null && selected.file.name.equals(name)) {
                ImageViewerFragment page = shownPage(activity, name);
                Drawable drawable = page == null ? null : page.imageView.getDrawable();
                // A drawable that is not a BitmapDrawable, or no drawable at all, means the
                // picture has not loaded yet.
                if (drawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable) drawable).getBitmap();
                }
            }
            Thread.sleep(20);
        }
        // The failure names the image that was selected, to show how far loading got.
        throw new AssertionError("not shown: " + name + " selected " + activity.viewModel.selectedImage.get());
    }

    private static void png(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The pixels are all blank; only the size differs between pictures. PNG is lossless,
            // so the quality of 100 is ignored.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void appBarFittingSystemWindowsKeepsTheTopInsetItIsGiven() {
        // The app bar is a Material component, so it needs a Material theme on its context.
        android.content.Context context = new android.view.ContextThemeWrapper(org.robolectric.RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        com.google.android.material.appbar.AppBarLayout appBar = new com.google.android.material.appbar.AppBarLayout(context);
        appBar.setFitsSystemWindows(true);
        appBar.addView(new View(context), new com.google.android.material.appbar.AppBarLayout.LayoutParams(100, 100));
        // ImageAdapterHost is the listener under test, set as the bar's insets listener.
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(appBar, new app.photo.ImageAdapterHost(appBar));
        androidx.core.view.WindowInsetsCompat insets = new androidx.core.view.WindowInsetsCompat.Builder()
                .setSystemWindowInsets(androidx.core.graphics.Insets.of(0, 50, 0, 0)).build();
        androidx.core.view.ViewCompat.dispatchApplyWindowInsets(appBar, insets);
        // UNSPECIFIED lets the bar take its own natural height, including the inset.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        appBar.measure(unspecified, unspecified);
        appBar.layout(0, 0, appBar.getMeasuredWidth(), appBar.getMeasuredHeight());
        // The status bar's 50 px sit above the 100 px child.
        assertEquals(150, appBar.getMeasuredHeight());

        // The same insets again ask for no new layout.
        androidx.core.view.ViewCompat.dispatchApplyWindowInsets(appBar, insets);
        // If the listener requested a layout for insets that have not changed, the check fails.
        assertFalse(appBar.isLayoutRequested());
    }

    @Test
    public void aDiscardedAnimatedImageFreesItsFrameState() throws Exception {
        com.bumptech.glide.Glide glide = com.bumptech.glide.Glide.get(org.robolectric.RuntimeEnvironment.getApplication());
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 4 x 4 PNG is decoded through the composite decoder; the cast below expects its
        // drawable to be a FrameSequenceDrawable even for a still picture.
        app.image.decode.DrawableResource resource = (app.image.decode.DrawableResource)
                new app.image.decode.CompositeDecoder(glide.getBitmapPool(), glide.getArrayPool())
                        .decode(new java.io.ByteArrayInputStream(png.toByteArray()), 4, 4, new com.bumptech.glide.load.Options());
        // The native handle is read before recycle, so it can be used after the drawable is gone.
        long handle = ((mao.commons.images.FrameSequenceDrawable) resource.drawable).frameSequenceState.nativeState;
        resource.recycle();
        try {
            // Reading a frame from the freed state must throw IllegalStateException. The empty
            // catch is the passing path, and the AssertionError after the call is raised only if
            // no exception is thrown.
            mao.commons.images.FrameSequence.getFrame(handle, 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), -1);
            throw new AssertionError("the frame state outlives its drawable");
        } catch (IllegalStateException freed) {
        }
    }
}
