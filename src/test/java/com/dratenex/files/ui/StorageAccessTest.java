package com.dratenex.files.ui;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.mount.MountManager;
import in.mfile.R;

import static com.dratenex.files.ui.FileManagerBrowsingTest.child;
import static com.dratenex.files.ui.FileManagerBrowsingTest.idle;
import static com.dratenex.files.ui.FileManagerBrowsingTest.row;
import static com.dratenex.files.ui.FileManagerBrowsingTest.rows;
import static com.dratenex.files.ui.FileManagerBrowsingTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P27: storage access from the file manager's drawer. */
@RunWith(RobolectricTestRunner.class)
public class StorageAccessTest {

    @Test
    public void applicationsInTheDrawerListTheInstalledApps() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.apk");
        assertTrue(apk.createNewFile());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        FileManagerActivity activity = start();

        View user = openMedia(activity, "Applications", "User apps");
        assertNotNull(rows(activity).toString(), user);
        user.performClick();
        waitFor(activity, "com.example.notes");

        assertTrue(rows(activity).toString(), rows(activity).contains("com.example.notes"));
    }

    @Test
    public void photosInTheDrawerListTheImagesMediaStoreHolds() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File photo = new File(root, "DCIM/Camera/beach.jpg");
        assertTrue(photo.getParentFile().mkdirs());
        assertTrue(photo.createNewFile());
        assertTrue(new File(root, "Music/song.mp3").getParentFile().mkdirs());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media(photo.getPath(), "image/jpeg"));
        resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media(new File(root, "Music/song.mp3").getPath(), "audio/mpeg"));
        FileManagerActivity activity = start();

        View beach = openMedia(activity, "Photos", "beach.jpg");

        assertNotNull(rows(activity).toString(), beach);
        assertFalse(rows(activity).toString(), rows(activity).contains("song.mp3"));
    }

    static ContentValues media(String path, String type) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, type);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, 1700000000L);
        values.put(MediaStore.MediaColumns.SIZE, 0L);
        return values;
    }

    /** The phone's media store: one table of files, each under the collection it was put in. */
    public static class MediaProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table files (_id integer primary key, collection text, _data text, _display_name text, mime_type text, date_modified integer, _size integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String where = "collection = '" + uri.getPathSegments().get(1) + "'" + (selection == null ? "" : " and (" + selection + ")");
            return db.query("files", projection, where, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("collection", uri.getPathSegments().get(1));
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return db.delete("files", selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    static View openMedia(FileManagerActivity activity, String category, String row) throws Exception {
        activity.navDrawerBinding.drawer.openDrawer(GravityCompat.START);
        idle();
        RecyclerView drawer = activity.findViewById(R.id.expand_menu);
        child(drawer, "Media").performClick();
        idle();
        for (int i = 0; i < 10 && child(drawer, category) == null; i++) {
            drawer.scrollBy(0, 100);
            idle();
        }
        View item = child(drawer, category);
        assertNotNull(category, item);
        item.performClick();
        return waitFor(activity, row);
    }

    static View waitFor(FileManagerActivity activity, String row) throws Exception {
        for (int i = 0; i < 50 && row(activity, row) == null; i++) {
            Thread.sleep(100);
            idle();
        }
        return row(activity, row);
    }
}
