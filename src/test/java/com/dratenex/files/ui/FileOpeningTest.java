/*
 * Exercises how the file manager opens and shares files. A tapped file brings up the open-with
 * sheet tagged file_open_bottom_sheet; an app row is picked, and then one of the sheet's buttons
 * either opens the file once or keeps the app for that file type. The started intent is read back
 * from the shadow activity. Other tests register apps with ShadowPackageManager, open the drawer's
 * Media entries and set up a media content provider. Helpers from FileOperationsTest write files,
 * start the activity and settle queued work. The tall h2000dp screen keeps more rows laid out for
 * searches among the list's children, and the files the tests make are removed after each one.
 */
package com.dratenex.files.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Collections;

import app.archive.FileBrowserViewModel;
import app.mount.MountManager;
import in.mfile.R;
import app.picker.PickerDialogFragment;
import app.picker.SimpleDialogFragment;
import app.ui.util2.FileDescriptors;
import app.vfs.FileSystemRegistry;
import app.ui3.FileOpenDialog;
import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.nmm.TextEditorActivity;
import com.dratenex.plugin.imageviewer.ImageViewerActivity;

import static com.dratenex.files.ui.FileOperationsTest.click;
import static com.dratenex.files.ui.FileOperationsTest.longPress;
import static com.dratenex.files.ui.FileOperationsTest.settle;
import static com.dratenex.files.ui.FileOperationsTest.start;
import static com.dratenex.files.ui.FileOperationsTest.texts;
import static com.dratenex.files.ui.FileOperationsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tapped file opens through the open-with sheet; the started intent carries its content uri. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FileOpeningTest {

    @After
    public void removeWhatTheTestsMade() {
        // Runs after every test and removes each name any test may have written in the root,
        // whether or not this test wrote it.
        FileOperationsTest.removeFromRoot("readme.txt", "notes.md", "table.csv", "scan.dat");
    }

    @Test
    public void tappingATextFileOpensItInTheChosenScreenJustOnce() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        write(new File(root, "readme.txt"), "hello");
        FileManagerActivity activity = start();

        click(activity, "readme.txt");
        PickerDialogFragment sheet = sheet(activity);
        assertNotNull(sheet);
        FileOpenDialog dialog = (FileOpenDialog) sheet.getDialog();
        // The negative button opens the file once; it stays disabled until an app row is picked.
        assertFalse(dialog.negativeButton.isEnabled());
        appRow(sheet, TextEditorActivity.class.getName()).performClick();
        settle();
        assertTrue(dialog.negativeButton.isEnabled());
        dialog.negativeButton.performClick();
        settle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextEditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("content://in.mfile.files" + new File(root, "readme.txt").getPath()), started.getData());
        // The plain path also travels as the "file" extra.
        assertEquals(new File(root, "readme.txt").getPath(), started.getStringExtra("file"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anotherAppChosenAlwaysOpensTheNextFileOfThatTypeAtOnce() throws Exception {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.MarkdownActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers an outside activity with a view filter for any content uri, so it is offered
        // among the sheet's apps.
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("*/*");
        packages.addIntentFilterForActivity(viewer, filter);
        File root = new File(MountManager.externalRoot.getPath());
        write(new File(root, "notes.md"), "# notes");
        FileManagerActivity activity = start();

        openAlways(activity, "notes.md", viewer.getClassName());
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer, first.getComponent());
        assertEquals(Uri.parse("content://in.mfile.files" + new File(root, "notes.md").getPath()), first.getData());

        // Because the app was kept, the second tap starts the viewer at once and no sheet fragment
        // is added under the sheet's tag.
        click(activity, "notes.md");
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertNotNull(second);
        assertEquals(viewer, second.getComponent());
        assertNull(sheet(activity));
    }

    @Test
    public void openWithOnASelectedFileOffersTheSheetEvenWhenAnAppIsKept() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        write(new File(root, "table.csv"), "a,b");
        FileManagerActivity activity = start();
        openAlways(activity, "table.csv", TextEditorActivity.class.getName());
        // Empties the queue of started intents, so the null check below sees only what the
        // open-with action starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // What the file was opened with, and the permission request of the start.
        }

        longPress(activity, "table.csv");
        // Calls the activity's menu handler with the bottom toolbar's open-with item, as a tap on
        // it would.
        activity.onMenuItemClick(activity.mainBinding.bottomToolbar.getMenu().findItem(R.id.bottom_action_open_with));
        settle();

        // Unlike a tap on the row, open-with starts nothing even though an app is kept; it shows
        // the sheet again with built-in apps such as the hex editor listed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        PickerDialogFragment again = sheet(activity);
        assertTrue(again.getDialog().isShowing());
        assertNotNull(appRow(again.binding.listView, HexEditActivity.class.getName()));
    }

    @Test
    public void theShareSheetHandsTheFileToTheChosenApp() throws Exception {
        ComponentName mailer = new ComponentName("org.example.mail", "org.example.mail.ComposeActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(mailer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        packages.addIntentFilterForActivity(mailer, filter);
        File root = new File(MountManager.externalRoot.getPath());
        write(new File(root, "notes.md"), "# notes");
        FileManagerActivity activity = start();

        // The share dialog is built for a list of one file and shown under the tag "share"; it is
        // a FileOpenDialog whose positive button sends.
        FileDescriptors.createShareDialog(Collections.singletonList(FileSystemRegistry.fromPath(new File(root, "notes.md").getPath()))).show(activity.getSupportFragmentManager(), "share");
        settle();
        SimpleDialogFragment sheet = (SimpleDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        FileOpenDialog dialog = (FileOpenDialog) sheet.getDialog();
        // Sending stays disabled until a target app is chosen.
        assertFalse(dialog.positiveButton.isEnabled());
        appRow(sheet.presenter.recyclerView, mailer.getClassName()).performClick();
        settle();
        dialog.positiveButton.performClick();
        settle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(mailer, started.getComponent());
        assertEquals(Intent.ACTION_SEND, started.getAction());
        // For a send, the content uri goes in EXTRA_STREAM rather than in the intent's data.
        assertEquals(Uri.parse("content://in.mfile.files" + new File(root, "notes.md").getPath()), started.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theAppsOfTheDrawerListAnAppInstalledMeanwhile() throws Exception {
        FileManagerActivity activity = start();
        openMedia(activity, "Applications");
        // The drawer entry moves the browser's current directory to MountManager.appsRoot.
        assertTrue(((FileBrowserViewModel) activity.navigator.title.get()).currentDirectory().isSame(MountManager.appsRoot));
        click(activity, "User apps");
        // The label is matched with its trailing newline, the same form appRow uses for an
        // activity name in the rows' texts.
        assertFalse(FileOperationsTest.rows(activity), FileOperationsTest.rows(activity).contains("Pocket Atlas\n"));

        PackageInfo atlas = new PackageInfo();
        atlas.packageName = "org.example.atlas";
        atlas.versionName = "1.0";
        atlas.applicationInfo = new ApplicationInfo();
        atlas.applicationInfo.packageName = atlas.packageName;
        atlas.applicationInfo.nonLocalizedLabel = "Pocket Atlas";
        atlas.applicationInfo.sourceDir = "/data/app/org.example.atlas/base.apk";
        // Installing only changes the package manager; the broadcast below is what makes the open
        // list take up the new app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(atlas);
        // Robolectric reads the actions of the receiver's filter but not its "package" scheme, so
        // the broadcast goes without the package uri.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        settle();

        // The new app now shows without navigating again.
        assertTrue(FileOperationsTest.rows(activity), FileOperationsTest.rows(activity).contains("Pocket Atlas\n"));
    }

    @Test
    public void thePhotosOfTheDrawerOpenTheMediaStoresPictures() throws Exception {
        FileManagerActivity activity = start();
        openMedia(activity, "Photos");

        assertTrue(((FileBrowserViewModel) activity.navigator.title.get()).currentDirectory().isSame(MountManager.photosPath));
        // The photos path is mounted on a MediaStoreFileSystem, so its listing comes from the
        // media store.
        assertTrue(app.vfs.FileSystemRegistry.findMount(MountManager.photosPath).fileSystem instanceof app.archive2.MediaStoreFileSystem);
    }

    @Test
    public void aPhotoOpenedFromThePhotosIsServedUnderItsFileName() throws Exception {
        // The photo sits under the cache dir and is made known to the media store only through the
        // insert below.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/beach.jpg");
        // mkdirs returns false when the folder already exists, so isDirectory covers that case.
        assertTrue(photo.getParentFile().mkdirs() || photo.getParentFile().isDirectory());
        write(photo, "jpeg");
        Robolectric.setupContentProvider(StorageAccessTest.MediaProvider.class, MediaStore.AUTHORITY);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, StorageAccessTest.media(photo.getPath(), "image/jpeg"));
        FileManagerActivity activity = start();
        StorageAccessTest.openMedia(activity, "Photos", "beach.jpg").performClick();
        settle();
        PickerDialogFragment sheet = sheet(activity);
        appRow(sheet, ImageViewerActivity.class.getName()).performClick();
        settle();
        ((FileOpenDialog) sheet.getDialog()).negativeButton.performClick();
        settle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // Other intents may be queued before the viewer's, so the loop skips ahead to the one for
        // the image viewer.
        while (!ImageViewerActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        // The content uri given to the viewer must answer with beach.jpg as its display name.
        try (Cursor cursor = activity.getContentResolver().query(started.getData(), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("beach.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        // The viewer's title names the photo too.
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, started).setup().get();
        settle();
        assertEquals("beach.jpg", viewer.settings.titleView.getText().toString());
    }

    @Test
    public void openAsImageListsTheImageViewerForAFileOfAnUnknownType() throws Exception {
        write(new File(MountManager.externalRoot.getPath(), "scan.dat"), "pixels");
        FileManagerActivity activity = start();
        click(activity, "scan.dat");
        PickerDialogFragment sheet = sheet(activity);
        sheet.binding.actionButton.performClick();
        settle();
        AlertDialog types = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("open_as")).getDialog();
        shadowOf(types.getListView()).performItemClick(1);
        settle();

        appRow(sheet, ImageViewerActivity.class.getName()).performClick();
        settle();
        ((FileOpenDialog) sheet.getDialog()).negativeButton.performClick();
        settle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/*", started.getType());
    }

    /** Opens the drawer's media entry of that name. */
    static void openMedia(FileManagerActivity activity, String name) throws Exception {
        // Expands the drawer's Media group and clicks its child row by name, settling after each
        // step so the list is laid out.
        RecyclerView drawer = FileManagerBrowsingTest.drawerGroup(activity, "Media");
        settle();
        FileManagerBrowsingTest.child(drawer, name).performClick();
        settle();
    }

    /** The open-with sheet shown over the activity. */
    static PickerDialogFragment sheet(FileManagerActivity activity) {
        return (PickerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("file_open_bottom_sheet");
    }

    /** Taps the file's row, picks the app of that activity in the sheet and keeps it with the sheet's positive button. */
    static void openAlways(FileManagerActivity activity, String name, String activityName) throws Exception {
        // Goes through the same sheet as a plain tap, so the app row must be laid out among the
        // sheet's children.
        click(activity, name);
        PickerDialogFragment sheet = sheet(activity);
        appRow(sheet, activityName).performClick();
        settle();
        ((FileOpenDialog) sheet.getDialog()).positiveButton.performClick();
        settle();
    }

    static View appRow(PickerDialogFragment sheet, String activityName) {
        return appRow(sheet.binding.listView, activityName);
    }

    /**
     * Searches only the laid-out children; a row matches when its texts contain the activity name
     * followed by a newline, and the failure lists all the texts found.
     */
    static View appRow(RecyclerView list, String activityName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(activityName + "\n")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(activityName + " not in " + texts(list));
    }
}
