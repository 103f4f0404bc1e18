/*
 * Drives the file manager's settings screen through Robolectric and checks that each choice
 * changes behaviour elsewhere: hidden files in the list, the theme of open and later screens, the
 * toolbar that serves a selection, and the settings entry in the toolbar menu. A preference is
 * clicked as a row of the fragment's RecyclerView, matched by title after the preference has been
 * scrolled into view. The main looper is idled for 500 ms of virtual time after each step so that
 * posted work settles. Files are written under MountManager.externalRoot and read back through the
 * texts of the list's rows.
 */
package com.dratenex.files.ui;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.filemanager.bridge.SettingsFragment;
import app.mount.MountManager;
import app.prefs.Prefs;
import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.plugin.imageviewer.ImageViewerActivity;
import in.mfile.R;

import static com.dratenex.files.ui.FileManagerBrowsingTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file manager's settings screen; its choices reach the code that reads them. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerSettingsActivityTest {

    @Test
    public void showHiddenFilesShowsThemInTheList() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        // The dot-prefixed name is the hidden file; plain.txt proves the list has loaded, so the
        // missing .secret below means it was filtered out rather than not yet listed.
        try (FileOutputStream out = new FileOutputStream(new File(root, ".secret"))) {
            out.write(1);
        }
        try (FileOutputStream out = new FileOutputStream(new File(root, "plain.txt"))) {
            out.write(2);
        }
        ActivityController<FileManagerActivity> filesController = Robolectric.buildActivity(FileManagerActivity.class).setup();
        FileManagerActivity files = filesController.get();
        idle();
        RecyclerView list = files.findViewById(R.id.rv_file_page);
        // The row texts are the failure message, so a failing run shows what the list held.
        assertTrue(rows(list).toString(), rows(list).contains("plain.txt"));
        assertFalse(rows(list).contains(".secret"));

        // The settings screen opens over the file manager and is left with the back key.
        filesController.pause().stop();
        ActivityController<FileManagerSettingsActivity> settingsController = Robolectric.buildActivity(FileManagerSettingsActivity.class).setup();
        idle();
        SettingsFragment fragment = (SettingsFragment) settingsController.get().getSupportFragmentManager().findFragmentById(R.id.preference_fragment);
        // Clicking the row toggles the checkbox preference; it must start off, since .secret was
        // absent above.
        click(fragment, "show_hidden", "Show hidden files");
        settingsController.pause().stop().destroy();
        filesController.restart().start().resume();
        // The screen's first opening stored the theme defaults, which recreated the activities:
        // the file manager shown now is the controller's current one.
        list = filesController.get().findViewById(R.id.rv_file_page);

        assertTrue(Prefs.isShowHidden());
        // The reload may finish off the main thread, so the loop polls up to 30 times, sleeping
        // 100 ms and idling the looper each round, before the final check.
        for (int i = 0; i < 30 && !rows(list).contains(".secret"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(rows(list).toString(), rows(list).contains(".secret"));
    }

    @Test
    public void themeChosenInItsDialogRecoloursTheScreens() {
        ActivityController<FileManagerActivity> files = Robolectric.buildActivity(FileManagerActivity.class).setup();
        idle();
        ActivityController<FileManagerSettingsActivity> settings = Robolectric.buildActivity(FileManagerSettingsActivity.class).setup();
        idle();
        SettingsFragment fragment = (SettingsFragment) settings.get().getSupportFragmentManager().findFragmentById(R.id.preference_fragment);
        // Clicking the Theme row opens the choice dialog, which is then taken as the latest dialog
        // shown.
        click(fragment, "main_theme", "Theme");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ListView choices = dialog.getListView();
        // Six theme rows are expected; the row at index 2 is titled Green, and clicking it must
        // store the string "2" under main_theme.
        assertEquals(6, choices.getAdapter().getCount());
        TextView green = (TextView) choices.getAdapter().getView(2, null, choices);
        assertEquals("Green", green.getText().toString());
        // Each row is led by a dot in its theme's colour.
        assertNotNull(green.getCompoundDrawablesRelative()[0]);
        shadowOf(choices).performItemClick(2);
        idle();

        assertFalse(dialog.isShowing());
        assertEquals("2", Prefs.getPreferences().getString("main_theme", "0"));
        // The open screens were made again in the green theme.
        android.util.TypedValue primary = new android.util.TypedValue();
        files.get().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // The colour value the test expects for the green theme's colorPrimary; the same value is
        // checked on the hex editor and the image viewer.
        assertEquals(0xFF4CAF50, primary.data);
        // The hex editor and the image viewer opened afterwards take it too.
        Robolectric.buildActivity(HexEditActivity.class).create().get().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(0xFF4CAF50, primary.data);
        Robolectric.buildActivity(ImageViewerActivity.class).create().get().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(0xFF4CAF50, primary.data);
    }

    @Test
    public void withTheBottomToolbarOffTheTopToolbarDeletesTheSelection() throws Exception {
        File draft = new File(MountManager.externalRoot.getPath(), "draft.txt");
        FileOperationsTest.write(draft, "x");
        ActivityController<FileManagerActivity> filesController = Robolectric.buildActivity(FileManagerActivity.class).setup();
        idle();
        shadowOf(filesController.get()).clickMenuItem(R.id.menu_settings);
        // The settings activity is built from the intent the menu item started, so it gets
        // whatever the file manager put in that intent.
        ActivityController<FileManagerSettingsActivity> settingsController = Robolectric.buildActivity(FileManagerSettingsActivity.class,
                shadowOf(filesController.get()).getNextStartedActivity()).setup();
        idle();
        SettingsFragment fragment = (SettingsFragment) settingsController.get().getSupportFragmentManager().findFragmentById(R.id.preference_fragment);
        // After this click a selection is expected to leave the bottom toolbar hidden, as asserted
        // after the long press.
        click(fragment, "enable_bottom_toolbar", "Bottom toolbar for the selection");
        settingsController.pause().stop().destroy();
        FileManagerActivity files = filesController.get();

        FileOperationsTest.longPress(files, "draft.txt");
        assertEquals(View.GONE, files.mainBinding.bottomToolbar.getVisibility());
        // The delete action keeps its bottom-toolbar id but is reached through the top toolbar's
        // menu; performIdentifierAction returns true only when an item with that id was found and
        // performed.
        assertTrue(files.mainBinding.toolbar.getMenu().performIdentifierAction(R.id.bottom_action_delete, 0));
        FileOperationsTest.settle();
        // The file is deleted only after the dialog tagged delete_confirm is confirmed with its
        // positive button.
        FileOperationsTest.press(files, "delete_confirm", android.content.DialogInterface.BUTTON_POSITIVE);
        assertFalse(draft.exists());
    }

    @Test
    public void settingsStayInTheToolbarMenuOnceASelectionEnds() throws Exception {
        FileOperationsTest.write(new File(MountManager.externalRoot.getPath(), "draft.txt"), "x");
        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        idle();
        // The long press starts a selection and the click on the same row then ends it, which is
        // the state under test.
        FileOperationsTest.longPress(files, "draft.txt");
        FileOperationsTest.click(files, "draft.txt");

        assertTrue(files.mainBinding.toolbar.getMenu().performIdentifierAction(R.id.menu_settings, 0));
        // getNextStartedActivity returns the intent the menu action queued; its class name shows
        // the settings screen was opened.
        assertEquals(FileManagerSettingsActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
        new File(MountManager.externalRoot.getPath(), "draft.txt").delete();
    }

    /** Clicks the row of the preference with this title, as a finger would. */
    private static void click(SettingsFragment fragment, String key, String title) {
        // The preference list is recycled, so only rows in view exist as children; scrolling first
        // makes sure the wanted row is laid out before the search.
        fragment.scrollToPreference(key);
        idle();
        RecyclerView list = fragment.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(android.R.id.title);
            // Rows are matched by their title text, since the views carry no preference key.
            if (text != null && title.equals(text.getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        // The failure lists the visible rows, so a wrong or off-screen title is easy to spot.
        throw new AssertionError("no row " + title + " in " + rows(list));
    }

    /**
     * Collects the texts of the laid-out children only, through FileManagerBrowsingTest.texts, so
     * rows scrolled out of view are not reported.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts(list.getChildAt(i), rows);
        }
        return rows;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
