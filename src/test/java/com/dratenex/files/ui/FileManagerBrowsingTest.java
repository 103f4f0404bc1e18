package com.dratenex.files.ui;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.mount.MountManager;
import in.mfile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P05: browsing in the file manager. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerBrowsingTest {

    @Test
    public void tappingAFolderRowListsItsContent() {
        File root = new File(MountManager.externalRoot.getPath());
        assertTrue(new File(root, "Music/Albums").mkdirs());
        FileManagerActivity activity = start();

        View music = row(activity, "Music");
        assertNotNull(rows(activity).toString(), music);
        music.performClick();
        idle();

        assertTrue(rows(activity).toString(), rows(activity).contains("Albums"));
        assertEquals(new File(root, "Music").getPath(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void newFolderFromTheActionMenuIsMadeAndListed() {
        File root = new File(MountManager.externalRoot.getPath());
        FileManagerActivity activity = start();

        activity.findViewById(R.id.fab_new_folder).performClick();
        idle();
        AlertDialog dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialog = (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.et_input)).setText("Projects");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(new File(root, "Projects").isDirectory());
        assertTrue(rows(activity).toString(), rows(activity).contains("Projects"));
    }

    @Test
    public void aBookmarkInTheDrawerOpensItsFolder() throws Exception {
        // The first start makes the app database with its bookmarks; the next start lists them.
        Robolectric.buildActivity(FileManagerActivity.class).setup().pause().stop().destroy();
        FileManagerActivity activity = start();
        for (int i = 0; i < 50 && activity.navigator.errors.isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        activity.navDrawerBinding.drawer.openDrawer(GravityCompat.START);
        idle();

        RecyclerView drawer = activity.findViewById(R.id.expand_menu);
        drawer.getChildAt(0).performClick();
        idle();
        View download = null;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawer.getChildCount() && download == null; i++) {
            texts.clear();
            texts(drawer.getChildAt(i), texts);
            if (texts.get(0).equals("Download")) {
                download = drawer.getChildAt(i);
            }
        }
        assertNotNull(download);
        assertTrue(new File(texts.get(1)).mkdirs() || new File(texts.get(1)).isDirectory());
        download.performClick();
        idle();

        assertEquals(texts.get(1), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    static FileManagerActivity start() {
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static View row(FileManagerActivity activity, String name) {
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

    static List<String> rows(FileManagerActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_file_page);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts(list.getChildAt(i), texts);
        }
        return texts;
    }

    static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
