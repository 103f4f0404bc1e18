/*
 * Drives the browsing screen through Robolectric: opening folders, the path bar, the back key,
 * pull-to-refresh, new files and folders, sorting and the grid view, go-to-path, hidden files, and
 * the drawer's bookmarks, storages and tools. The static helpers are also used by the other UI
 * tests: start builds the activity; idle and idleUntil alternate real sleeps with runs of the main
 * looper so that background listing threads can finish; and row, child, rows and texts find views
 * and collect their texts for matching. The storage root is shared with other classes, so the
 * @After removes the names listed there.
 */
package com.dratenex.files.ui;

import android.content.DialogInterface;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.archive.FileBrowserViewModel;
import app.mount.MountManager;
import app.vfs.FileSystemRegistry;
import in.mfile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing in the file manager. The storage root is the same for every test of the process,
 * so the screen is tall enough to show all the rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FileManagerBrowsingTest {

    /** What the tests below made goes, so the other tests see the root as it was. */
    @After
    public void removeWhatTheTestsMade() {
        // Runs after each test, passing or failing, so a failed assertion still leaves these names
        // removed for the next test.
        FileOperationsTest.removeFromRoot("Travel", "Pictures", ".secret", "notes.txt", "Arrived", "Alpha");
    }

    @Test
    public void tappingAFolderRowListsItsContent() {
        File root = new File(MountManager.externalRoot.getPath());
        // One mkdirs call makes both levels, so the root lists Films, and Films lists Clips once
        // it is opened.
        assertTrue(new File(root, "Films/Clips").mkdirs());
        FileManagerActivity activity = start();

        View films = row(activity, "Films");
        assertNotNull(rows(activity).toString(), films);
        films.performClick();
        // The test waits for Clips instead of a fixed time, because the new listing comes from a
        // background thread.
        settle(activity, "Clips");

        assertTrue(rows(activity).toString(), rows(activity).contains("Clips"));
        assertEquals(new File(root, "Films").getPath(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void tappingASegmentOfThePathBarOpensThatFolder() {
        File root = new File(MountManager.externalRoot.getPath());
        assertTrue(new File(root, "Alpha/Beta/Gamma").mkdirs());
        FileManagerActivity activity = start();
        // Each step taps the first name and waits for the second, which walks from Alpha to Beta
        // to Gamma.
        for (String[] step : new String[][]{{"Alpha", "Beta"}, {"Beta", "Gamma"}}) {
            row(activity, step[0]).performClick();
            settle(activity, step[1]);
        }
        // Gamma is empty, so there is no row to wait for and the title is polled instead.
        row(activity, "Gamma").performClick();
        TextView title = activity.findViewById(R.id.tv_title);
        File alpha = new File(root, "Alpha");
        idleUntil(() -> new File(alpha, "Beta/Gamma").getPath().equals(title.getText().toString()));

        ViewGroup segments = activity.mainBinding.tabLayout.tabContainer;
        List<String> names = new ArrayList<>();
        texts(segments, names);
        // Four segments: one for the root, then Alpha, Beta and Gamma. subList(1, 4) skips the
        // first one.
        assertEquals(names.toString(), 4, names.size());
        assertEquals("[Alpha, Beta, Gamma]", names.subList(1, 4).toString());
        // Child 1 is the Alpha segment, so tapping it goes two levels up.
        segments.getChildAt(1).performClick();
        idleUntil(() -> alpha.getPath().equals(title.getText().toString()));

        assertEquals(alpha.getPath(), title.getText().toString());
        assertTrue(rows(activity).toString(), rows(activity).contains("Beta"));
    }

    @Test
    public void theBackKeyGoesUpAndThenClosesTheScreen() {
        File root = new File(MountManager.externalRoot.getPath());
        assertTrue(new File(root, "Music/Live").mkdirs());
        FileManagerActivity activity = start();
        row(activity, "Music").performClick();
        settle(activity, "Live");
        assertTrue(rows(activity).toString(), rows(activity).contains("Live"));

        // The first back goes up from Music to the root, and the activity keeps running.
        back(activity);
        assertEquals(root.getPath(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(rows(activity).toString(), rows(activity).contains("Music"));
        assertFalse(activity.isFinishing());

        // At the root there is nothing left to go up to, so the second back finishes the activity.
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullingTheListDownListsWhatChangedOnDisk() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        FileManagerActivity activity = start();
        // The folder is made after the first listing, so it stays absent until a refresh, as the
        // next assert checks.
        assertTrue(new File(root, "Later").mkdirs());
        assertFalse(rows(activity).contains("Later"));

        // The view two parents above the file list is taken as the pull-to-refresh container that
        // receives the drag.
        View refresh = (View) activity.findViewById(R.id.rv_file_page).getParent().getParent();
        long time = SystemClock.uptimeMillis();
        // All events share one timestamp. The drag goes from y=10 to y=810 in steps of 100, 800
        // pixels in all, and is released at y=810.
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 810; y += 100) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 810, 0));
        // The spinner's animation ends in the refresh when the frame after its end is drawn;
        // Robolectric doesn't draw frames, so the spinner's are drawn here.
        for (int i = 0; i < 3; i++) {
            // Draws child 1 of the container and then moves the clock forward 1 s, three times, so
            // the spinner's animation reaches its end.
            frame(refresh, 1);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        // The refresh lists on a background thread, so the rows are polled until Later appears.
        idleUntil(() -> rows(activity).contains("Later"));

        assertTrue(rows(activity).toString(), rows(activity).contains("Later"));
    }

    @Test
    public void newFolderFromTheActionMenuIsMadeAndListed() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        FileManagerActivity activity = start();

        // The folder button opens a naming dialog; lastDialog returns the dialog of the last
        // DialogFragment the fragment manager holds.
        activity.findViewById(R.id.fab_new_folder).performClick();
        idle();
        AlertDialog dialog = lastDialog(activity);
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.et_input)).setText("Projects");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity, "Projects");

        // The check on disk shows the folder was really made, not only listed.
        assertTrue(new File(root, "Projects").isDirectory());
        assertTrue(rows(activity).toString(), rows(activity).contains("Projects"));
    }

    @Test
    public void aBookmarkInTheDrawerOpensItsFolder() throws Exception {
        // startWithBookmarks builds the activity twice, so the stored bookmarks exist and have
        // been loaded.
        FileManagerActivity activity = startWithBookmarks();
        RecyclerView drawer = drawerGroup(activity, "Bookmarks");
        View download = child(drawer, "Download");
        List<String> texts = new ArrayList<>();
        // The row's texts are its name followed by its path, so texts.get(1) is the folder the
        // bookmark points at.
        texts(download, texts);
        assertNotNull(download);
        // The folder may already exist, so either a successful mkdirs or an existing folder is
        // accepted.
        assertTrue(new File(texts.get(1)).mkdirs() || new File(texts.get(1)).isDirectory());
        download.performClick();
        idle();

        // navigator.title holds the current tab's view model, which has to be at the bookmark's
        // path.
        assertEquals(texts.get(1), ((FileBrowserViewModel) activity.navigator.title.get()).currentDirectory().getPath());
    }

    @Test
    public void aBookmarkOpensInANewTabAndTheTabChipClosesIt() throws Exception {
        FileManagerActivity activity = startWithBookmarks();
        RecyclerView drawer = drawerGroup(activity, "Bookmarks");
        View download = child(drawer, "Download");
        List<String> texts = new ArrayList<>();
        texts(download, texts);
        assertTrue(new File(texts.get(1)).mkdirs() || new File(texts.get(1)).isDirectory());

        download.findViewById(R.id.action_overflow).performClick();
        idle();
        ListView menu = popupMenu();
        // Entry 0 of the row's menu opens the bookmark in a new tab, as the two chips below show.
        menu.performItemClick(null, 0, 0);
        idle();
        RecyclerView tabs = activity.mainBinding.recyclerView;
        // Two chips: the starting tab and the new one, which is now the one shown.
        assertEquals(2, tabs.getChildCount());
        assertEquals(texts.get(1), ((FileBrowserViewModel) activity.navigator.title.get()).currentDirectory().getPath());
        // Each chip shows its label whole, its close icon after it.
        for (int i = 0; i < 2; i++) {
            ViewGroup chip = (ViewGroup) tabs.getChildAt(i);
            // Child 0 is the label and child 1 the close icon; the label's right edge must not
            // pass the icon's left edge.
            assertTrue(chip.getChildAt(0).getRight() <= chip.getChildAt(1).getLeft());
        }

        ((ViewGroup) tabs.getChildAt(1)).getChildAt(1).performClick();
        // After the second chip's close icon is clicked, one selected path and one chip are left,
        // and the title is back at the root that the first tab showed.
        idle();
        assertEquals(1, activity.navigator.selectedPath.size());
        assertEquals(1, tabs.getChildCount());
        assertEquals(MountManager.externalRoot.getPath(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aStorageInTheDrawerOpensItsRoot() throws Exception {
        // A phone's primary shared storage, as the platform lists it.
        File root = new File(MountManager.externalRoot.getPath());
        // Podcasts is a folder below the root, opened first, so that the storage click has
        // somewhere to return from.
        assertTrue(new File(root, "Podcasts").mkdirs());
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        // Registers a mounted, primary, emulated volume at the root with the shadow
        // StorageManager, which lists it in the drawer as Internal storage.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", root, "Internal storage", Process.myUserHandle(), "mounted").setIsPrimary(true).setIsEmulated(true).build());
        FileManagerActivity activity = start();
        assertTrue(activity.I(FileSystemRegistry.fromPath(new File(root, "Podcasts").getPath())));
        idle();
        RecyclerView drawer = drawerGroup(activity, "Storage");
        View internal = child(drawer, "Internal storage");
        assertNotNull(internal);
        internal.performClick();
        TextView title = activity.findViewById(R.id.tv_title);
        idleUntil(() -> root.getPath().equals(title.getText().toString()));

        assertEquals(root.getPath(), title.getText().toString());
    }

    @Test
    public void sortingBySizeThenByDateFromTheSortPopupReordersTheRows() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File folder = new File(root, "Sorting");
        assertTrue(folder.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(folder, "a.bin"))) {
            // a.bin holds 100 bytes and b.bin holds 1 byte.
            out.write(new byte[100]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, "b.bin"))) {
            out.write(new byte[1]);
        }
        // a.bin is the larger and the older.
        assertTrue(new File(folder, "a.bin").setLastModified(System.currentTimeMillis() - 86_400_000L));
        FileManagerActivity activity = start();
        assertTrue(activity.I(FileSystemRegistry.fromPath(folder.getPath())));
        settle(activity, "b.bin");
        List<String> before = rows(activity);
        // Before any sort is chosen, a.bin comes ahead of b.bin.
        assertTrue(before.toString(), before.indexOf("a.bin") < before.indexOf("b.bin"));

        // Sorting by size puts b.bin (1 byte) ahead of a.bin (100 bytes), so the size order is
        // ascending.
        sortFromThePopup(activity, R.id.sort_size, R.id.sort_date);
        idleUntil(() -> rows(activity).indexOf("b.bin") < rows(activity).indexOf("a.bin"));
        List<String> bySize = rows(activity);
        assertTrue(bySize.toString(), bySize.indexOf("b.bin") < bySize.indexOf("a.bin"));

        // The popup opens on a folder sorted by size, and date can be chosen there.
        sortFromThePopup(activity, R.id.sort_date, R.id.sort_size);
        // Sorting by date puts a.bin, one day older, first, so the date order goes from oldest to
        // newest.
        idleUntil(() -> rows(activity).indexOf("a.bin") < rows(activity).indexOf("b.bin"));
        List<String> byDate = rows(activity);
        assertTrue(byDate.toString(), byDate.indexOf("a.bin") < byDate.indexOf("b.bin"));
    }

    /** Opens the sort popup, chooses the sort button and closes it once only that button shows checked. */
    static void sortFromThePopup(FileManagerActivity activity, int button, int other) {
        // The popup is held in activity.drawer.popup. The button's click is applied before the
        // checks, and the popup is dismissed only after them.
        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        idle();
        View content = activity.drawer.popup.getContentView();
        content.findViewById(button).performClick();
        idle();
        // Only the chosen button may show checked, so the two sort options work as a single
        // choice.
        assertTrue(((android.widget.Checkable) content.findViewById(button)).isChecked());
        assertFalse(((android.widget.Checkable) content.findViewById(other)).isChecked());
        activity.drawer.popup.dismiss();
    }

    @Test
    public void goingToATypedPathOpensThatFolder() {
        File root = new File(MountManager.externalRoot.getPath());
        File deep = new File(root, "Travel/2024");
        // Rome is two levels down, and the path is typed instead of tapped.
        assertTrue(new File(deep, "Rome").mkdirs());
        FileManagerActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.menu_goto);
        idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("goto_path")).getDialog();
        EditText input = dialog.findViewById(R.id.et_input);
        // The dialog opens already filled with the folder shown, here the root.
        assertEquals(root.getPath(), input.getText().toString());
        input.setText(deep.getPath());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity, "Rome");

        // The dialog has to close once the path is accepted.
        assertFalse(dialog.isShowing());
        assertEquals(deep.getPath(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(rows(activity).toString(), rows(activity).contains("Rome"));
    }

    @Test
    public void goingToATypedFilePathOpensItsFolder() throws Exception {
        File travel = new File(MountManager.externalRoot.getPath(), "Travel");
        assertTrue(travel.mkdirs());
        FileOperationsTest.write(new File(travel, "plan.txt"), "Rome");
        FileManagerActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.menu_goto);
        idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("goto_path")).getDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(new File(travel, "plan.txt").getPath());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity, "plan.txt");

        // A file's path opens the folder that holds it, so the title shows Travel and not
        // plan.txt.
        assertEquals(travel.getPath(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aLongPressOnThePathAsksForAPathToGoTo() {
        File root = new File(MountManager.externalRoot.getPath());
        FileManagerActivity activity = start();

        activity.findViewById(R.id.toolbar_content).performLongClick();
        idle();

        DialogFragment shown = null;
        // Every fragment is scanned instead of looking up a tag, and the last
        // GotoPathDialogFragment found is kept.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof app.dialogs.GotoPathDialogFragment) {
                shown = (DialogFragment) fragment;
            }
        }
        assertNotNull(shown);
        assertEquals(root.getPath(), ((EditText) shown.getDialog().findViewById(R.id.et_input)).getText().toString());
    }

    @Test
    public void theGridButtonOfTheSortPopupShowsTheFolderAsAGrid() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        assertTrue(new File(root, "Pictures").mkdirs());
        FileManagerActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.rv_file_page);
        // The list starts with a non-grid layout.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);

        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        idle();
        activity.drawer.popup.getContentView().findViewById(R.id.view_grid).performClick();
        // The popup is dismissed right away; the layout change is awaited afterwards.
        activity.drawer.popup.dismiss();
        idleUntil(() -> list.getLayoutManager() instanceof GridLayoutManager);

        // The grid has four columns on this screen.
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertNotNull(row(activity, "Pictures"));
    }

    @Test
    public void newFileFromTheActionMenuIsMadeAndListed() {
        File root = new File(MountManager.externalRoot.getPath());
        FileManagerActivity activity = start();

        activity.findViewById(R.id.fab_new_file).performClick();
        idle();
        AlertDialog dialog = lastDialog(activity);
        ((EditText) dialog.findViewById(R.id.et_input)).setText("notes.txt");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity, "notes.txt");

        // isFile confirms a plain file was made, not a folder.
        assertTrue(new File(root, "notes.txt").isFile());
        assertTrue(rows(activity).toString(), rows(activity).contains("notes.txt"));
    }

    @Test
    public void showHiddenFromTheMenuListsDotFolders() {
        File root = new File(MountManager.externalRoot.getPath());
        assertTrue(new File(root, ".secret").mkdirs());
        FileManagerActivity activity = start();
        assertFalse(rows(activity).toString(), rows(activity).contains(".secret"));

        // settle waits for the new listing to include the dot folder.
        shadowOf(activity).clickMenuItem(R.id.toolbar_show_hidden);
        settle(activity, ".secret");

        assertTrue(rows(activity).toString(), rows(activity).contains(".secret"));
    }

    @Test
    public void refreshFromTheMenuListsWhatChangedOnDisk() {
        File root = new File(MountManager.externalRoot.getPath());
        FileManagerActivity activity = start();
        assertTrue(new File(root, "Arrived").mkdirs());
        assertFalse(rows(activity).contains("Arrived"));

        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        settle(activity, "Arrived");

        assertTrue(rows(activity).toString(), rows(activity).contains("Arrived"));
    }

    @Test
    public void settingsFromTheMenuOpensTheSettingsScreen() {
        FileManagerActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.menu_settings);

        // Robolectric records the started intent without launching the screen, so only its target
        // class is checked.
        assertEquals(FileManagerSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theToolsOfTheDrawerOpenTheirScreens() {
        FileManagerActivity activity = start();
        RecyclerView drawer = drawerGroup(activity, "Tools");

        // Each pair holds a drawer label and the class of the activity its row has to start.
        String[][] tools = {{"Terminal", "com.dratenex.aterm.ATermIntentHandler"}, {"Text editor", "com.dratenex.nmm.TextEditorActivity"},
                {"HTTP server", "com.dratenex.plugin.httpd.HttpServerConfigActivity"}, {"FTP server", "com.dratenex.plugin.ftp.FtpServerConfigActivity"}};
        for (String[] tool : tools) {
            View row = child(drawer, tool[0]);
            assertNotNull(tool[0], row);
            row.performClick();
            idle();
            android.content.Intent started = shadowOf(activity).getNextStartedActivity();
            // Intents with no component end the loop, and intents whose class lies outside the
            // app's package prefix are skipped, so only the app's own screen is compared.
            while (started != null && started.getComponent() != null && !started.getComponent().getClassName().startsWith("com.dratenex")) {
                started = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull(tool[0], started);
            assertEquals(tool[1], started.getComponent().getClassName());
            // The drawer is opened again so the next tool's row is found in the same list.
            activity.navDrawerBinding.drawer.openDrawer(GravityCompat.START);
            idle();
        }
    }

    @Test
    public void searchFromTheMenuAsksWhatToSearchInTheFolderShown() {
        FileManagerActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.menu_search);
        idle();

        DialogFragment options = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("search_options");
        assertNotNull(options);
        assertTrue(options.getDialog().isShowing());
        // The search dialog's arguments hold a FilePath under "path_key", which has to be the
        // folder shown, the root.
        assertEquals(MountManager.externalRoot.getPath(), ((app.vfs.FilePath) options.requireArguments().getParcelable("path_key")).getPath());
    }

    static FileManagerActivity start() {
        // setup creates, starts and resumes the activity, and idle then gives the first listing
        // time.
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Lets the listing threads and the main looper take turns until name is listed. */
    static void settle(FileManagerActivity activity, String name) {
        // One idle runs before polling, so a name that is already listed returns after a single
        // round.
        idle();
        idleUntil(() -> rows(activity).contains(name));
    }

    /** Gives the listing threads real time, up to 5 s, until done holds. */
    public static void idleUntil(BooleanSupplier done) {
        // Each round is a 100 ms sleep plus idle's five 20 ms sleeps, about 200 ms, so 50 rounds
        // allow about 10 s of real time. No error is raised when done never holds; the caller's
        // assertion reports the failure.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
            idle();
        }
    }

    static FileManagerActivity startWithBookmarks() {
        // The first start makes the app database with its bookmarks; the next start lists them.
        Robolectric.buildActivity(FileManagerActivity.class).setup().pause().stop().destroy();
        FileManagerActivity activity = start();
        // Waits until navigator.errors is no longer empty, the condition the bookmark tests take
        // as the bookmarks having loaded.
        idleUntil(() -> !activity.navigator.errors.isEmpty());
        return activity;
    }

    /** The drawer, opened (at once: Robolectric draws no frames to slide it), with the group's rows shown. */
    static RecyclerView drawerGroup(FileManagerActivity activity, String group) {
        // The second argument turns off the slide animation.
        activity.navDrawerBinding.drawer.openDrawer(GravityCompat.START, false);
        idle();
        RecyclerView drawer = activity.findViewById(R.id.expand_menu);
        // The header is clicked whether the group is open or not, unlike BookmarksTest.section.
        child(drawer, group).performClick();
        idle();
        return drawer;
    }

    /**
     * Keeps the dialog of the last DialogFragment in the manager's order. The result is null when
     * there is none, and each dialog is cast to AlertDialog.
     */
    static AlertDialog lastDialog(FileManagerActivity activity) {
        AlertDialog dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialog = (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        return dialog;
    }

    /** The list of the popup menu shown last. */
    static ListView popupMenu() {
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The content view is either the ListView itself or a view that holds one under
        // android.R.id.list.
        return popup instanceof ListView ? (ListView) popup : (ListView) popup.findViewById(android.R.id.list);
    }

    static void back(FileManagerActivity activity) {
        // Both a down event and an up event are sent, as a real key press sends them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static void frame(View parent, int child) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888));
        // Calls the three-argument View.draw(Canvas, ViewGroup, long) by reflection because it is
        // not public; drawing at the current uptime moves the child's running animation forward.
        ReflectionHelpers.callInstanceMethod(((ViewGroup) parent).getChildAt(child), "draw", ClassParameter.from(Canvas.class, canvas), ClassParameter.from(ViewGroup.class, parent), ClassParameter.from(long.class, SystemClock.uptimeMillis()));
    }

    public static void idle() {
        // Folders are listed on background threads: they get real time between the frames.
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Matches any text in a row, and finds only the rows that are laid out as children; otherwise
     * it returns null.
     */
    public static View row(android.app.Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.rv_file_page);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            if (texts.contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Matches only the first text of a row, so a row whose later text, such as a path, equals
     * firstText is not returned.
     */
    static View child(RecyclerView list, String firstText) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            if (!texts.isEmpty() && texts.get(0).equals(firstText)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * All visible rows' texts go into one list, so contains finds a name anywhere in the shown
     * rows.
     */
    static List<String> rows(FileManagerActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_file_page);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts(list.getChildAt(i), texts);
        }
        return texts;
    }

    /**
     * Depth first; any TextView, an EditText included, adds its text, and only ViewGroups are
     * searched further.
     */
    public static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
