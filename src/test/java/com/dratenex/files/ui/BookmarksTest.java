package com.dratenex.files.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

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
import app.dialogs.EditBookmarkDialog;
import app.mount.MountManager;
import in.mfile.R;

import static com.dratenex.files.ui.FileManagerBrowsingTest.child;
import static com.dratenex.files.ui.FileManagerBrowsingTest.idle;
import static com.dratenex.files.ui.FileManagerBrowsingTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P08: the bookmarks kept in the app database, edited from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BookmarksTest {

    @Test
    public void anEditedBookmarkIsShownAndKeptAfterTheScreenIsMadeAgain() throws Exception {
        File recipes = new File(MountManager.externalRoot.getPath(), "Recipes");
        assertTrue(recipes.mkdirs() || recipes.isDirectory());
        // The first start makes the app database with its bookmarks; the next start lists them.
        Robolectric.buildActivity(FileManagerActivity.class).setup().pause().stop().destroy();
        ActivityController<FileManagerActivity> controller = Robolectric.buildActivity(FileManagerActivity.class).setup();
        FileManagerActivity activity = controller.get();
        RecyclerView drawer = bookmarks(activity);

        child(drawer, "Download").findViewById(R.id.action_overflow).performClick();
        idle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
        if (menu == null) {
            menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        }
        menu.performItemClick(null, 1, 1);
        idle();
        EditBookmarkDialog edit = (EditBookmarkDialog) activity.getSupportFragmentManager().findFragmentByTag("edit_bookmark");
        assertNotNull(edit);
        assertEquals("Download", edit.binding.nameInput.getText().toString());
        edit.binding.nameInput.setText("Cooking");
        edit.binding.pathInput.setText(recipes.getPath());
        ((AlertDialog) edit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(texts(drawer).toString(), child(drawer, "Cooking"));

        controller.recreate();
        activity = controller.get();
        drawer = bookmarks(activity);
        View cooking = child(drawer, "Cooking");
        assertNotNull(texts(drawer).toString(), cooking);
        cooking.performClick();
        idle();
        assertEquals(recipes.getPath(), ((FileBrowserViewModel) activity.navigator.title.get()).currentDirectory().getPath());
    }

    @Test
    public void aFolderAddedFromTheMenuIsNamedAndListedInTheDrawer() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File travel = new File(root, "Travel");
        assertTrue(travel.mkdirs() || travel.isDirectory());
        Robolectric.buildActivity(FileManagerActivity.class).setup().pause().stop().destroy();
        ActivityController<FileManagerActivity> controller = Robolectric.buildActivity(FileManagerActivity.class).setup();
        FileManagerActivity activity = controller.get();
        bookmarks(activity);
        activity.navDrawerBinding.drawer.closeDrawer(GravityCompat.START);
        assertTrue(activity.I(app.vfs.FileSystemRegistry.fromPath(travel.getPath())));
        idle();

        shadowOf(activity).clickMenuItem(R.id.menu_add_bookmark);
        idle();
        EditBookmarkDialog edit = (EditBookmarkDialog) activity.getSupportFragmentManager().findFragmentByTag("edit_bookmark");
        assertEquals("Travel", edit.binding.nameInput.getText().toString());
        assertEquals(travel.getPath(), edit.binding.pathInput.getText().toString());
        edit.binding.nameInput.setText("Trips");
        ((AlertDialog) edit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        controller.recreate();
        RecyclerView drawer = bookmarks(controller.get());
        View trips = child(drawer, "Trips");
        assertNotNull(texts(drawer).toString(), trips);
        List<String> shown = new ArrayList<>();
        FileManagerBrowsingTest.texts(trips, shown);
        assertEquals(travel.getPath(), shown.get(1));
    }

    /** Opens the drawer's bookmarks once they are read from the database. */
    static RecyclerView bookmarks(FileManagerActivity activity) throws Exception {
        for (int i = 0; i < 50 && activity.navigator.errors.isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        activity.navDrawerBinding.drawer.openDrawer(GravityCompat.START);
        idle();
        RecyclerView drawer = activity.findViewById(R.id.expand_menu);
        child(drawer, "Bookmarks").performClick();
        idle();
        return drawer;
    }

    static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        FileManagerBrowsingTest.texts(list, out);
        return out;
    }
}
