/*
 * Exercises the bookmark list and saved remote devices through the navigation drawer of the file
 * manager under Robolectric, both kept in one app database that outlives each test. Tests build
 * the activity, wait for the drawer's data with the polling helpers bookmarks and storages, open a
 * drawer group with section, find a row by its first text with child, and pick row menu entries
 * with menu. Database reads and writes run on background executors, so every step alternates real
 * sleeps with idle() on the main looper, for a bounded number of rounds. The @After removes only
 * the Recipes folder; each test deletes its own database rows before it ends.
 */
package com.dratenex.files.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.archive.FileBrowserViewModel;
import app.archive.FileTask;
import app.dialogs.EditBookmarkDialog;
import app.files.AppExecutors;
import app.model.SharedFile;
import app.mount.MountManager;
import app.repository.RepositoryHolder;
import app.vfs.FileSystemRegistry;
import com.dratenex.base.BaseApp;
import in.mfile.R;

import static com.dratenex.files.ui.FileManagerBrowsingTest.child;
import static com.dratenex.files.ui.FileManagerBrowsingTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the file manager keeps in the app database, bookmarks and remote devices. The database
 * object lives as long as the test process, so each test takes away what it added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BookmarksTest {

    /**
     * Runs after each test, passing or failing; only the folder is removed here, because the
     * bookmark and device rows are taken away inside the tests.
     */
    @After
    public void removeWhatTheTestsMade() {
        FileOperationsTest.remove(new File(MountManager.externalRoot.getPath(), "Recipes"));
    }

    @Test
    public void aFolderAddedToTheBookmarksIsEditedAndFoundAgainAfterTheScreenIsMadeAgain() throws Exception {
        File recipes = new File(MountManager.externalRoot.getPath(), "Recipes");
        // mkdirs returns false when the folder is already there, so a leftover Recipes fails the
        // test at this point instead of later.
        assertTrue(recipes.mkdirs());
        // The first start makes the app database with its bookmarks; the next start lists them.
        Robolectric.buildActivity(FileManagerActivity.class).setup().pause().stop().destroy();
        // This controller is kept so that the same activity can be recreated below, which shows
        // that the edits survive a rebuild.
        ActivityController<FileManagerActivity> controller = Robolectric.buildActivity(FileManagerActivity.class).setup();
        FileManagerActivity activity = controller.get();
        // Waiting for the bookmarks to load comes first; the drawer is then closed so that the
        // menu click acts on the browsing screen.
        bookmarks(activity);
        activity.navDrawerBinding.drawer.closeDrawer(GravityCompat.START);
        assertTrue(activity.I(FileSystemRegistry.fromPath(recipes.getPath())));
        idle();

        // The folder shown is added; its edit dialog opens with its name and path.
        shadowOf(activity).clickMenuItem(R.id.menu_add_bookmark);
        idle();
        // The dialog is looked up by its "edit_bookmark" tag; a null result would mean the
        // fragment was not added by the time idle returned.
        EditBookmarkDialog edit = (EditBookmarkDialog) activity.getSupportFragmentManager().findFragmentByTag("edit_bookmark");
        assertEquals("Recipes", edit.binding.nameInput.getText().toString());
        assertEquals(recipes.getPath(), edit.binding.pathInput.getText().toString());
        ((AlertDialog) edit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Edited from its menu in the drawer.
        RecyclerView drawer = bookmarks(activity);
        // Index 1 of the row's overflow menu is the entry that opens the same edit dialog, as the
        // tag lookup on the next line shows.
        menu(child(drawer, "Recipes"), 1);
        edit = (EditBookmarkDialog) activity.getSupportFragmentManager().findFragmentByTag("edit_bookmark");
        edit.binding.nameInput.setText("Cooking");
        ((AlertDialog) edit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The drawer's texts serve as the failure message, so a miss shows which rows were there.
        assertNotNull(texts(drawer).toString(), child(drawer, "Cooking"));

        // recreate destroys the activity and builds it again in the same process, so the renamed
        // row has to be read again after the rebuild.
        controller.recreate();
        activity = controller.get();
        drawer = bookmarks(activity);
        View cooking = child(drawer, "Cooking");
        assertNotNull(texts(drawer).toString(), cooking);
        // The old name has to be gone, which shows that the edit replaced the bookmark instead of
        // adding a second one.
        assertNull(child(drawer, "Recipes"));
        cooking.performClick();
        idle();
        // The view model held in navigator.title belongs to the tab now shown, so its current
        // directory is the folder the bookmark opened.
        assertEquals(recipes.getPath(), ((FileBrowserViewModel) activity.navigator.title.get()).currentDirectory().getPath());

        // Removed from its menu, it is gone from the drawer and from the database.
        bookmarks(activity);
        // Index 2 removes the bookmark. The delete runs off the main thread, so the loop polls up
        // to 50 rounds of 100 ms until the row disappears.
        menu(child(drawer, "Cooking"), 2);
        for (int i = 0; i < 50 && child(drawer, "Cooking") != null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNull(child(drawer, "Cooking"));
        // A second rebuild followed by a fresh lookup shows that the row was deleted from the
        // database, not only hidden from the list.
        controller.recreate();
        assertNull(texts(bookmarks(controller.get())).toString(), child(bookmarks(controller.get()), "Cooking"));
    }

    @Test
    public void aSavedRemoteDeviceIsListedWithTheStoragesAtTheNextStart() throws Exception {
        // Saved as the connection dialogs save a device.
        SharedFile device = new SharedFile(Uri.parse("ftp://anna@127.0.0.1:2121/"), "Office FTP");
        // The store is reached through BaseApp.instance, so the test writes to the same repository
        // the activity reads when it starts.
        RepositoryHolder devices = (RepositoryHolder) BaseApp.instance.getBookmarkRepository().target;
        MutableLiveData saved = new MutableLiveData();
        ((AppExecutors) devices.executors).ioExecutor.execute(new FileTask(devices, device, saved, 15));
        // The task posts its result to saved. Polling until the value is set, up to about 5 s, and
        // then requiring Boolean.TRUE ensures the save has finished before the activity is built.
        for (int i = 0; i < 50 && saved.getValue() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(Boolean.TRUE, saved.getValue());

        // The activity is built only after the save, so the Storage group reads the device when it
        // starts.
        ActivityController<FileManagerActivity> controller = Robolectric.buildActivity(FileManagerActivity.class).setup();
        RecyclerView drawer = storages(controller.get());
        assertNotNull(texts(drawer).toString(), child(drawer, "Office FTP"));
        controller.recreate();
        drawer = storages(controller.get());
        List<String> shown = texts(drawer);
        // Equal first and last indexes mean the name is shown at most once after recreate, so the
        // rebuild did not add the device a second time.
        assertEquals(shown.toString(), shown.indexOf("Office FTP"), shown.lastIndexOf("Office FTP"));

        // The folder chooser offers it among its places too.
        FileManagerActivity activity = controller.get();
        activity.navDrawerBinding.drawer.closeDrawer(GravityCompat.START);
        // The folder gives the move command something to act on; the @After removes it again.
        assertTrue(new File(MountManager.externalRoot.getPath(), "Recipes").mkdirs());
        activity.navigator.i();
        // settle gives the listing threads time before the long press looks for the Recipes row.
        FileOperationsTest.settle();
        FileOperationsTest.longPress(activity, "Recipes");
        // The move command opens the folder chooser, which is found below under its move_to tag.
        activity.onMenuItemClick(activity.mainBinding.bottomToolbar.getMenu().findItem(R.id.bottom_action_move_to));
        FileOperationsTest.settle();
        AlertDialog chooser = FileOperationsTest.dialog(activity, "move_to");
        // The rl_header2 view opens a popup of places, and the most recent popup window holds that
        // popup's list.
        chooser.findViewById(R.id.rl_header2).performClick();
        FileOperationsTest.settle();
        View places = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The joined texts are also the failure message, so a miss shows which places the popup
        // offered.
        assertTrue(FileOperationsTest.texts(places), FileOperationsTest.texts(places).contains("Office FTP\n"));
        chooser.dismiss();

        // Taken away again, as the drawer's Remove does.
        MutableLiveData removed = new MutableLiveData();
        ((AppExecutors) devices.executors).ioExecutor.execute(new FileTask(devices, device.id, removed, 16));
        // The removal's result is awaited for up to about 5 s, so the device row is gone before
        // the next test uses the same database.
        for (int i = 0; i < 50 && removed.getValue() == null; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /** Chooses entry index of the menu of a drawer row. */
    static void menu(View row, int index) {
        // action_overflow opens the row's popup menu. index is then used as both the position and
        // the id of the clicked item.
        row.findViewById(R.id.action_overflow).performClick();
        idle();
        // The popup's content is either the ListView itself or a view that holds one under
        // android.R.id.list, and both shapes are handled.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView menu = content.findViewById(android.R.id.list);
        (menu != null ? menu : (ListView) content).performItemClick(null, index, index);
        idle();
    }

    /** Opens the drawer's bookmarks once they are read from the database. */
    static RecyclerView bookmarks(FileManagerActivity activity) throws Exception {
        // Polls until navigator.errors is no longer empty, up to 50 rounds of a 100 ms sleep plus
        // idle; startWithBookmarks waits on the same condition.
        for (int i = 0; i < 50 && activity.navigator.errors.isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        return section(activity, "Bookmarks");
    }

    /**
     * There is no condition to wait on here, so it runs 20 fixed rounds of a 50 ms sleep plus idle
     * (100 ms of sleep each), about 3 s of real time in all.
     */
    static RecyclerView storages(FileManagerActivity activity) throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        return section(activity, "Storage");
    }

    /**
     * Opens the drawer and finds the group header by its first text. The header has to be a
     * Checkable and is clicked only while unchecked, so repeated calls do not click a group that
     * is already open.
     */
    static RecyclerView section(FileManagerActivity activity, String name) {
        activity.navDrawerBinding.drawer.openDrawer(GravityCompat.START);
        idle();
        RecyclerView drawer = activity.findViewById(R.id.expand_menu);
        View header = child(drawer, name);
        if (!((android.widget.Checkable) header).isChecked()) {
            header.performClick();
            idle();
        }
        return drawer;
    }

    /**
     * Collects the text of every TextView in the shown rows, depth first, into one flat list that
     * the tests use as failure messages.
     */
    static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        FileManagerBrowsingTest.texts(list, out);
        return out;
    }
}
